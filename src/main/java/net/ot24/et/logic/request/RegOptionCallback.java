/*
 * Listener type that RegOptionTask casts its listener to, receiving the response msg.
 */
package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface RegOptionCallback extends TaskListener {

  void onMessage(String msg);

}
