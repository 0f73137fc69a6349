// Stand-in for the Umeng share SDK's image: a bitmap is written to the app's cache as a PNG file.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage {
    public final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        file = new File(context.getCacheDir(), "umeng_share_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
