/*
 * Callback that receives the MyPackage list built from a package reply.
 */
package net.ot24.et.logic.request;

import java.util.List;

import net.ot24.et.task.NetTask.TaskListener;

public interface PackageListListener extends TaskListener {

	public void onSuccess(List packageList);
}
