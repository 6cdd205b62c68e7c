/*
 * Callbacks for a SIP call reply: an ask prompt, or the package id with the summed rate.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface SipCallListener extends TaskListener {

	public void onAsk();

	public void onSuccess(String comboId, double countRate);
}
