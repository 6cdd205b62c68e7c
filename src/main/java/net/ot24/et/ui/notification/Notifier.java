/*
 * Posts status-bar notifications through one NotificationManager held by a lazily created
 * singleton. The text entry points resolve ids and titles, then showNotification builds a legacy
 * Notification and a Notification.Builder from the same inputs and posts the one matching the API
 * level; showImageNotification builds a custom-layout notification on its own. count is shared
 * across calls: notifyWithFlags and showImageNotification derive fresh ids from it, while
 * notifyObject and cancel derive one id from an entity's toString().
 */
package net.ot24.et.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Exceptions;

public class Notifier {
	public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
	// 状态栏显示的通知消息
	private NotificationManager notificationManager;

	private static Notifier instance;

	private Context context;

	// 通知ID通知消息ID
	int count;

	/**
	 * Overwritten by each showNotification and showImageNotification call.
	 */
	private Notification notification;

	private Notifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		instance = this;
	}

	/**
	 * The first Context passed is kept for the life of the process; later arguments are ignored.
	 */
	public synchronized static Notifier getInstance(Context context) {
	    if (instance == null) {
	        instance = new Notifier(context);
	    }
	    return instance;
	}

	private void showWithResIds(int icon, int titleRes, int detailRes,
			Intent intent, boolean ongoing, int requestId, boolean sound, boolean vibrate,
			boolean lights) {
		// Both ids must be string resources of context.
		String title = context.getString(titleRes);
		String detail = context.getString(detailRes);

		showNotification(icon, title, detail, intent, ongoing, requestId, sound, vibrate,
				lights);
	}

	/**
	 * Builds a Notification directly and one through Notification.Builder from the same inputs and posts just one
	 * of them, chosen by API level. Both use uniqueId, so a later call with the same id replaces
	 * the earlier entry.
	 */
	private void showNotification(int icon, String title,
			String contentText, Intent intent, boolean ongoing,
			int uniqueId, boolean sound, boolean vibrate, boolean lights) {
		Log.i("see","SDPATH  shi  "+externalStoragePath);
		int apiLevel = Build.VERSION.SDK_INT;
		notification = new Notification(icon, title,
				System.currentTimeMillis());
		if (ongoing) {
			// Assigning rather than or-ing drops any earlier flags; the lights branch later adds
			// FLAG_SHOW_LIGHTS.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
		} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}
		// setFlags replaces the caller's intent flags with FLAG_ACTIVITY_NEW_TASK alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// uniqueId doubles as request code, so each id gets its own PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes the extras of one already made for the same id and intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,uniqueId,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, contentText,pendingIntent);
		// Waits 100 ms, vibrates 200, pauses 100, vibrates 300.
		long[] vibratePattern = {100,200,100,300};
		
		
		 /** 声*/
		try {
		   			
			if (sound) {
				Log.i("see","通知栏22");
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (vibrate) {
				Log.i("see","通知栏33");
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.vibrate = vibratePattern;
			}

			if (lights) {
				Log.i("see","通知栏44");
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 300;
				notification.ledOffMS = 1000;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			}
			
		} catch (Exception e) {	
			Log.i("see","通知栏声音资源为空");
			Exceptions.ignore(e);
		}
		
		Notification.Builder builder = new Notification.Builder(
				this.context)
				.setSmallIcon(EtR.getDrawableId("ic_launcher"))
				.setContentTitle(title)
				.setContentText(contentText)
				.setContentIntent(pendingIntent);
				if(ongoing){
					builder.setOngoing(true);
				} else { 
					builder.setAutoCancel(true);
				}
		// The builder path ranks the flags: sound turns on every default plus explicit vibration
		// and green 300/1000 ms lights; otherwise vibrate sets only DEFAULT_VIBRATE and the
		// pattern, and lights without sound add the green light. For sound=false, vibrate=true,
		// lights=true that gives DEFAULT_VIBRATE, the pattern and the green light.
		try {
	        /** 声*/
	        if (sound) {
	        	Log.i("see","通知栏55");
	        	builder.setDefaults(Notification.DEFAULT_ALL);
				builder.setVibrate(vibratePattern);
				builder.setLights(Color.GREEN, 300, 1000);
				
			} else if ( vibrate ) {
				Log.i("see","通知栏66");
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				builder.setVibrate(vibratePattern);
			}
			if (lights && !sound) {
				builder.setLights(Color.GREEN, 300, 1000);
			}
		} catch (Exception e) {	
			Log.i("see","通知栏声音资源为空");
			Exceptions.ignore(e);
		}
			
		// The big-text style shows the whole contentText when the notification is expanded.
		Notification.BigTextStyle style = new Notification.BigTextStyle();
		style.setBigContentTitle(title);
		style.bigText(contentText );
		builder.setStyle(style);
		
    	// API 16 and below post the Notification built above; newer levels post the builder's one
    	// instead.
    	if (apiLevel <= Build.VERSION_CODES.JELLY_BEAN) {
    		notificationManager.notify(uniqueId, notification);
    	} else {
    		notificationManager.notify(uniqueId, builder.build());
    	}
    	
    	Log.i("see","currentApiVersion版本是"+apiLevel);
	}

	public void cancel(Object entity) {
		// Uses notifyObject's id formula, so it clears what notifyObject posted for an entity with
		// the same toString().
		notificationManager.cancel(Math.abs(entity.toString().hashCode()));
	}

	public void notifyObject(Object entity, int titleRes, int detailRes,
			boolean ongoing, Intent intent) {
		// Posted ongoing, silent, with no vibration or lights, under an id derived from
		// entity.toString().
		int uniqueId = Math.abs(entity.toString().hashCode());
		showWithResIds(EtR.getDrawableId("ic_launcher"), titleRes, detailRes, intent, true,
				uniqueId, false, false, false);
	}

	public void notifyMissedCall(String name, String number, boolean ongoing,
			Intent intent, int uniqueId) {
		// count still advances, though the id comes from uniqueId.
		count++;
		showNotification(android.R.drawable.sym_call_missed, name, number,
				intent, false, uniqueId,
				false, false, false);
	}
	
	public void notifyWithFlags(String name, String text , boolean ongoing,Intent intent, boolean sound, boolean vibrate,boolean lights) {
		
		count++;
		// The id is this Notifier's own toString() hash plus count; if that hash is 1000 and count
		// is now 3, the id is 1003, so each call makes a new auto-cancelling entry.
		int uniqueId = Math.abs(this.toString().hashCode() + count);  
		showNotification(EtR.getDrawableId("ic_launcher"), name, text, intent, false, uniqueId,
				sound,vibrate,lights);
	}
	

	public void showImageNotification(byte[] image, String title, String content, String time,
			Intent intent) {
		// A null image posts nothing. count is bumped as in notifyWithFlags, so the entry stands
		// beside the earlier ones.
		if (image != null) {
			count++;
			int uniqueId = Math.abs(this.toString().hashCode() + count);
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0,image.length);
			long when = System.currentTimeMillis();
			notification = new Notification(EtR.getDrawableId("ic_launcher"), title, when);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews rv = new RemoteViews(context.getPackageName(), EtR.getLayoutId("et_notification"));
			rv.setTextViewText(EtR.getId("notify_name"), title);
			rv.setTextViewText(EtR.getId("notify_msg"), content);
			rv.setTextViewText(EtR.getId("notify_time"), time);
			rv.setImageViewBitmap(EtR.getId("notify_imageLog"), bitmap);
			notification.contentView = rv;
			// Every image notification uses request code 0, so with FLAG_UPDATE_CURRENT those with
			// matching intents share one PendingIntent whose extras come from the latest call.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			notificationManager.notify(uniqueId, notification);
		}
	}
}
