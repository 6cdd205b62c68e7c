/*
 * Callback that receives the msg string of an automatic login reply.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface AutoLoginListener extends TaskListener {

	public void onResult(String msg);

}
