/*
 * Frame layout that tells its hosting activity each time a touch gesture ends, while still passing
 * every event on to its children. The constructor requires the context to be a
 * SearchLocationMapActivity, which implements the callback interface, and rethrows a
 * ClassCastException naming the context otherwise.
 */
package com.elvolia.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.elvolia.activities.location.SearchLocationMapActivity;

public class TouchableLayout extends FrameLayout {

    private static final long SCROLL_TIME = 200L;
    private long lastTouched = 0;
    private UpdateMapAfterUserInterection updateMapAfterUserInterection;

    public TouchableLayout(Context context) {
        super(context);

        try {
            updateMapAfterUserInterection = (SearchLocationMapActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement UpdateMapAfterUserInterection");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the press time in uptime milliseconds.
                lastTouched = SystemClock.uptimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                // Update the map
                try {
                    // ACTION_UP arrives when the last pointer lifts; any exception from the
                    // callback is printed and swallowed so dispatch continues.
                    updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface UpdateMapAfterUserInterection {
        void onUpdateMapAfterUserInterection();
    }
}
