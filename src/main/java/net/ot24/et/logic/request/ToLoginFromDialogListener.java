package net.ot24.et.logic.request;

import net.ot24.et.AppComponents;
import net.ot24.et.ui.dialog.DialogOkCallback;

class ToLoginFromDialogListener implements DialogOkCallback {
    final BaseTask task;

    ToLoginFromDialogListener(BaseTask task) {
        this.task = task;
    }

    /**
     * This does the same as ToLoginDialogListener: confirming calls toLoginActivity on the shared
     * appCallbacks.
     */
    @Override
    public void ok() {
        AppComponents.appCallbacks.toLoginActivity();
    }
}
