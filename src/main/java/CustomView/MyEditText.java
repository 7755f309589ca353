/*
 * An EditText whose three constructors each call init, which tries to load a font file from the
 * app's assets and apply it with the normal style.
 */
package CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText{

    public MyEditText(Context context) {
        super(context);
        init(context);
    }
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void init(Context context){
        Typeface tf = null;
        // Any failure while loading, such as a missing or unreadable asset, is swallowed, so the
        // widget keeps the typeface it already had.
        try {
            tf = Typeface.createFromAsset(context.getAssets(),
                    "font/IRANSans_FaNum.ttf");
            setTypeface(tf, Typeface.NORMAL);

        }catch (Exception ex){

        }
    }
}
