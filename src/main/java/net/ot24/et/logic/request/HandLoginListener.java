/*
 * Callback that receives the msg string after a manual login succeeds.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface HandLoginListener extends TaskListener {
	public void onSuccess(String msg);
}
