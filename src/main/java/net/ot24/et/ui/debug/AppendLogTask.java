/*
 * Runs on the debug screen's handler, adding one line after a blank line and scrolling to the
 * newest text.
 */
package net.ot24.et.ui.debug;

import android.view.View;

class AppendLogTask implements Runnable {
    final DebugLogListener listener;
    final String message;

    AppendLogTask(DebugLogListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        // Rebuilds the whole text each time, so the cost grows with the log already shown.
        listener.activity.logView.setText(listener.activity.logView.getText().toString() + "\n\n"
                + message);
        listener.activity.logScroll.fullScroll(View.FOCUS_DOWN);
    }
}
