/*
 * Base for dialog bodies given to DialogManager; each subclass supplies its title.
 */
package net.ot24.et.core;

import android.content.Context;

import net.ot24.et.ui.base.BaseDialog;

public abstract class DialogContent extends BaseDialog {

	public DialogContent(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 返回dialog的标题
	 */
	public abstract String getTitle();

}
