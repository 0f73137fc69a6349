/*
 * Shows a caller-supplied view inside a full-screen dialog. The window is sized to match its
 * parent, the show265video layout is installed after show(), and the view is added to its
 * videoViews container.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.tellalia.pinying.merge.R;

public class VideoDialog {
    public static Context context;
    public static AlertDialog dialog;
    public static void showVideoDialog(final Context ctx, final View view) {
        // ctx must be an Activity, or this cast throws. The view must not already have a parent,
        // since addView rejects such a view.
        Activity activity = (Activity)ctx;
        activity.getWindowManager();

        dialog = new AlertDialog.Builder(ctx,R.style.Dialog_FS).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        window.setContentView(R.layout.show265video);
        RelativeLayout videoWrapper = window.findViewById(R.id.videoViews);
        videoWrapper.addView(view);
    }
}
