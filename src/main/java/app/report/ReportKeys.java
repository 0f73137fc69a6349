/*
 * Holds the names sent on the wire for a report. userId through device name form fields in
 * ReportSender.buildParams, while channelId through userToken name its request headers.
 */
package app.report;

public class ReportKeys {
    public static final String userId = "user_id";
    public static final String title = "title";
    public static final String content = "content";
    public static final String platform = "platform";
    public static final String device = "device";
    public static final String version = "version";
    public static final String channelId = "channel-id";
    public static final String timestamp = "timestamp";
    public static final String sign = "sign";
    public static final String packageName = "package-name";
    public static final String contentType = "Content-Type";
    public static final String userToken = "user-token";
}
