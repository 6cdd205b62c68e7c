/*
 * Runs one SIP account with at most one call. Public methods post work to the fsm's HandlerThread,
 * and onEvent reposts SofiaJni events there too, so sofia, profile, callState and remoteSdp change
 * only on that thread; registered and callState are volatile for readers elsewhere. doStart
 * creates the agent, runs its loop on a separate thread and registers. A call takes its local SDP
 * from the audio stream's port and its remote SDP from nua_i_state, starts audio when ready, and
 * endCall resets it. Once destroy has quit the thread, later posts are not run.
 */
package net.ot24.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.sip.SofiaException;
import net.ot24.sip.SofiaJni;
import net.ot24.util.PhoneUtils;

/**
 * Registration and call states of the SIP user agent (sip/SofiaJni) and the call's AudioStream.
 * Every request and every SIP event is handled in order on the fsm's own thread. What happens is
 * told to the app by broadcasts (CallBroadcastListener): <pkg>.INVITE (extra from) for an
 * incoming call, .RING when the called side rings, .ANSWER when it answers, .RESP (extra resp,
 * "code|text") with the final answer to an INVITE, .TERM when the call ends and .AUDIO_EXCEPTION
 * when the audio cannot start.
 * <p>
 * Events from SofiaJni.callback: nua_i_invite carries the caller's user name; nua_i_state carries
 * the call state as status and the remote SDP, once known, as message; nua_r_register and
 * nua_r_invite carry the response code and text; nua_i_terminated ends the call.
 */
class VoipFsm implements SofiaJni.Listener {

    /**
     * Registration lifetime asked of the registrar: 1800 seconds, 30 minutes.
     */
    static final int REGISTER_EXPIRE_SEC = 1800;

    /**
     * idle: no call; incoming: INVITE received, not yet ready; outgoing: INVITE sent, not yet
     * ready; active: call ready and audio started.
     */
    enum CallState {
        idle, incoming, outgoing, active
    }

    final Context context;

    final HandlerThread thread;

    final Handler handler;

    SofiaJni sofia = null;

    Thread sofiaLoop = null;

    final AudioStream stream = new AudioStream();

    VoipProfile profile = null;

    /**
     * Set from register responses on the fsm thread, read by isRegistered from any thread.
     */
    volatile boolean registered = false;

    volatile CallState callState = CallState.idle;

    /**
     * The latest remote SDP seen in nua_i_state during the current call; cleared by endCall.
     */
    String remoteSdp = null;

