package app.build;

public final class BuildConfig {
  public static final boolean debugEnabled = false;
  public static final String mergedPackage = "com.tellalia.pinying.merge";
  public static final String buildType = "release";
}
