/*
 * Every kind of toast here is a plain Toast, and withIcon is ignored. The real Toasty gives each
 * kind its own coloured background and icon. The typeface only takes effect once Config.apply()
 * has been called.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library (not served by any registry here): every kind of toast is a
 * plain android.widget.Toast carrying the text, in the typeface set through Config. The caller
 * calls show().
 */
public class Toasty {

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    private static Toast make(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        Typeface typeface = Config.getInstance().applied;
        View view = toast.getView();
        if (typeface != null && view != null) {
            TextView text = view.findViewById(android.R.id.message);
            if (text != null)
                text.setTypeface(typeface);
        }
        return toast;
    }

    public static class Config {
        private static final Config instance = new Config();
        private Typeface typeface;
        private Typeface applied;

        public static Config getInstance() {
            return instance;
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public void apply() {
            applied = typeface;
        }
    }
}
