package loader;

import android.content.Context;

import com.github.penfeizhou.animation.loader.ResourceStreamLoader;

/**
 * Loads an animated drawable from a raw resource.
 */
public class DrawableLoader extends ResourceStreamLoader {
    public DrawableLoader(Context context, int resId) {
        super(context, resId);
    }
}
