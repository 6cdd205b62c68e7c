/*
 * Lazily created, process-wide holder that registers or unregisters PhoneSetReceiver as the media
 * button receiver through AudioManager. The context from the first getInstance call is kept and
 * used by every later call; contexts passed later are ignored.
 */
package net.ot24.et.logic.call.broadcast;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class PhoneSet {

	private Context mCtx;
	private static PhoneSet mPhoneSet;
	
	public static PhoneSet getInstance(Context ctx){
		if(mPhoneSet == null){
			mPhoneSet = new PhoneSet();
			mPhoneSet.mCtx = ctx;
		}
		
		return mPhoneSet;
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void registe(){
		AudioManager locAuManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
		// unRegiste builds the same ComponentName, so it undoes a registe made through this
		// instance.
		ComponentName phoneSetCn = new ComponentName(mCtx.getPackageName(), PhoneSetReceiver.class.getName());
		locAuManager.registerMediaButtonEventReceiver(phoneSetCn);
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void unRegiste(){
		AudioManager locAuManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
		ComponentName phoneSetCn = new ComponentName(mCtx.getPackageName(), PhoneSetReceiver.class.getName());
		locAuManager.unregisterMediaButtonEventReceiver(phoneSetCn);
	}
	
}
