package com.elvolia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that tells its OnDoubleTap listener about double taps. A single tap is delivered as an
 * ordinary click once it is sure no second tap follows.
 */
public class DoubleTapImageView extends ImageView {

    private OnDoubleTap onDoubleTap;
    private GestureDetector gestureDetector;

    public DoubleTapImageView(Context context) {
        super(context);
        init(context);
    }

    public DoubleTapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleTapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapped(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onDrag(distanceX, distanceY);
            }
        });
    }

    public void setOnDoubleTapListner(OnDoubleTap onDoubleTap) {
        this.onDoubleTap = onDoubleTap;
    }

    /**
     * Returns false when no listener is set, so a subclass can give the double tap a meaning of
     * its own.
     */
    protected boolean onDoubleTapped(MotionEvent e) {
        if (onDoubleTap == null) {
            return false;
        }
        onDoubleTap.onDoubleTap(this);
        return true;
    }

    /**
     * One step of a one-finger drag; the distances are those of GestureDetector.onScroll.
     */
    protected boolean onDrag(float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public interface OnDoubleTap {
        void onDoubleTap(View v);
    }
}
