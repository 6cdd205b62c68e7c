/*
 * Moves the measure tool's control bar clockwise around its frame: top, right, bottom, left, then
 * top again.
 */
package net.ot24.et.ui.debug;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Holds the frame, the bar and the bar's params; the current edge is the static rotationState,
 * reset to top by showMeasureTool.
 */
final class RotateClickListener implements OnClickListener {
    final RelativeLayout layout;
    final LinearLayout bar;
    final RelativeLayout.LayoutParams params;

    RotateClickListener(RelativeLayout layout,
            LinearLayout bar,
            RelativeLayout.LayoutParams params) {
        this.layout = layout;
        this.bar = bar;
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        // The bar is taken out and added back with the changed params, so the new edge rule
        // applies.
        layout.removeView(bar);
        switch (OverlayWindows.rotationState) {
            case RelativeLayout.ALIGN_PARENT_TOP:
                // Passing 0 drops the old edge rule, so only one parent edge is set at a time.
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Side edges stack the buttons vertically; top and bottom lay them out in a row.
                bar.setOrientation(LinearLayout.VERTICAL);
                bar.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                OverlayWindows.rotationState = RelativeLayout.ALIGN_PARENT_RIGHT;
                break;
            case RelativeLayout.ALIGN_PARENT_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bar.setOrientation(LinearLayout.HORIZONTAL);
                bar.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                OverlayWindows.rotationState = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
            case RelativeLayout.ALIGN_PARENT_BOTTOM:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                bar.setOrientation(LinearLayout.VERTICAL);
                bar.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                OverlayWindows.rotationState = RelativeLayout.ALIGN_PARENT_LEFT;
                break;
            case RelativeLayout.ALIGN_PARENT_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                bar.setOrientation(LinearLayout.HORIZONTAL);
                bar.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                OverlayWindows.rotationState = RelativeLayout.ALIGN_PARENT_TOP;
                break;
        }
        layout.addView(bar, params);
    }
}
