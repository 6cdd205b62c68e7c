/*
 * Close button of the measure tool; it removes the tool's window.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
        MeasureToolWindow.getInstance().hide();
    }
}
