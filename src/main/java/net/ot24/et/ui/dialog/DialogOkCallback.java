package net.ot24.et.ui.dialog;

/**
 * Called when the OK (positive) button of an AlertDialogBuilder dialog is pressed.
 */
public interface DialogOkCallback {
	public void ok();
}
