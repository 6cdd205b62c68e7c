/*
 * Started service that owns one OnlineWorker. The first start command creates the worker and
 * starts it, and any later start command while the worker exists calls stop on it instead. onBind
 * returns null, so the service cannot be bound, and onDestroy drops the worker reference without
 * calling it.
 */
package net.ot24.voip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public class OnlineService extends Service {

    OnlineWorker worker = null;

    static void log(String message) {
        LogWriter.log(LogType.Sip, "OnlineService:" + message);
    }

    boolean ensureWorker() {
        boolean created = false;
        if (worker == null) {
            created = true;
            worker = new OnlineWorker(this);
        }
        return created;
    }

    @Override
    public IBinder onBind(Intent intent) {
        log("onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("oncreate");
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        worker = null;
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        log("onStart");

        // Whether the worker is started or stopped depends only on whether it already existed.
        if (ensureWorker()) {
            worker.start();
        } else {
            worker.stop();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_NOT_STICKY keeps the system from recreating the service after it is killed; a new
        // start command is needed.
        return START_NOT_STICKY;
    }

}
