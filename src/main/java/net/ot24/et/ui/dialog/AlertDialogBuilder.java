package net.ot24.et.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import net.ot24.et.core.DialogContent;
import net.ot24.et.utils.EtR;

/**
 * An AlertDialog filled in through a chain: a title, a message and up to two buttons; the
 * DialogManager shows it. The positive button runs the ok callback and the first listener, the
 * negative one the second listener; either press closes the dialog.
 */
public class AlertDialogBuilder extends DialogContent {

	public interface OnClickListener {
		public void onClick(AlertDialogBuilder dialog, int which);
	}

	private CharSequence title;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private final boolean cancelable;
	private DialogOkCallback okCallback;
	private OnClickListener positiveListener;
	private OnClickListener negativeListener;

	/**
	 * @param context
	 *            an activity owns the dialog; a service or the application does not
	 * @param cancelable
	 *            whether the back key closes the dialog
	 */
	public AlertDialogBuilder(Context context, boolean cancelable) {
		super(context, 0);
		this.cancelable = cancelable;
		setCancelable(cancelable);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
	}

	public AlertDialogBuilder setTitleText(CharSequence title) {
		this.title = title;
		setTitle(title);
		return this;
	}

	public AlertDialogBuilder setTitleText(int titleId) {
		return setTitleText(getContext().getText(titleId));
	}

	public AlertDialogBuilder setMessageText(CharSequence message) {
		setMessage(message);
		return this;
	}

	public AlertDialogBuilder setMessageText(int messageId) {
		return setMessageText(getContext().getText(messageId));
	}

	public AlertDialogBuilder setPositiveText(CharSequence text) {
		this.positiveText = text;
		return this;
	}

	/**
	 * The OK button is the positive one.
	 */
	public AlertDialogBuilder setOkText(CharSequence text) {
		return setPositiveText(text);
	}

	public AlertDialogBuilder setNegativeText(CharSequence text) {
		this.negativeText = text;
		return this;
	}

	public AlertDialogBuilder setOkCallback(DialogOkCallback okCallback) {
		this.okCallback = okCallback;
		return this;
	}

	public AlertDialogBuilder setOnOk(DialogOkCallback okCallback) {
		return setOkCallback(okCallback);
	}

	/**
	 * Listener of the (only) positive button.
	 */
	public AlertDialogBuilder setOnClickListener(OnClickListener positive) {
		this.positiveListener = positive;
		return this;
	}

	public AlertDialogBuilder setOnClickListeners(OnClickListener positive,
			OnClickListener negative) {
		this.positiveListener = positive;
		this.negativeListener = negative;
		return this;
	}

	@Override
	public String getTitle() {
		return title == null ? "" : title.toString();
	}

	/**
	 * Fills in the buttons, whose texts and listeners may come in any order, before the window is
	 * made.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setButton(BUTTON_POSITIVE, positiveText != null ? positiveText : getContext().getText(EtR.getStringId("et_dlg_ok")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (okCallback != null) {
							okCallback.ok();
						}
						if (positiveListener != null) {
							positiveListener.onClick(AlertDialogBuilder.this, which);
						}
					}
				});
		// A second button when one is asked for, or to decline the ok callback's action
		if (negativeText != null || negativeListener != null || (okCallback != null && cancelable)) {
			setButton(BUTTON_NEGATIVE, negativeText != null ? negativeText : getContext().getText(EtR.getStringId("et_dlg_cancel")),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (negativeListener != null) {
								negativeListener.onClick(AlertDialogBuilder.this, which);
							}
						}
					});
		}
		super.onCreate(savedInstanceState);
	}
}
