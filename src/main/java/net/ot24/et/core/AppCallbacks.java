/*
 * Hooks the application supplies to the core: first-run setup, activity and service classes,
 * navigation, base URL and main-screen lifecycle. Abstract members must be implemented, while
 * version-change, image download, dialog suffix, database-wipe and message hooks default to doing
 * nothing.
 */
package net.ot24.et.core;

import android.content.Context;
import android.content.Intent;

public abstract class AppCallbacks {

	public abstract void appFirstInit();

	public void appVerChange(String oldVer, String newVer) {
		//do nothing
	}
	
	public abstract Class getMainActivityClass();

	public abstract Class getCallServiceClass();
	
	public abstract Intent getMissCallIntent(Context context);

	/**
	 * Android:1
	 */
	public String getOS() {
		return "1";
	}

	/*****************************ui************************************************/

	public abstract void toLoginActivity();
	
	public abstract void toRegisterManuActivity();
	
	public void downloadImageToCatch(String url){
		//do nothing
	}
	
	/**
	 * Empty by default, so callers that append it to dialog text add nothing.
	 */
	public String getDialogMessageEnd() {
		return "";
	}
	
	public abstract void toCallSetting();

	public abstract Intent showCallActivity();

	/********************************db******************************************/
	
	public void dbWillAllDel(){
		//do nothing
	}

	public abstract String getBaseUrl();

	public void mainOnDestory(Context context) {
		//do nothing
	}
	
	public void mainOnCreate(Context activity){
		//do nothing
	}
	
	public void receiveNewMag(String msg, boolean call){
		//do nothing
	}
	

}
