/*
 * Process-wide voice settings held in one instance made by the first getInstance call and loaded
 * then from the default shared preferences. Codec, echo mode, stream type and AGC level each have
 * a getter and a setter. A setter writes a preference only when the value changes and commits it
 * at once. The codec also decides the encoded frame size and the SDP media template, and getStream
 * lets a fixed list of devices and brands override the stored stream type.
 */
package net.ot24.voip;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;

public class VoipConfig {

    ///////////////////////////////////////////////////////////////
    // 与 Codec 相关的参数
    //

    static final int PT_G729 = 18;

    /**
     * RTP payload types; the SDP templates below use the same numbers.
     */
    static final int PT_ILBC = 98;

    // 用作编码帧缓冲区的字节数
    public int getEncodedFrameSize() {
        // iLBC gives 38 and every other stored codec gives 20. AudioDevice.encodedFrameSize takes
        // this value, and RecordThread sizes its encoded buffer from it.
        switch (codec) {
            case PT_ILBC:
                return 38;
            default:
                return 20;
        }

    }

    public int getCodec() {
        // Any stored value other than PT_ILBC maps to PT_G729, so a stored 0 yields 18.
        switch (codec) {
            case PT_ILBC:
                return PT_ILBC;
            default:
                return PT_G729;
        }
    }

    /**
     * %d is filled with the local media port; formatting with 4000 gives "m=audio 4000 RTP/AVP 18
     * 101" for G.729. Payload 101 carries DTMF telephone events 0 to 16, and packets are 20 ms.
     */
    public String getSdpTemplate() {
        String template;
        switch (codec) {
            case PT_ILBC:
                template = "m=audio %d RTP/AVP 98 101\n" +
                        "a=rtpmap:98 iLBC/8000/1\n" +
                        "a=fmtp:98 mode=20\n" +
                        "a=rtpmap:101 telephone-event/8000\n" +
                        "a=fmtp:101 0-16\n" +
                        "a=ptime:20";
                break;
            case PT_G729:
            default:
                template = "m=audio %d RTP/AVP 18 101\n" +
                        "a=rtpmap:18 G729/8000\n" +
                        "a=rtpmap:101 telephone-event/8000\n" +
                        "a=fmtp:101 0-16\n" +
                        "a=ptime:20";
                break;
        }

        return template;
    }

    void setCodec(int codec) {
        // Equal values skip the write; any other int is stored as is, and getCodec maps unknown
        // ones to G.729.
        if (this.codec == codec) {
            return;
        }

        this.codec = codec;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ot24_voip_codec", this.codec);
        editor.commit();
    }

    public void useG729() {
        setCodec(PT_G729);
    }

    public void useIlbc() {
        setCodec(PT_ILBC);
    }

    /**
     * Default until load replaces it with the stored preference.
     */
    int codec = PT_G729;

    ///////////////////////////////////////////////////////////////
    // 与回音相关的配置

    // 防回声模式
    static final int DEF_ECHO = 1;

    /**
     * Becomes AudioDevice.echoMode for each new device.
     */
    int echo = DEF_ECHO;

    public int getEcho() {
        return echo;
    }

    public void setEcho(int value) {

        if (echo == value) {
            return;
        }

        echo = value;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ot24_voip_echo", echo);
        editor.commit();
    }

    ///////////////////////////////////////////////////////////////
    // 与声音输出配置相关的配置

    // type of stream for audio track.
    // 0: STREAM_VOICE_CALL
    // 1: STREAM_SYSTEM
    // 2: STREAM_RING
    // 3: STREAM_MUSIC
    // 4: STREAM_ALARM
    // 5: STREAM_NOTIFICATION
    // 6: STREAM_BLUETOOTH_SCO
    static final int DEF_STREAM_TYPE = AudioManager.STREAM_VOICE_CALL;

    int stream = DEF_STREAM_TYPE;

    /**
     * Compared case-insensitively with Build.DEVICE; a match forces STREAM_MUSIC.
     */
    static final String[] deviceModels = {
            "lenovo13_td",
            "Z7",
            "hwC8813Q",
            "hwc8813",
            "lc1810_8720"
    };

    static final String[] brands = {
            "archos"
    };

    // 列表中的机型固定使用 STREAM_MUSIC
    public int getStream() {

        // The device and brand lists take precedence over the stored value, so setStream has no
        // effect on listed devices.
        String device = Build.DEVICE;

        for (String s : deviceModels) {
            if (s != null && s.equalsIgnoreCase(device)) {
                return AudioManager.STREAM_MUSIC;
            }
        }

        String brand = Build.BRAND;

        for (String s : brands) {
            if (s != null && s.equalsIgnoreCase(brand)) {
                return AudioManager.STREAM_MUSIC;
            }
        }

        return stream;

    }

    public void setStream(int value) {

        if (stream == value) {
            return;
        }

        stream = value;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ot24_voip_stream", stream);
        editor.commit();

    }

    ///////////////////////////////////////////////////////////////
    // 与自动增益相关的配置

    // Automatic gain control mode, 0 - 8
    static final int DEF_AGC_MODE = 2;

    int agc = DEF_AGC_MODE;

    public int getAgc() {
        return agc;
    }

    public void setAgc(int value) {

        // Clamped to 0..8 before the equality test, so 12 stores 8 and -1 stores 0.
        if (value > 8) {
            value = 8;
        } else if (value < 0) {
            value = 0;
        }

        if (agc == value) {
            return;
        }

        agc = value;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ot24_voip_agc", agc);
        editor.commit();
    }

    static final int DEF_INVITE_DELAY = 2;

    int inviteDelay = DEF_INVITE_DELAY;



    /**
     * Context from the first getInstance call, reused by every setter.
     */
    Context context;

    VoipConfig(Context context) {
        this.context = context;
        load(this.context);
    }

    static VoipConfig instance;

    public static VoipConfig getInstance(Context context) {
        // Only the first context is kept; later calls return the same instance regardless of the
        // context passed.
        if (instance == null) {
            instance = new VoipConfig(context);
        }
        return instance;
    }

    void load(Context context) {

        // Missing keys fall back to the DEF_* defaults and G.729.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        echo = pref.getInt("ot24_voip_echo", DEF_ECHO);

        codec = pref.getInt("ot24_voip_codec", PT_G729);

        stream = pref.getInt("ot24_voip_stream", DEF_STREAM_TYPE);

        agc = pref.getInt("ot24_voip_agc", DEF_AGC_MODE);

        inviteDelay = pref.getInt("ot24_voip_invite_delay", DEF_INVITE_DELAY);
    }

}
