/*
 * Binder interface with two no-argument commands, start and stop.
 */
package com.ixsavo.control.binder;

import android.os.IInterface;

public interface RemoteControl extends IInterface {
	
	public void stop();

	public void start();
}
