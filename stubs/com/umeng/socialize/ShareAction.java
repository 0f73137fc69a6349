// Stand-in for the Umeng share SDK's share action (no share SDK is served): it fails when the
// target app is not installed, and otherwise hands the image to that app with an intent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(platform, e);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(platform.packageName)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.file));
        activity.startActivity(intent);
        // Success is reported as soon as the intent starts, whereas Umeng reports it only after
        // the target platform returns its own result.
        listener.onResult(platform);
    }
}
