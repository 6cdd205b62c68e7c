/*
 * Wraps a native SIP library through JNI behind one context handle. create must run first and
 * stores the handle that every later call passes to its native counterpart. Each checked wrapper
 * turns a negative native result into a SofiaException naming the call and code, while unregister
 * and sendDTMF do not throw. destroy releases the handle and resets it to 0, and callback logs
 * each incoming event and hands it to the Listener given at construction.
 */
package net.ot24.sip;

import net.ot24.util.Ensure;
import net.ot24.util.PhoneUtils;
import net.ot24.et.log.LogWriter;

public class SofiaJni {

    /**
     * Event codes; the nua_callstate_* group below is a separate numbering, so values overlap
     * (nua_i_state and nua_callstate_completed are both 7).
     */
    public static final int nua_i_invite = 1;

    public static final int nua_i_state = 7;

    public static final int nua_i_active = 5;

    public static final int nua_i_terminated = 6;

    public static final int nua_i_options = 10;

    public static final int nua_r_register = 29;

    public static final int nua_r_invite = 31;

    public static final int nua_callstate_authenticating = 1;

    public static final int nua_callstate_calling = 2;

    public static final int nua_callstate_proceeding = 3;

    public static final int nua_callstate_completing = 4;

    public static final int nua_callstate_ready = 8;

    public static final int nua_callstate_terminating = 9;

    public static final int nua_callstate_terminated = 10;

    public static final int nua_callstate_received = 5;

    public static final int nua_callstate_early = 6;

    public static final int nua_callstate_completed = 7;

    public static final int nua_callstate_init = 0;

    public static final int nua_r_set_params = 23;

    /**
     * Set once by the constructor, which rejects null through Ensure.check, so callback can use it
     * without a null test.
     */
    Listener mListener = null;

    /**
     * Native context handle; 0 means not yet created or already destroyed.
     */
    long mSofiaCtx = 0L;

    static {
        // Loads the native library once, when the class is first initialized, before any native
        // method can be called.
        try {
            System.loadLibrary("ot24_sofia");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public SofiaJni(Listener listener) {
        Ensure.check(listener != null, "listener == null");
        mListener = listener;
    }

    public void create(boolean syslog, String proxyUri) throws SofiaException {

        // The URI check runs before the native call, so an invalid proxy never reaches
        // createNative.
        Ensure.check(PhoneUtils.isValid(proxyUri), "proxyUri is empty.");

        long ctx = createNative(syslog, proxyUri);

        // A negative handle is an error code; for example, -3 raises "createNative:-3" and leaves
        // mSofiaCtx unchanged.
        if (ctx < 0) {
            throw new SofiaException("createNative:" + ctx);
        }

        mSofiaCtx = ctx;

    }

    // return:
    //
    // SUCCESS: context handle
    // FAIL: minus
    //
    native long createNative(boolean syslog, String proxyUri);

    public void destroy() throws SofiaException {
        // Destroying twice, or before create, is a quiet no-op.
        if (mSofiaCtx == 0L) {
            return;
        }

        int ret = destroyNative(mSofiaCtx);
        // The handle is cleared before the result is checked, so even a failed destroy leaves the
        // object at 0 and a second destroy returns at once.
        mSofiaCtx = 0L;
        if (ret < 0) {
            throw new SofiaException("destroyNative:" + ret);
        }
    }

    // return:
    //
    // FAIL: minus
    //
    native int destroyNative(long sofiaCtx);

    public void run() throws SofiaException {

        Ensure.check(mSofiaCtx != 0L, "do not call run before create.");

        int ret = runNative(mSofiaCtx);

        if (ret < 0) {
            throw new SofiaException("runNative:" + ret);
        }

    }

    native int runNative(long sofiaCtx);

    public void register(String username, int expireSec, String realmUri, String password,
            int listPort) throws SofiaException {

        int ret = regsitarNative(mSofiaCtx, username, expireSec, realmUri, password, listPort);

        if (ret < 0) {
            throw new SofiaException("regsiterNative:" + ret);
        }

    }

    public void unregister() {
        // The native result is discarded, so a failed unregister goes unreported.
        unregisterNative(mSofiaCtx);
    }

    native int regsitarNative(long sofiaCtx, String username, int expireSec, String realmUri,
            String password, int listPort);

    native int unregisterNative(long sofiaCtx);

    public void invite(String username, String realmUri, String sdp) throws SofiaException {
        int ret = inviteNative(mSofiaCtx, username, realmUri, sdp);

        if (ret < 0) {
            throw new SofiaException("infoNative:" + ret);
        }
    }

    native int inviteNative(long sofiaCtx, String username, String realmUri, String sdp);

    public void info(String body) throws SofiaException {
        int ret = infoNative(mSofiaCtx, body);
        if (ret < 0) {
            throw new SofiaException("infoNative:" + ret);
        }
    }

    /**
     * Sends the digit as an INFO body with a fixed duration of 160; for "5" the body is
     * "Signal=5\r\nDuration=160\r\n". A failure is printed, not thrown.
     */
    public void sendDTMF(String digit) {

        try {
            info(String.format("Signal=%s\r\nDuration=%d\r\n", digit, 160));
        } catch (SofiaException e) {
            e.printStackTrace();
        }
    }

    native int infoNative(long sofiaCtx, String body);

    public void answer(String sdp) throws SofiaException {
        int ret = answerNative(mSofiaCtx, sdp);
        if (ret < 0) {
            throw new SofiaException("answerNative:" + ret);
        }
    }

    native int answerNative(long sofiaCtx, String sdp);

    public void hangup() throws SofiaException {
        int ret = hangupNative(mSofiaCtx);
        if (ret < 0) {
            throw new SofiaException("hangupNative:" + ret);
        }
    }

    native int hangupNative(long sofiaCtx);

    public void cancel() throws SofiaException {
        int ret = cancelNative(mSofiaCtx);
        if (ret < 0) {
            throw new SofiaException("cancelNative:" + ret);
        }
    }

    native int cancelNative(long sofiaCtx);

    public void decline() throws SofiaException {
        int ret = declineNative(mSofiaCtx);
        if (ret < 0) {
            throw new SofiaException("declineNative:" + ret);
        }
    }

    native int declineNative(long sofiaCtx);

    /**
     * Logs event, status and message, forwards them unchanged to the listener, and returns 0 in
     * every case.
     */
    public int callback(int event, int status, String message) {

        LogWriter.log(LogWriter.LogType.Sip,
                "SofiaJni.callback()"
                        + "\n" + "event:" + event
                        + "\n" + "status:" + status
                        + "\n" + "data:" + message);

        mListener.onEvent(event, status, message);
        return 0;
    }

    public interface Listener {
        void onEvent(int event, int status, String message);
    }

}
