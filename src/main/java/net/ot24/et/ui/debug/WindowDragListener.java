/*
 * Drags the log panel with the pointer, using OverlayWindows' shared params.
 */
package net.ot24.et.ui.debug;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class WindowDragListener implements OnTouchListener {
    int downRawX;
    int downRawY;
    int startParamX;
    int startParamY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                startParamX = OverlayWindows.logParams.x;
                startParamY = OverlayWindows.logParams.y;
                break;

            case MotionEvent.ACTION_MOVE:
                int endx = (int) event.getRawX();
                int endy = (int) event.getRawY();
                int dx = endx - downRawX;
                int dy = endy - downRawY;
                OverlayWindows.logParams.x = startParamX + dx;
                OverlayWindows.logParams.y = startParamY + dy;
                OverlayWindows.windowManager.updateViewLayout(OverlayWindows.logView,
                        OverlayWindows.logParams);
                break;
        }
        return true;
    }

}
