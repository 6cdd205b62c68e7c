package net.ot24.voip;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

/**
 * Keeps the phone reachable for a call announced by push: holds the CPU and Wi-Fi awake and has
 * VoipService register with the saved account, so the INVITE that follows gets through. It lets go
 * on stop, or after ONLINE_MS, and then ends OnlineService.
 */
class OnlineWorker {

    static final long ONLINE_MS = 60000L;

    final Context context;

    final Handler handler = new Handler();

    PowerManager.WakeLock wakeLock;

    WifiManager.WifiLock wifiLock;

    VoipClient client;

    final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            log("timeout");
            stop();
        }
    };

    OnlineWorker(Context context) {
        this.context = context;
    }

    static void log(String message) {
        LogWriter.log(LogType.Sip, "OnlineWorker:" + message);
    }

    public void start() {
        log("start");
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ot24:online");
        wakeLock.acquire(ONLINE_MS);
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "ot24:online");
            wifiLock.acquire();
        }
        client = new VoipClient(context);
        client.bind();
        // null: VoipService registers with the account it has saved.
        client.start(null);
        handler.postDelayed(timeout, ONLINE_MS);
    }

    public void stop() {
        log("stop");
        handler.removeCallbacks(timeout);
        if (client != null) {
            client.unbind();
            client = null;
        }
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            wifiLock = null;
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        if (context instanceof Service) {
            ((Service) context).stopSelf();
        }
    }
}
