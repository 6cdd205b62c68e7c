/*
 * Up button of the measure tool: moves the crosshair one pixel higher.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;

final class UpClickListener implements OnClickListener {
    final MeasureLineView lineView;

    UpClickListener(MeasureLineView lineView) {
        this.lineView = lineView;
    }

    @Override
    public void onClick(View v) {
        lineView.moveLineYUp();
    }
}
