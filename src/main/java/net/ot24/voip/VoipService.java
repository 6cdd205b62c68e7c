/*
 * Bound service that owns the current VoipProfile and a VoipFsm. onCreate builds and binds a
 * profile, start accepts a new profile and starts or re-registers the state machine, and the
 * call-control methods forward to the state machine when one exists and otherwise do nothing.
 * onDestroy destroys the state machine, and START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package net.ot24.voip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public class VoipService extends Service {

    VoipProfile profile = null;

    VoipFsm fsm = null;

    final IBinder binder = new LocalBinder(this);

    static void log(String message) {
        LogWriter.log(LogType.Sip, "VoipService:" + message);
    }

    public void initProfile() {
        profile = new VoipProfile();
        profile.bind(this);
    }

    public void invite(InviteInfo info) {
        log("invite:" + info.uri);
        if (fsm != null) {
            fsm.invite(info);
        }
    }

    public void start(VoipProfile profile) {
        log("start");
        boolean created = false;
        boolean changed = false;
        // A null argument keeps the current profile; a new one replaces it only if the current
        // profile accepts it, and is then saved.
        if (profile != null) {
            if (this.profile.accepts(profile)) {
                this.profile = profile;
                this.profile.save(this);
                changed = true;
            }
        }

        if (this.profile == null) {
            log("mProfile == null, not start VoipFsm");
            return;
        }

        // A full start runs when the profile changed or the state machine was just created;
        // otherwise only a new registration is sent.
        created = ensureFsm();

        if (changed || created) {
            fsm.start(this.profile);
        } else {
            fsm.register();
        }

    }

    public void sendDTMF(String digit) {
        log("sendDTMF:" + digit);

        if (fsm != null) {
            fsm.sendDTMF(digit);
        }
    }

    boolean ensureFsm() {
        boolean created = false;
        // Returns true only when this call created the state machine, which tells start to run a
        // full start.
        if (fsm == null) {
            created = true;
            fsm = new VoipFsm(this);
        }

        return created;
    }

    public void register() {
        log("register");
        if (fsm != null) {
            fsm.register();
        }
    }

    public boolean isRegistered() {
        log("isRegistered");
        // Without a state machine the service reports not registered.
        if (fsm == null) {
            return false;
        }
        return fsm.isRegistered();
    }

    public void unregister() {
        log("unregister");
        if (fsm != null) {
            fsm.unregister();
        }
    }

    public void answer() {
        log("answer");
        if (fsm != null) {
            fsm.answer();
        }
    }

    public void deny() {
        log("deny");
        if (fsm != null) {
            fsm.deny();
        }
    }

    public void hangup() {
        log("hangup");
        if (fsm != null) {
            fsm.hangup();
        }
    }

    public boolean isBusy() {
        log("isBusy");
        return fsm == null ? false : fsm.isBusy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        log("onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("oncreate");
        initProfile();
    }

    @Override
    public void onDestroy() {
        log("ondestroy");
        // The state machine is destroyed and dropped, so later calls become no-ops until start
        // creates a new one.
        if (fsm != null) {
            fsm.destroy();
            fsm = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        log("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
