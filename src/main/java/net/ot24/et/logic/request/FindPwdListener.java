/*
 * Callback with no arguments, called when a password recovery request succeeds.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface FindPwdListener extends TaskListener {
	public void onSuccess();
}
