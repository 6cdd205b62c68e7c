/*
 * When the progress dialog is cancelled, cancels the running NetTask, provided start has set its
 * listener.
 */
package net.ot24.et.task;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final NetTask task;

    CancelListener(NetTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (task.listener != null) {
            task.cancel(true);
        }
    }
}
