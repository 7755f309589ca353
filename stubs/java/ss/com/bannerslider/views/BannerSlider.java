package ss.com.bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the BannerSlider library (not served by any registry here): a plain, empty
 * FrameLayout that the home layout places; the app calls nothing on it.
 */
public class BannerSlider extends FrameLayout {

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
