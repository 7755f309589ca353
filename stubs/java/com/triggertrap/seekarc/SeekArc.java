package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the SeekArc library (not served by any registry here): a View that draws an arc
 * filled up to its progress (0 to max, max 100 or the layout's android:max). A touch or drag sets
 * the progress from the x position across the width. The listener hears every change, also one
 * made by setProgress (fromUser false).
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private int max;
    private int progress;
    private OnSeekArcChangeListener listener;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = attrs == null ? 100 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        float width = 8 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(Color.GRAY);
        fill.setStyle(Paint.Style.STROKE);
        fill.setStrokeWidth(width);
        fill.setColor(Color.WHITE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    private void update(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        if (listener != null)
            listener.onProgressChanged(this, progress, fromUser);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // A 300 degree arc open at the bottom, filled clockwise from its start.
        canvas.drawArc(oval, 120, 300, false, track);
        canvas.drawArc(oval, 120, 300f * progress / max, false, fill);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                fromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                fromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
                fromTouch(event);
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void fromTouch(MotionEvent event) {
        if (getWidth() > 0)
            update(Math.round(event.getX() / getWidth() * max), true);
    }
}
