package net.ot24.et.logic.request;

import net.ot24.et.task.NetTask.TaskListener;

public interface UserInfoCallback extends TaskListener {

  /**
   * Called after the user record has been updated in entityStore.
   */
  void onSuccess();

}
