/*
 * Down button of the measure tool: moves the crosshair one pixel lower.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;

final class DownClickListener implements OnClickListener {
    final MeasureLineView lineView;

    DownClickListener(MeasureLineView lineView) {
        this.lineView = lineView;
    }

    @Override
    public void onClick(View v) {
        lineView.moveLineYDown();
    }
}
