// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable, whose native decoder can't load here): a
// plain ImageView, so a GIF shows as a still image (PLAN.md decision 5).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
