package net.ot24.et.logic.request;

import net.ot24.et.AppComponents;
import net.ot24.et.ui.dialog.DialogOkCallback;

class ToLoginDialogListener implements DialogOkCallback {
    final BaseTask task;

    ToLoginDialogListener(BaseTask task) {
        this.task = task;
    }

    /**
     * Confirming always routes to toLoginActivity on the shared appCallbacks. The stored task
     * is not read here.
     */
    @Override
    public void ok() {
        AppComponents.appCallbacks.toLoginActivity();
    }
}
