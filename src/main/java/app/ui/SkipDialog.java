/*
 * Shows a centered dialog built from the skip_dialog layout. Its confirm button broadcasts a
 * "command.playvideo" intent carrying command=skip through the application context and then closes
 * the dialog; cancel and close only close it. Unlike BeginSkipDialog, it sets no immersive flags
 * on the window.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.tellalia.pinying.merge.R;

public class SkipDialog {
    public static Context context;
    public static AlertDialog dialog;
    /**
     * Each call overwrites the static context and dialog. The handlers read those fields when
     * clicked, so they always target the latest dialog and broadcast through the latest context.
     */
    public static void showSkipDialog(final Context ctx) {
        context = ctx;

        dialog = new AlertDialog.Builder(context,R.style.QPXAlertDialogStyle).create();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();


        // Set after show(), since show() triggers AlertDialog's own content setup.
        window.setContentView(R.layout.skip_dialog);
        ImageButton sure = window.findViewById(R.id.player_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("command.playvideo");
                intent.putExtra("command","skip");
                context.getApplicationContext().sendBroadcast(intent);
                dialog.dismiss();
            }
        });
        ImageButton cancel = window.findViewById(R.id.player_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        {
            ImageButton close = window.findViewById(R.id.player_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }
}
