/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it may show a toast
 * and send the stack trace through ReportSender, then either hands the crash to the previous
 * handler or kills the process. init must run first: it stores the version and auth token in
 * AppConfig and calls install, which remembers the earlier default handler and checks whether the
 * running package is the main one. shouldShowDialog and isDebugMode combine that check, the
 * manifest debuggable flag and AppConfig switches to choose the path.
 */
package app.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import app.config.AppConfig;

import com.tellalia.pinying.merge.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * and init keeps it from being installed twice.
     */
    private static CrashHandler2 instance = new CrashHandler2();
    private Context appContext;
    /**
     * The default handler from before install; crashes that handleCrash does not claim are passed
     * to it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    public static final String TAG = "DefaultSpellService";
    private boolean debuggable = false;
    private boolean isMainApp = false;
    /**
     * Filled by collectDeviceInfo with version name and code plus each readable field of Build,
     * keyed by field name.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private boolean initialized = false;

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        return instance;
    }

    private void collectDeviceInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                // A missing version name is stored as the text "null", so the map never holds a
                // null value.
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            android.util.Log.e(TAG, "an error occured when collect info", e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // get(null) reads static fields; an instance field or a null value throws here,
                // and the catch below skips only that field.
                deviceInfo.put(field.getName(), field.get(null).toString());
                android.util.Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                android.util.Log.e(TAG, "an error occured when collect  info", e);
            }
        }
    }

    private boolean handleCrash(Throwable throwable) {
        boolean flag = false;
        if (throwable == null) {
            return false;
        }
        // With no dialog wanted, nothing is shown or sent; the return value alone then decides
        // what uncaughtException does.
        if (!shouldShowDialog()) {
            if (!isDebugMode() && !isMainApp) {
                flag = true;
            }
            return flag;
        }
        if(isMainApp) {
            // Only the main package shows the toast, and it does so on a fresh thread because the
            // crashing thread cannot be relied on to run a message loop.
            new Thread() {
                @Override
                public void run() {
                    // Toast needs a thread with a Looper; loop() never returns, so this thread
                    // lives until the process ends.
                    Looper.prepare();
                    Toast.makeText(
                            appContext,
                            "\"" + getAppLabel(appContext) + "\"" + appContext.getString(R.string.run_tip), Toast.LENGTH_LONG)
                            .show();
                    Looper.loop();
                }
            }.start();
        }

        // Holds every throwable in the cause chain; see getStackTraceString.
        String stackTrace = getStackTraceString(throwable);

        // The report is sent asynchronously and its result is ignored, which is why the wait below
        // follows.
        ReportSender.send(appContext, throwable.getClass().getName(), stackTrace, AppConfig.versionCode,AppConfig.authToken, new ReportSender.ReportCallback() {
            @Override
            public void onResult(boolean value) {

            }
        });

        // Waits 5 s so the toast and the asynchronous report can finish first. send only posts
        // when httpServiceOpen is set.
        if (shouldShowDialog() && AppConfig.httpServiceOpen) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                android.util.Log.e(TAG, "error : ", e);
            }
        }

        // true only for a non-main package outside debug mode, which makes uncaughtException kill
        // the process instead of calling the previous handler.
        if (!isDebugMode() && !isMainApp) {
            flag = true;
        }
        return flag;
    }

    private String getAppLabel(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Walks the cause chain and appends each throwable's full printStackTrace text in turn.
     * printStackTrace already prints nested causes, so for A caused by B the log holds A's trace
     * with its Caused by section, then B's trace again.
     */
    private String getStackTraceString(Throwable throwable) {
        StringBuffer errorLog = new StringBuffer();
        Throwable current = throwable;
        do {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            current.printStackTrace(printWriter);
            current = current.getCause();
            printWriter.close();
            errorLog.append(writer.toString());
        } while (current != null);
        return errorLog.toString();
    }

    private boolean isDebugMode() {
        // True only when the app is built debuggable and AppConfig.analyticsEnabled is set.
        return debuggable && AppConfig.analyticsEnabled;
    }

    private void install(Context context) {
        appContext = context;
        // Read before the replacement below so the old handler can still be called later.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Decides main-app behaviour for the rest of the process lifetime.
        isMainApp = this.appContext.getPackageName().equals(AppConstants.packageNameValue);
        debuggable = isDebuggable(context);
    }

    /**
     * For a non-main package: true only when AppConfig.sharedFlag is set and isDebugMode is false.
     * For the main package: AppConfig.sharedFlag when AppConfig.debugMode is set, otherwise true.
     */
    private boolean shouldShowDialog() {
        boolean flag = true;
        if (!isMainApp) {
            if (AppConfig.sharedFlag && !isDebugMode()) {
                return flag;
            } else {
                return false;
            }
        } else if (AppConfig.debugMode) {
            return AppConfig.sharedFlag;
        } else {
            return flag;
        }
    }

    public static boolean isDebuggable(Context context) {
        boolean flag = false;
        try {
            int applicationFlags = context.getApplicationInfo().flags;
            // Any failure reads as not debuggable.
            flag = (applicationFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return flag;
    }

    public void init(Context appContext, String packageVersion, String authKey) {
        // Only the first call takes effect; later calls keep the first version, key and context.
        if (!initialized) {
            initialized = true;
            AppConfig.versionCode = packageVersion;
            AppConfig.authToken = authKey;
            this.install(appContext);
        }
    }

    public void clearBackgroundDownloadFlag(Context context) {
        // The same preferences file that ReportSender.buildParams reads, named by the package name
        // plus the playerprefs suffix.
        String preferenceKey = context.getPackageName() + AppConstants.playerPrefsSuffix;
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceKey, Context.MODE_PRIVATE);
        // commit writes synchronously before returning; its success result is not checked.
        sharedPref.edit().putInt(AppConstants.backgroundDownloadKey, 0).commit();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A false result with a saved handler delegates to it. A true result, or no saved handler,
        // kills this process and exits with status 1.
        if (!handleCrash(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
