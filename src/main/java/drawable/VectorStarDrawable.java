package drawable;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.Loader;

/**
 * The animated PNG drawable of the scene transition's loading star.
 */
public class VectorStarDrawable extends APNGDrawable {
    public VectorStarDrawable(Loader loader) {
        super(loader);
    }
}
