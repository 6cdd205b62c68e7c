/*
 * Posted 10 ms after the far case, this gives the decor view a black background and shows its
 * first child again.
 */
package net.ot24.et.ui.call;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

class RestoreBackgroundTask implements Runnable {
    final CallBaseActivity activity;
    final ViewGroup group;

    RestoreBackgroundTask(CallBaseActivity activity, ViewGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void run() {
        group.setBackgroundColor(Color.BLACK);
        group.getChildAt(0).setVisibility(View.VISIBLE);
    }
}
