/*
 * Android service that keeps a push client (PushStateMachine) running according to a persisted
 * PushProfile and a persisted stop flag. onCreate loads both from default SharedPreferences. Each
 * start command is routed by its "start_from" extra to client start, ping, stop or system start.
 * The sticky return lets the system restart the service with a null intent, which is treated as a
 * system start. A stop persists the flag, so later pings and system starts do nothing until an
 * explicit client start clears it.
 */
package net.ot24.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public class PushService extends Service
{
	static void log(String msg)
    {
		LogWriter.log(LogType.Push, "PushService:" + msg);
    }
	
	/**
	 * Mirrors the "_push_stop_flag" preference. setStopFlag and clearStopFlag write it back only
	 * when the value actually changes.
	 */
	boolean stopFlag = false;
	PushProfile profile = null;
	PushStateMachine client = null;

    void loadStopFlag() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        stopFlag = prefs.getBoolean("_push_stop_flag", false);
    }

    void handleIntent(Intent intent) {
        if (intent == null) {
            startOnSystem();
        } else {
            int source = intent.getIntExtra("start_from", 0);
            switch (source) {
                case 1:
                    startClient(intent);
                    break;
                case 2:
                    startPing();
                    break;
                case 3:
                    handleStop();
                    break;
                default:
                    startOnSystem();
                    break;
            }
        }
    }
    
    void startClient(Intent intent) {
        log("onClientStart");
        clearStopFlag();

        PushProfile newProfile = null;
        if (intent.getExtras() != null) {
            newProfile = (PushProfile)intent.getExtras().getSerializable("profile");
        }

        boolean changed = false;
        // profile is not null here, because onCreate runs initProfile before any start command
        // reaches the service. A missing or unchanged profile keeps the current one.
        if (newProfile != null && profile.differsFrom(newProfile)) {
            profile = newProfile;
            profile.saveToPreferences(this);
            changed = true;
        }

        boolean created = ensureClient();
        // A new client or a changed profile needs a full start and a fresh alarm schedule, with
        // the first alarm half an hour later via PushSupervisor. Otherwise the existing client
        // only reconnects.
        if (created || changed) {
            client.startWithProfile(profile);
            PushSupervisor.sendScheduleBroadcast(this);
        } else {
            client.reconnect();
        }
    }

    boolean isStopped() {
        return stopFlag;
    }
    void setStopFlag() {
        if (stopFlag != true) {
            stopFlag = true;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("_push_stop_flag", stopFlag);
            editor.commit();
        }
    }
    void clearStopFlag() {
        if (stopFlag != false) {
            stopFlag = false;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("_push_stop_flag", stopFlag);
            editor.commit();
        }
    }

    void initProfile() {
        profile = new PushProfile();
        profile.loadFromPreferences(this);
    }

    boolean ensureClient() {
        if (client == null) {
            client = new PushStateMachine(this);
            return true;
        }
        return false;
    }

    void startPing() {
        log("onPingStart");
        // Pings are ignored while stopped. After the service is recreated, the first ping creates
        // and starts the client instead of pinging it.
        if (!isStopped()) {
            if (ensureClient()) {
                client.startWithProfile(profile);
            } else {
                client.ping();
            }
        }
    }
    void startOnSystem() {
        log("onSystemStart");
        startPing();
    }

    void handleStop() {
        log("onStopStart");
        // Cancels the repeating alarm before persisting the stop flag. stopSelf then leads to
        // onDestroy, which destroys the client.
        PushSupervisor.sendCancelBroadcast(this);
        setStopFlag();
        stopSelf();
    }

	@Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        log( "onCreate");
        loadStopFlag();
        initProfile();
    }

    @Override
    public void onDestroy()
    {
        log( "onDestroy");
        if(client != null) {
            client.destroy();
            client = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        log("onStartCommand");
        
        onStart(intent, startId);
        
        return START_STICKY;
    }
}
