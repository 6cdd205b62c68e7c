/*
 * Keeps the one measure tool window: show builds it only when none is up, and hide removes it and
 * clears the reference so show can build a new one.
 */
package net.ot24.et.ui.debug;

import android.view.View;

public class MeasureToolWindow {
    private static MeasureToolWindow instance = new MeasureToolWindow();

    public static MeasureToolWindow getInstance() {
        return instance;
    }

    private MeasureToolWindow() {
    }

    View view;

    public void show() {
        if (view == null) {
            view = OverlayWindows.showMeasureTool();
        }
    }

    public void hide() {
        OverlayWindows.removeOverlay(view);
        view = null;
    }
}
