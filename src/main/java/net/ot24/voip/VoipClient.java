/*
 * Wraps a VoipService binding so callers can issue call commands without waiting for the
 * connection. Each command becomes a Runnable passed to run(), which, under the pending list's
 * lock, runs it at once, queues it or drops it. The ServiceConnection drains that queue when the
 * binder arrives, and unbind empties it, so queued commands do not carry over to a later binding.
 * The static settings methods skip the service and go straight to the shared VoipConfig instance.
 */
package net.ot24.voip;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

/**
 * Client side of VoipService for the call modules. bind starts the service (it keeps the
 * registration after every client has gone) and binds to it; calls made before the connection
 * is up are queued and run once it is. The static members read and write VoipConfig.
 */
public class VoipClient {

    final Context context;

    /**
     * Written only while holding pending's monitor: set from the binder on connect, cleared on
     * disconnect or unbind.
     */
    VoipService service = null;

    boolean bound = false;

    /**
     * Commands waiting for the connection; its monitor also guards service.
     */
    final List<Runnable> pending = new ArrayList<Runnable>();

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            List<Runnable> queued;
            synchronized (pending) {
                service = ((LocalBinder) binder).getService();
                // Copied and cleared in the same lock that sets service, so a racing run() either
                // queues before the copy or sees the service and runs directly; no op is lost or
                // run twice.
                queued = new ArrayList<Runnable>(pending);
                pending.clear();
            }
            // Runs outside the lock, so an op may itself call run() without blocking.
            for (Runnable r : queued) {
                r.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (pending) {
                // bound stays true, so later commands queue until the system connects the service
                // again.
                service = null;
            }
        }
    };

    public VoipClient(Context context) {
        this.context = context;
    }

    static void log(String message) {
        LogWriter.log(LogType.Sip, "VoipClient:" + message);
    }

    public void bind() {
        // A repeat bind does nothing; if bindService returns false, bound stays false and later
        // commands are dropped.
        if (bound) {
            return;
        }
        Intent intent = new Intent(context, VoipService.class);
        context.startService(intent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        log("bind:" + bound);
    }

    public void unbind() {
        // Queued commands are discarded, not run.
        synchronized (pending) {
            pending.clear();
            service = null;
        }
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
        log("unbind");
    }

    /**
     * Runs op now when connected, later when a bind is under way; dropped when not bound.
     */
    void run(final Runnable op) {
        synchronized (pending) {
            if (service == null) {
                if (bound) {
                    pending.add(op);
                } else {
                    log("not bound, dropped");
                }
                return;
            }
        }
        // Runs on the caller's thread when already connected.
        op.run();
    }

    public void start(final VoipProfile profile) {
        run(new Runnable() {
            @Override
            public void run() {
                service.start(profile);
            }
        });
    }

    public void register() {
        run(new Runnable() {
            @Override
            public void run() {
                service.register();
            }
        });
    }

    public void unregister() {
        run(new Runnable() {
            @Override
            public void run() {
                service.unregister();
            }
        });
    }

    public boolean isRegistered() {
        // Reads the field once so a concurrent disconnect cannot null it between the check and the
        // call; unlike the commands, this reports false instead of queuing while not connected.
        VoipService s = service;
        return s != null && s.isRegistered();
    }

    public void answer() {
        run(new Runnable() {
            @Override
            public void run() {
                service.answer();
            }
        });
    }

    public void deny() {
        run(new Runnable() {
            @Override
            public void run() {
                service.deny();
            }
        });
    }

    public void hangup() {
        run(new Runnable() {
            @Override
            public void run() {
                service.hangup();
            }
        });
    }

    public void sendDTMF(final char digit) {
        run(new Runnable() {
            @Override
            public void run() {
                service.sendDTMF(String.valueOf(digit));
            }
        });
    }

    /**
     * Calls number; key (the account's call parameters, "name=value;..." pairs) goes with the
     * INVITE.
     */
    public void call(String number, String key) {
        // Built on the caller's thread before run(), so the same InviteInfo is used whether the op
        // runs now or later.
        final InviteInfo info = new InviteInfo(number, key);
        run(new Runnable() {
            @Override
            public void run() {
                service.invite(info);
            }
        });
    }

    /** SelfCallModule.AUDIO_QUALITY_STANDARD (0, G.729) or AUDIO_QUALITY_HIGH (1, iLBC). */
    public static int getAudioQuality(Context context) {
        // Any codec other than iLBC reports standard.
        return VoipConfig.getInstance(context).getCodec() == VoipConfig.PT_ILBC ? 1 : 0;
    }

    public static void setAudioQuality(Context context, int quality) {
        // Any value other than 1 selects G.729.
        if (quality == 1) {
            VoipConfig.getInstance(context).useIlbc();
        } else {
            VoipConfig.getInstance(context).useG729();
        }
    }

    public static boolean isEchoOn(Context context) {
        // Any nonzero echo setting counts as on.
        return VoipConfig.getInstance(context).getEcho() != 0;
    }

    public static void setEchoOn(Context context, boolean on) {
        // Turning on stores VoipConfig.DEF_ECHO, not a level set earlier; off stores 0.
        VoipConfig.getInstance(context).setEcho(on ? VoipConfig.DEF_ECHO : 0);
    }

    public static int getAgc(Context context) {
        return VoipConfig.getInstance(context).getAgc();
    }

    public static void setAgc(Context context, int agc) {
        VoipConfig.getInstance(context).setAgc(agc);
    }
}
