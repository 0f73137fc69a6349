/*
 * Holds the string and number constants the crash reporter reads. They cover preference keys in
 * the package's playerprefs file and the pieces joined into the device description and signing
 * string. They also give the HTTP method, header and timeout for the connection path, and the
 * package name that marks the main app. Both CrashHandler2 and ReportSender read from here, so
 * changing a key changes what both see in stored preferences.
 */
package app.report;

public class AppConstants {
    public static final String userIdKey = "UserDefault_UserId_Spell";
    public static final String backgroundDownloadKey = "UserDefault_Background_Download_Spell";
    public static final String deviceModelSeparator = " 设备型号：";
    /**
     * A SimpleDateFormat pattern; ReportSender formats the current time with it for the anonymous
     * report title.
     */
    public static final String timeFormat = "yyyy-MM-dd-HH:mm:ss";
    public static final String exceptionPrefix = "Java Exception ";
    public static final String deviceIdKey = "UserDefault_Device_Unique_Identifier";
    public static final String timeSpanKey = "UserDefault_TimeSpan";
    public static final String userTokenKey = "UserDefault_UserToken_Spell";
    public static final String platformAndroid = "android";
    public static final String versionKey = "version";
    public static final String androidOsPrefix = "Android OS ";
    public static final String apiSeparator = " / API-";
    /**
     * Compared with context.getPackageName() to pick main-app crash handling and the Retrofit
     * path, and sent as the package-name header.
     */
    public static final String packageNameValue = "com.tellalia.pinying";
    public static final String formContentType = "application/x-www-form-urlencoded";
    public static final String channelIdParam = "channel_id=";
    public static final String timestampParam = "&ts=";
    public static final String channelSeparator = " 渠道：";
    public static final String methodPost = "POST";
    public static final String connectionHeader = "Connection";
    public static final String keepAlive = "Keep-Alive";
    /**
     * Milliseconds, applied separately as both the connect and the read timeout in
     * ReportSender.postViaHttp.
     */
    public static final int timeoutMillis = 6000;
    public static final String playerPrefsSuffix = ".v2.playerprefs";
    public static final String jsonMediaType = "application/json";
}
