/*
 * Static display helpers: a shared sticky-immersive flag set, a main-thread check and
 * density-based dp and pixel conversion. They also include a full-screen setter that picks its
 * flags by API level, and screen-size queries that use either the real display size or the display
 * metrics. A wrapper around MathVerifyDialog runs a callback only once the dialog reports
 * verification.
 */
package app.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import verify.MathVerifyDialog;

public class DisplayUtils {

    /** Sticky immersive full screen, as the players and dialogs set it. */
    public static final int IMMERSIVE_FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    public static boolean isInitialized;




    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }



    public static int dpToPx(final Context context, float dpValue) {
        int pxValue;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Rounds half up for positive values: at density 2.0, 10.3 dp gives 21.1 and returns
            // 21. If reading the density fails, the dp value comes back truncated and unscaled.
            pxValue = (int) (dpValue * scale + 0.5f);
        }catch (Exception e){
            pxValue = (int)dpValue;
        }
        return pxValue;

    }

    public static void setFullscreen(Window window) {

        View decorView = window.getDecorView();
        int systemUiVisibility;
        // Below API 19 a fixed flag value is used. From API 19 on, the navigation and status bars
        // are hidden in sticky immersive mode, so they hide again after a swipe shows them.
        if (Build.VERSION.SDK_INT < 19) {
            systemUiVisibility = 8;
            decorView.setSystemUiVisibility(systemUiVisibility);
        } else if (Build.VERSION.SDK_INT >= 19) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(systemUiVisibility);
        }


        // The window attributes get their own systemUiVisibility, carrying only the
        // hide-navigation flag, applied after the decor-view flags.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(lp);

    }
    public static Point getRealScreenSize(Context context) {

        Display display = getDefaultDisplay(context);

        Point outPoint = new Point();
        // getRealSize reports the full display, including areas taken by system bars, and needs
        // API 17 or later.
        display.getRealSize(outPoint);
        return outPoint;
    }

    public static int getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a WindowManager, the empty metrics make the result 0. Otherwise the metrics may
        // leave out system decoration, unlike getRealScreenHeight.
        if (wm != null) {

            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }



    public static int getDisplayWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {

            wm.getDefaultDisplay().getMetrics(dm);
        }

        return dm.widthPixels;
    }



    public static int pxToDp(final Context context, float pxValue) {
        int dpValue;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // At density 2.0, 25 px gives 12.5 + 0.5 and returns 13. If reading the density fails,
            // the pixel value comes back truncated.
            dpValue = (int) (pxValue / scale + 0.5f);
        }catch (Exception e){
            dpValue = (int) (pxValue );
        }

        return dpValue;
    }


    public static int getRealScreenHeight(Context context) {
        return getRealScreenSize(context).y;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealScreenSize(context).x;
    }
    private static Display getDefaultDisplay(Context context) {
        return ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
    public static void showDialogWithCallback(final Context context, final Runnable callback) {

        final MathVerifyDialog dialog = new MathVerifyDialog(context);

        // The callback runs only from onVerified, after the dialog is dismissed. A null callback
        // just closes the dialog.
        dialog.setListener(new MathVerifyDialog.ResultListener() {
            @Override
            public void onVerified() {
                dialog.dismiss();
                if (callback!=null){
                    callback.run();
                }
            }
        });
        dialog.show();
    }

}