    VoipFsm(Context context) {
        // Holding the application context keeps the caller's context from being tied to the life
        // of the fsm thread.
        this.context = context.getApplicationContext();
        thread = new HandlerThread("VoipFsm");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    static void log(String message) {
        LogWriter.log(LogType.Sip, "VoipFsm:" + message);
    }

    void broadcast(String action, String extraName, String extraValue) {
        // The action is the package name, a dot and the suffix, so TERM becomes <package>.TERM;
        // setPackage limits delivery to this app's receivers.
        Intent intent = new Intent(context.getPackageName() + "." + action);
        intent.setPackage(context.getPackageName());
        if (extraName != null) {
            intent.putExtra(extraName, extraValue);
        }
        log("broadcast:" + action + (extraName == null ? "" : " " + extraName + "=" + extraValue));
        context.sendBroadcast(intent);
    }

    /**
     * (Re)creates the user agent for profile and registers.
     */
    public void start(final VoipProfile profile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doStart(profile);
            }
        });
    }

    void doStart(VoipProfile p) {
        // An incomplete profile returns before anything is torn down, so a running agent and its
        // registration stay as they were.
        if (p == null || !p.isComplete()) {
            log("start: incomplete profile " + p);
            return;
        }
        // The old agent is destroyed before the new one is created, which also clears registered.
        doDestroySofia();
        profile = p;
        try {
            sofia = new SofiaJni(this);
            sofia.create(false, profile.getRealmUri());
        } catch (Throwable e) {
            // Also the native library missing (UnsatisfiedLinkError): SIP is then unavailable.
            log("create:" + e);
            sofia = null;
            return;
        }
        // Captured in a final local so the loop thread keeps this agent even after a later doStart
        // replaces sofia.
        final SofiaJni s = sofia;
        sofiaLoop = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The agent's loop runs on this thread, off the fsm thread; a SofiaException
                    // only logs and ends the thread.
                    s.run();
                } catch (SofiaException e) {
                    log("run:" + e.getMessage());
                }
            }
        }, "SofiaLoop");
        sofiaLoop.start();
        // Registers right away on the fsm thread; the outcome arrives later as nua_r_register.
        doRegister();
    }

    public void register() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doRegister();
            }
        });
    }

    void doRegister() {
        // Without an agent, register is only logged, so it does nothing after a failed or skipped
        // doStart.
        if (sofia == null) {
            log("register: not started");
            return;
        }
        try {
            sofia.register(profile.userId, REGISTER_EXPIRE_SEC, profile.getRealmUri(), profile.password,
                    profile.localPort);
        } catch (SofiaException e) {
            log("register:" + e.getMessage());
        }
    }

    public void unregister() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sofia != null) {
                    sofia.unregister();
                }
                // Cleared at once, even with no agent, without waiting for any response.
                registered = false;
            }
        });
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isBusy() {
        return callState != CallState.idle;
    }

    /**
     * The INVITE goes to info.uri at the registrar; info.callParams, when given, holds the call
     * parameters and is appended to the registrar's URI as its parameters.
     */
    public void invite(final InviteInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // One call at a time: a new INVITE while busy is dropped with a log and no
                // broadcast.
                if (sofia == null || callState != CallState.idle) {
                    log("invite: " + (sofia == null ? "not started" : "busy"));
                    return;
                }
                // The audio socket opens first, so a failing engine aborts before any INVITE is
                // sent; localSdp has already broadcast AUDIO_EXCEPTION.
                String sdp = localSdp();
                if (sdp == null) {
                    return;
                }
                String realm = profile.getRealmUri();
                if (PhoneUtils.isValid(info.callParams)) {
                    // Example: realm R with callParams a=1;b=2 becomes R;a=1;b=2.
                    realm = realm + ";" + info.callParams;
                }
                try {
                    // Set before the native call, so a failing invite goes through endCall as a
                    // call and broadcasts TERM.
                    callState = CallState.outgoing;
                    sofia.invite(info.uri, realm, sdp);
                } catch (SofiaException e) {
                    log("invite:" + e.getMessage());
                    endCall();
                }
            }
        });
    }

    public void answer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Answering only sends the SDP; callState becomes active when nua_i_state reports
                // ready.
                if (sofia == null || callState != CallState.incoming) {
                    log("answer: no incoming call");
                    return;
                }
                String sdp = localSdp();
                if (sdp == null) {
                    return;
                }
                try {
                    sofia.answer(sdp);
                } catch (SofiaException e) {
                    log("answer:" + e.getMessage());
                    endCall();
                }
            }
        });
    }

    public void deny() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only a pending incoming call is declined; in any other state deny just ends the
                // call locally, broadcasting TERM if there was one.
                if (sofia != null && callState == CallState.incoming) {
                    try {
                        sofia.decline();
                    } catch (SofiaException e) {
                        log("decline:" + e.getMessage());
                    }
                }
                endCall();
            }
        });
    }

    public void hangup() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                doHangup();
            }
        });
    }

    void doHangup() {
        if (sofia != null) {
            try {
                // Each state has its own ending: cancel for an INVITE we sent, decline for one we
                // received, hangup for an active call; idle sends nothing.
                switch (callState) {
                case outgoing:
                    sofia.cancel();
                    break;
                case incoming:
                    sofia.decline();
                    break;
                case active:
                    sofia.hangup();
                    break;
                default:
                    break;
                }
            } catch (SofiaException e) {
                log("hangup:" + e.getMessage());
            }
        }
        // Runs even when the native step failed or there is no agent, so the app gets TERM for any
        // call it had.
        endCall();
    }

    public void sendDTMF(final String digit) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // DTMF outside an active call is dropped without a log.
                if (sofia != null && callState == CallState.active) {
                    sofia.sendDTMF(digit);
                }
            }
        });
    }

    public void destroy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The call ends before unregistering, the agent is destroyed before the audio is
                // released, and quitting the thread comes last so this runnable can finish.
                doHangup();
                if (sofia != null) {
                    sofia.unregister();
                }
                doDestroySofia();
                stream.release();
                thread.quit();
            }
        });
    }

    void doDestroySofia() {
        // Registration is lost with the agent, whether or not one existed.
        registered = false;
        if (sofia != null) {
            try {
                sofia.destroy();
            } catch (SofiaException e) {
                log("destroy:" + e.getMessage());
            }
            sofia = null;
        }
        sofiaLoop = null;
    }

    /**
     * Opens the call's audio socket and gives the SDP offering it, or null (AUDIO_EXCEPTION) when
     * the audio engine fails.
     */
    String localSdp() {
        // A port of zero or below means the audio engine could not open its socket.
        int port = stream.init(context);
        if (port <= 0) {
            log("audio init:" + port);
            stream.release();
            broadcast("AUDIO_EXCEPTION", null, null);
            return null;
        }
        // The SDP template from VoipConfig takes the local audio port as its format argument.
        return String.format(VoipConfig.getInstance(context).getSdpTemplate(), port);
    }

    /**
     * The remote's audio address from its SDP: c=IN IP4 host and m=audio port.
     */
    void setRemote(String sdp) {
        String host = null;
        int port = 0;
        // Splits on LF or CRLF; a later c= or m=audio line overwrites an earlier one, so the last
        // wins.
        for (String line : sdp.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("c=IN IP4 ")) {
                host = line.substring("c=IN IP4 ".length()).trim();
            } else if (line.startsWith("m=audio ")) {
                String[] parts = line.split(" ");
                try {
                    // For "m=audio 4000 RTP/AVP 0", parts[1] is 4000.
                    port = Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    port = 0;
                }
            }
        }
        // A missing host or an unparsable or zero port leaves the stream's remote address as it
        // was.
        if (host != null && port != 0) {
            stream.setRemote(host, port);
        }
    }

    void startAudio() {
        if (remoteSdp != null) {
            setRemote(remoteSdp);
        }
        // Without a usable remote address the call stays active without audio; the app only gets
        // AUDIO_EXCEPTION.
        if (!stream.isReady()) {
            log("audio: no remote address");
            broadcast("AUDIO_EXCEPTION", null, null);
            return;
        }
        int ret = stream.start(new PlaybackStartListener() {
            @Override
            public void onPlaybackStarted() {
                log("playback started");
            }
        });
        // A negative result resets the stream, but the call itself is not ended.
        if (ret < 0) {
            log("audio start:" + ret);
            stream.reset();
            broadcast("AUDIO_EXCEPTION", null, null);
        }
    }

    void endCall() {
        // TERM goes out only for a real call, so a hangup followed by nua_i_terminated gives a
        // single TERM.
        boolean wasInCall = callState != CallState.idle;
        callState = CallState.idle;
        remoteSdp = null;
        stream.reset();
        if (wasInCall) {
            broadcast("TERM", null, null);
        }
    }

    @Override
    public void onEvent(final int event, final int status, final String message) {
        // Called from the Sofia loop thread; reposting keeps every state change on the fsm thread,
        // in arrival order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleEvent(event, status, message);
            }
        });
    }

    void handleEvent(int event, int status, String message) {
        switch (event) {
        case SofiaJni.nua_r_register:
            // Provisional responses below 200 leave the flag alone; 2xx sets it and any other
            // final code clears it.
            if (status >= 200) {
                registered = status < 300;
            }
            break;
        case SofiaJni.nua_i_invite:
            // A second INVITE during a call is only logged here, and callState is unchanged.
            if (callState != CallState.idle) {
                log("invite while busy");
                break;
            }
            callState = CallState.incoming;
            broadcast("INVITE", "from", message);
            break;
        case SofiaJni.nua_r_invite:
            // Only while the INVITE is still ours: after a cancel the call has ended (TERM).
            if (status >= 200 && callState == CallState.outgoing) {
                // For example, code 486 with text "Busy Here" becomes resp=486|Busy Here; a null
                // text gives 486|.
                broadcast("RESP", "resp", status + "|" + (message == null ? "" : message));
            }
            break;
        case SofiaJni.nua_i_state:
            // Only a message with an audio media line is kept as SDP; other state messages leave
            // the previous one.
            if (message != null && message.contains("m=audio")) {
                remoteSdp = message;
            }
            onCallState(status);
            break;
        case SofiaJni.nua_i_terminated:
            endCall();
            break;
        default:
            break;
        }
    }

    void onCallState(int state) {
        switch (state) {
        case SofiaJni.nua_callstate_proceeding:
        case SofiaJni.nua_callstate_early:
            // Ringing is reported only for calls placed by this side.
            if (callState == CallState.outgoing) {
                broadcast("RING", null, null);
            }
            break;
        case SofiaJni.nua_callstate_ready:
            // Ready is acted on once: after the switch to active, a repeated ready does nothing.
            if (callState == CallState.outgoing || callState == CallState.incoming) {
                boolean outgoing = callState == CallState.outgoing;
                callState = CallState.active;
                startAudio();
                // Audio has already started by now; incoming calls get no ANSWER broadcast.
                if (outgoing) {
                    broadcast("ANSWER", null, null);
                }
            }
            break;
        case SofiaJni.nua_callstate_terminated:
            // Same reset as nua_i_terminated; whichever comes second finds the call idle and is
            // silent.
            endCall();
            break;
        default:
            break;
        }
    }
}
