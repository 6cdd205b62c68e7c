/*
 * Switches the measure tool window between the full display size and 300 by 400 pixels.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;

final class ToggleSizeClickListener implements OnClickListener {
    final LayoutParams params;
    final View view;

    ToggleSizeClickListener(LayoutParams params, View view) {
        this.params = params;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Example: on 1080 by 1920 the first click goes full size, the next back to 300 by 400.
        // Only width is checked, and the position is kept.
        if (params.width != OverlayWindows.windowManager.getDefaultDisplay().getWidth()) {
            params.width = OverlayWindows.windowManager.getDefaultDisplay().getWidth();
            params.height = OverlayWindows.windowManager.getDefaultDisplay().getHeight();
        } else {
            params.width = 300;
            params.height = 400;
        }

        OverlayWindows.windowManager.updateViewLayout(view, params);
    }
}
