package net.ot24.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.ot24.util.PhoneUtils;

/**
 * SIP account the VoipService registers with, kept in the default SharedPreferences under
 * ot24_voip_* keys so the service can register again after the system restarts it.
 */
public class VoipProfile {

    public String host = "";

    public int port = 0;

    public String userId = "";

    public String password = "";

    /** Local SIP port. */
    public int localPort = 5060;

    public int tlsPort = 5061;

    public void bind(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        host = pref.getString("ot24_voip_host", "");
        port = pref.getInt("ot24_voip_port", 0);
        userId = pref.getString("ot24_voip_user", "");
        password = pref.getString("ot24_voip_pwd", "");
        localPort = pref.getInt("ot24_voip_local_port", 5060);
        tlsPort = pref.getInt("ot24_voip_tls_port", 5061);
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ot24_voip_host", host);
        editor.putInt("ot24_voip_port", port);
        editor.putString("ot24_voip_user", userId);
        editor.putString("ot24_voip_pwd", password);
        editor.putInt("ot24_voip_local_port", localPort);
        editor.putInt("ot24_voip_tls_port", tlsPort);
        editor.commit();
    }

    boolean isComplete() {
        return PhoneUtils.isValid(host) && port > 0 && PhoneUtils.isValid(userId);
    }

    /**
     * True when other is a complete account that differs from this one, so it should replace it.
     */
    public boolean accepts(VoipProfile other) {
        if (other == null || !other.isComplete()) {
            return false;
        }
        return !PhoneUtils.isEqual(host, other.host) || port != other.port
                || !PhoneUtils.isEqual(userId, other.userId)
                || !PhoneUtils.isEqual(password, other.password)
                || localPort != other.localPort || tlsPort != other.tlsPort;
    }

    /** sip:host:port, the registrar and proxy. */
    String getRealmUri() {
        return "sip:" + host + ":" + port;
    }

    @Override
    public String toString() {
        return "host:" + host + " port:" + port + " user:" + userId + " pwd:***" + " localPort:"
                + localPort + " tlsPort:" + tlsPort;
    }
}
