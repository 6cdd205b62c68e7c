package net.ot24.et.core;

/**
 * 用于显示dialog (属性全放到DialogContent中)
 * 
 *
 */
public abstract class DialogManager {

	/**
	 * Same as showDialog with toRegister false.
	 */
	public void show(int dialogType, DialogContent content) {
		showDialog(dialogType, content, false);
	}

	/**
	 * Same as showDialog with toRegister true: a dialog shown earlier under the same type is
	 * closed.
	 */
	public void showDialog(int dialogType, DialogContent content) {
		showDialog(dialogType, content, true);
	}

	/**
	 * 显示dialog
	 * @param dialogType
	 * @param content
	 * @param toRegister
	 */
	public abstract void showDialog(int dialogType, DialogContent content, boolean toRegister);

}
