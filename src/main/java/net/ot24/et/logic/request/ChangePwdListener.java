/*
 * Callback that receives the msg string after a password change succeeds.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface ChangePwdListener extends TaskListener {
	public void onSuccess(String msg);
}
