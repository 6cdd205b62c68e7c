package net.ot24.et.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.ot24.et.core.DialogContent;
import net.ot24.et.utils.EtR;

/**
 * A title, a message and up to two buttons, set in a chain and handed to the DialogManager, which
 * shows them over the current activity. The positive button runs the ok callback and the first
 * listener, the negative one the second listener; either press closes the dialog.
 */
public class AlertDialogBuilder extends DialogContent {

	public interface OnClickListener {
		public void onClick(AlertDialogBuilder dialog, int which);
	}

	private CharSequence title;
	private CharSequence message;
	private CharSequence positiveText;
	private CharSequence negativeText;
	private boolean cancelable;
	private DialogOkCallback okCallback;
	private OnClickListener positiveListener;
	private OnClickListener negativeListener;

	/**
	 * @param cancelable
	 *            whether the back key closes the dialog (see setCancelable)
	 */
	public AlertDialogBuilder(Context context, boolean cancelable) {
		super(context, 0);
		this.cancelable = cancelable;
	}

	public AlertDialogBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public AlertDialogBuilder setTitle(int titleId) {
		this.title = context.getText(titleId);
		return this;
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		this.message = context.getText(messageId);
		return this;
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

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * Ends the chain; the window itself is made when the dialog is shown.
	 */
	public AlertDialogBuilder create() {
		return this;
	}

	@Override
	public String getTitle() {
		return title == null ? "" : title.toString();
	}

	@Override
	protected AlertDialog onCreateDialog(Context host) {
		AlertDialog.Builder builder = new AlertDialog.Builder(host, theme);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(positiveText != null ? positiveText : host.getText(EtR.getStringId("et_dlg_ok")),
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
			builder.setNegativeButton(negativeText != null ? negativeText : host.getText(EtR.getStringId("et_dlg_cancel")),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (negativeListener != null) {
								negativeListener.onClick(AlertDialogBuilder.this, which);
							}
						}
					});
		}
		return builder.create();
	}
}
