/*
 * Callback that receives msg and the verify flag after manual registration.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface RegManuListener extends TaskListener {
	public void onSuccess(String msg, String verify);
}
