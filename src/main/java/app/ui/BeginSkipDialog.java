/*
 * Shows a centered, immersive full-screen dialog built from the skip_dialog layout. Its confirm
 * button broadcasts a "command.playvideo" intent carrying command=begin_skip through the
 * application context and then closes the dialog. The cancel and close buttons only close it. The
 * context and dialog live in static fields that each call overwrites, so the button handlers
 * always act on the most recently shown dialog and context.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import app.util.DisplayUtils;

import com.tellalia.pinying.merge.R;

public class BeginSkipDialog {
    public static Context context;
    public static AlertDialog dialog;
    public static void showBeginSkipDialog(final Context ctx) {
        context = ctx;

        dialog = new AlertDialog.Builder(context,R.style.QPXAlertDialogStyle).create();
        Window window = dialog.getWindow();
        // The flags go on the decor view before show(), so the dialog window opens with the status
        // and navigation bars already hidden.
        window.getDecorView().setSystemUiVisibility(DisplayUtils.IMMERSIVE_FULLSCREEN_FLAGS);
        window.setGravity(Gravity.CENTER);
        dialog.show();


        // The layout is installed after show(), because show() runs AlertDialog's own content
        // setup, which would replace a view set earlier.
        window.setContentView(R.layout.skip_dialog);
        ImageButton sure = window.findViewById(R.id.player_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("command.playvideo");
                intent.putExtra("command","begin_skip");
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
