/*
 * Switches call audio between earpiece and loudspeaker, choosing per device how to do it, and
 * reads the state back. setLoudspeaker branches by API level, brand, device and model. On API 3
 * and 4 it only changes the audio mode. On Samsung phones at API 5 to 7 it pairs the speakerphone
 * flag with a mode change. Elsewhere it sets the speakerphone flag, and for a few listed devices
 * it also forces a mode. isLoudspeakerOn repeats the same branching, judging by mode where
 * setLoudspeaker used mode and by the speakerphone flag otherwise. getModeName only produces log
 * labels.
 */
package net.ot24.et.call2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.utils.D;

public class AudioHelper {

	/**
	 * Always returns 0, so callers learn nothing from the result; the resulting mode and speaker
	 * flag appear only in the log written at the end.
	 */
	public static int  setLoudspeaker(Context context,boolean on) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int modeCurrent = audioManager.getMode();//当前的mode
		int sdkVersion=android.os.Build.VERSION.SDK_INT;//API 级别
		// On these levels routing is done by mode alone: MODE_NORMAL stands for loudspeaker and
		// MODE_IN_CALL for earpiece. Each mode is written only when it differs from the current
		// one.
		if(Build.VERSION_CODES.DONUT == sdkVersion || Build.VERSION_CODES.CUPCAKE == sdkVersion)
		{//android 1.5, 1.6
			if(on)//免提开启
			{
				if(modeCurrent != AudioManager.MODE_NORMAL)
					audioManager.setMode(AudioManager.MODE_NORMAL);
			}
			else
			{
				if(modeCurrent != AudioManager.MODE_IN_CALL)//通话
					audioManager.setMode(AudioManager.MODE_IN_CALL);
			}
			
		}
		else{
			
		
		String phoneModel = android.os.Build.MODEL;//获取手机型号 
		D.i(phoneModel);
		if (android.os.Build.BRAND.equalsIgnoreCase("Samsung") && (sdkVersion == Build.VERSION_CODES.ECLAIR || sdkVersion == Build.VERSION_CODES.ECLAIR_0_1|| sdkVersion == Build.VERSION_CODES.ECLAIR_MR1)) {// API 级别5，6，7（Android 2.x）三星手机
			D.i("Speak1");
			// The two branches use opposite orders: turning on sets the flag before the mode,
			// while turning off changes the mode before clearing the flag.
			if (on)
			{
				audioManager.setSpeakerphoneOn(on);
				if(modeCurrent != AudioManager.MODE_NORMAL)
					audioManager.setMode(AudioManager.MODE_NORMAL);
			}
			else
			{
				if(modeCurrent != AudioManager.MODE_IN_CALL)
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(on);
			}
		} else {
			//test for Speaker
			D.i(android.os.Build.DEVICE);
			LogWriter.log(LogType.Call, "Speak调用:\n"+"Build.DEVICE:"+android.os.Build.DEVICE+"\n"+"mode:"+modeCurrent+"");
			// For these two devices nothing is changed; only the log line above records the
			// request.
			if (android.os.Build.DEVICE.equals("hwp6-t00")||android.os.Build.DEVICE.equals("SM-T210")) {
			} else{
				audioManager.setSpeakerphoneOn(on);
				// The first two are matched by device name and the last two by model, all ignoring
				// case. For these, the mode is forced on every call without comparing it to
				// modeCurrent.
				if(android.os.Build.DEVICE.equalsIgnoreCase("mione_plus")||android.os.Build.DEVICE.equalsIgnoreCase("lc1810_8720")||android.os.Build.MODEL.equalsIgnoreCase("M353")||android.os.Build.MODEL.equalsIgnoreCase("HUAWEI G610-C00")){//这些机型需要特殊处理
					D.i("loudspeakerOn,mode",on,modeCurrent);
					if (on) {
						audioManager.setMode(AudioManager.MODE_NORMAL);
					} else {
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					}
				}
			}
		}
		}
		
		// The mode is read again so the log shows the state after the changes, not modeCurrent.
		int mode = audioManager.getMode();
		String modeStr = getModeName(mode);
		LogWriter.log(LogType.Call, "Mode:"+modeStr+"外放："+audioManager.isSpeakerphoneOn());
		return 0;
	}
	
	/**
	 * A mode outside the four checked constants is returned as its decimal number in text.
	 */
	public static String getModeName(int mode) {
		String str = mode +"";
		if(mode == AudioManager.MODE_IN_CALL)
			str =  "MODE_IN_CALL";
		if(mode == AudioManager.MODE_RINGTONE)
			str =  "MODE_RINGTONE";
		if(mode == AudioManager.MODE_NORMAL )
			str =  "MODE_NORMAL";
		if(mode == AudioManager.MODE_IN_COMMUNICATION)
			str =  "MODE_IN_COMMUNICATION";
		
		return str;
	}
	
	public static boolean isLoudspeakerOn(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int mode = audioManager.getMode();
		// The ringer mode is only logged.
		int ringerMode =audioManager.getRingerMode();
		LogWriter.log(LogType.Call, "(0 静音 不震动 1 静音 震动 2 响铃 震动) 手机铃声状态 --> "+ringerMode);
		int sdkVersion=android.os.Build.VERSION.SDK_INT;//API 级别
		// Mirrors the branches of setLoudspeaker, so the answer is judged the same way the speaker
		// was switched on that device.
		if(Build.VERSION_CODES.DONUT == sdkVersion || Build.VERSION_CODES.CUPCAKE == sdkVersion){
		return mode == AudioManager.MODE_NORMAL;	
		}else if( (android.os.Build.BRAND.equals("Samsung") || android.os.Build.BRAND.equals("samsung")) && (sdkVersion == Build.VERSION_CODES.ECLAIR || sdkVersion == Build.VERSION_CODES.ECLAIR_0_1 || sdkVersion == Build.VERSION_CODES.ECLAIR_MR1)){
		return mode == AudioManager.MODE_NORMAL;
		}else{
		// For the two devices setLoudspeaker leaves untouched, this still reports the system flag.
		return audioManager.isSpeakerphoneOn();
		}
	}
}
