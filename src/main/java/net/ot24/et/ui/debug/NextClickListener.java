/*
 * Next button: fixes the current crosshair as the white reference point.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;

final class NextClickListener implements OnClickListener {
    final MeasureLineView lineView;

    NextClickListener(MeasureLineView lineView) {
        this.lineView = lineView;
    }

    @Override
    public void onClick(View v) {
        lineView.copyLineToSecond();
    }
}
