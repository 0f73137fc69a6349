/*
 * Holds app-wide settings as public static fields: non-final flags and strings that any class can
 * read or reassign at run time, and final package-name constants plus a suffix string. versionCode
 * is a String, so comparing it is a text comparison, not a numeric one.
 */
package app.config;

public class AppConfig {
	public static String appName = "CanvasLaunch";
    public static String authToken = "YOUR_AUTH_TOKEN";
    
    public static boolean debugMode = true;
    public static boolean analyticsEnabled = true;
    public static boolean httpServiceOpen = true;
    
    public static String versionCode = "3";
    public static boolean sharedFlag = false;
    
    public static final String pinyinPackage = "com.tellalia.pinying";
    public static final String chinesePackage = "com.tellalia.app.chinese";
    public static final String mathPackage = "com.tellalia.app.math";
    public static final String englishPackage = "com.tellalia.app.english";
    public static final String yixunPackage = "com.yixun.org";
    public static final String suffix = "_wo";
}
