/*
 * Callback that receives the msg string after a card payment succeeds.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface CardPayListener extends TaskListener {
	public void onSuccess(String msg);
}
