/*
 * Posted 50 ms after the near case, this switches the call window to fullscreen.
 */
package net.ot24.et.ui.call;

import android.view.WindowManager;

class FullscreenFlagTask implements Runnable {
    final CallBaseActivity activity;

    FullscreenFlagTask(CallBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
