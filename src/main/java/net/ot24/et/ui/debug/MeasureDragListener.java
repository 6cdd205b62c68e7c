/*
 * Drags the measure tool window by moving its window position with the pointer.
 */
package net.ot24.et.ui.debug;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;

final class MeasureDragListener implements OnTouchListener {
    int downRawX, downRawY;
    int startParamX, startParamY;
    final LayoutParams params;
    final View view;

    MeasureDragListener(LayoutParams params, View view) {
        this.params = params;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                startParamX = params.x;
                startParamY = params.y;
                break;

            case MotionEvent.ACTION_MOVE:
                int endx = (int) event.getRawX();
                int endy = (int) event.getRawY();
                int dx = endx - downRawX;
                int dy = endy - downRawY;
                params.x = startParamX + dx;
                params.y = startParamY + dy;
                OverlayWindows.windowManager.updateViewLayout(view, params);
                break;
        }
        return true;
    }

}
