package net.ot24.et.logic.request;

import net.ot24.et.AppComponents;
import net.ot24.et.ui.dialog.DialogOkCallback;

class ToRegisterDialogListener implements DialogOkCallback {
    final BaseTask task;

    ToRegisterDialogListener(BaseTask task) {
        this.task = task;
    }

    /**
     * Confirming calls toRegisterManuActivity on the shared appCallbacks, and the task field is
     * never read.
     */
    @Override
    public void ok() {
        AppComponents.appCallbacks.toRegisterManuActivity();
    }
}
