/*
 * Right button of the measure tool: moves the crosshair one pixel right.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;

final class MoveXRightClickListener implements OnClickListener {
    final MeasureLineView lineView;

    MoveXRightClickListener(MeasureLineView lineView) {
        this.lineView = lineView;
    }

    @Override
    public void onClick(View v) {
        lineView.moveLineXRight();
    }
}
