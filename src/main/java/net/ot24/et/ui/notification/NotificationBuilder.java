/*
 * Wraps Notification.Builder for use inside this package. The constructor copies a legacy
 * Notification's fields plus extra arguments into the builder, the optional action and style
 * methods add to it, and build() produces the result. Styles and actions must be set before
 * build() to take effect.
 */
package net.ot24.et.ui.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * 包级Utils（仅包内可访问）
 */
@TargetApi(16)
class NotificationBuilder {
	
	private Notification.Builder builder;
	
	/**
	 * Flag bits become booleans: flags holding FLAG_ONGOING_EVENT and FLAG_AUTO_CANCEL yield
	 * setOngoing(true) and setAutoCancel(true) with setOnlyAlertOnce(false). FLAG_HIGH_PRIORITY
	 * decides whether the full-screen intent is high priority.
	 */
	public NotificationBuilder(Context context, Notification notification,
			CharSequence contentTitle, CharSequence contentText,
			CharSequence contentInfo, RemoteViews tickerView, int number,
			PendingIntent contentIntent, PendingIntent fullScreenIntent,
			Bitmap largeIcon, int progressMax, int progress,
			boolean progressIndeterminate, boolean useChronometer,
			int priority, CharSequence subText) {
		this.builder = new Notification.Builder(context)
		.setWhen(notification.when)
		.setSmallIcon(notification.icon, notification.iconLevel)
		.setContent(notification.contentView)
		.setTicker(notification.tickerText, tickerView)
		.setSound(notification.sound, notification.audioStreamType)
		.setVibrate(notification.vibrate)
		.setLights(notification.ledARGB,
				notification.ledOnMS, notification.ledOffMS)
		.setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
		.setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
		.setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
		.setDefaults(notification.defaults)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setSubText(subText)
		.setContentInfo(contentInfo)
		.setContentIntent(contentIntent)
		.setDeleteIntent(notification.deleteIntent)
		.setFullScreenIntent(fullScreenIntent,
				(notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
		.setLargeIcon(largeIcon)
		.setNumber(number)
		.setUsesChronometer(useChronometer)
		.setPriority(priority)
		.setProgress(progressMax, progress, progressIndeterminate);
	}
	
	public Notification build(){
		// Each call builds from the builder's current settings.
		return builder.build();
	}
	
	public void addAction(int icon, CharSequence title,
			PendingIntent intent){
		builder.addAction(icon, title, intent);
	}
	
	public void setBigPictureStyle(CharSequence bigContentTitle,
			boolean hasSummaryText,CharSequence summaryText, Bitmap bigPicture){
		// Passing builder to the style's constructor attaches the style, so the local need not be
		// kept; the builder holds one style, so the last set*Style call wins.
		Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder)
		.setBigContentTitle(bigContentTitle)
		.bigPicture(bigPicture);
		// A false hasSummaryText leaves the summary unset whatever summaryText holds.
		if (hasSummaryText) style.setSummaryText(summaryText);
	}
	
	public void setBigTextStyle(CharSequence bigContentTitle,
			boolean hasSummaryText,CharSequence summaryText, CharSequence bigText){
		Notification.BigTextStyle style = new Notification.BigTextStyle(builder)
		.setBigContentTitle(bigContentTitle)
		.bigText(bigText);
		if (hasSummaryText) style.setSummaryText(summaryText);
	}
	
	public void setInboxStyle(CharSequence bigContentTitle,
			boolean hasSummaryText,CharSequence summaryText, ArrayList lines){
		Notification.InboxStyle style = new Notification.InboxStyle(builder)
		.setBigContentTitle(bigContentTitle);
		if (hasSummaryText) style.setSummaryText(summaryText);
		// lines must be non-null and each element a CharSequence, or the cast throws; lines are
		// added in list order.
		for (Object line:lines) {
			style.addLine((CharSequence)line);
		}
	}
	
}
