package net.ot24.et.ui.debug;

import net.ot24.et.log.LogWriter.LogListener;
import net.ot24.et.log.LogWriter.LogType;

class DebugLogListener implements LogListener {
    final DebugActivity activity;

    DebugLogListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLog(LogType type, String text) {
        // Identity check against the selected category; the "all" view (null) takes every type.
        // The view update is posted to the activity's handler rather than done here.
        if (activity.selectedCategory == null || activity.selectedCategory == type) {
            activity.mHandler.post(new AppendLogTask(this, text));
        }
    }

}
