package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The debug screen's overlay buttons: shows the log overlay or the measuring tool, or hides it
 * when it is up.
 */
final class ToggleOverlayClickListener implements OnClickListener {
    final boolean measureTool;

    ToggleOverlayClickListener(boolean measureTool) {
        this.measureTool = measureTool;
    }

    @Override
    public void onClick(View v) {
        if (measureTool) {
            if (MeasureToolWindow.getInstance().view == null) {
                MeasureToolWindow.getInstance().show();
            } else {
                MeasureToolWindow.getInstance().hide();
            }
        } else if (DebugLogOverlay.getInstance().logView == null) {
            DebugLogOverlay.getInstance().show();
        } else {
            DebugLogOverlay.getInstance().hide();
        }
    }
}
