/*
 * Left button of the measure tool: moves the crosshair one pixel left.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;

final class LeftClickListener implements OnClickListener {
    final MeasureLineView lineView;

    LeftClickListener(MeasureLineView lineView) {
        this.lineView = lineView;
    }

    @Override
    public void onClick(View v) {
        lineView.moveLineXLeft();
    }
}
