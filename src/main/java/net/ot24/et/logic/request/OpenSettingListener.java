package net.ot24.et.logic.request;

import net.ot24.et.ui.dialog.DialogOkCallback;
import net.ot24.et.utils.Runtimes;

class OpenSettingListener implements DialogOkCallback {
    final BaseTask task;

    OpenSettingListener(BaseTask task) {
        this.task = task;
    }

    /**
     * Opens the system's network settings, for the no-network dialog.
     */
    @Override
    public void ok() {
        Runtimes.startAndronidSettings(task.context);
    }
}
