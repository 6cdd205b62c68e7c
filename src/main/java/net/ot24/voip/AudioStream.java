/*
 * Ties one VoeJni engine to the AudioDevice that feeds it. init creates and binds the engine,
 * setRemote stores the peer address, and start associates the engine with that peer, starts it,
 * and launches a new AudioDevice. reset and release stop the device and close the engine, so the
 * next call must go through init again.
 */
package net.ot24.voip;

import android.content.Context;

import net.ot24.audio.VoeJni;
import net.ot24.util.PhoneUtils;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public class AudioStream {

    Context context = null;

    VoeJni voe = null;

    AudioDevice device = null;

    String remoteHost = null;

    int remotePort = 0;

    /**
     * Creates and initializes the engine only once, with the configured codec and AGC; an engine
     * whose init fails is closed and made again on the next call. It binds on every call.
     */
    public int init(Context ctx) {

        context = ctx;

        int ret = 0;

        if (voe == null) {

            voe = new VoeJni();
            ret = voe.init(
                    VoipConfig.getInstance(context).getCodec(),
                    VoipConfig.getInstance(context).getAgc());

            if (ret != 0) {
                voe.close();
                voe = null;
                return ret;
            }
        }

        ret = voe.bind();

        return ret;
    }

    public int start(PlaybackStartListener listener) {

        int ret = 0;

        // Uses the host and port last given to setRemote; isReady reports whether both are set.
        ret = voe.associate(remoteHost, remotePort);
        if (ret < 0) {
            LogWriter.log(LogType.Sip, "AudioStream:associate:" + ret);
            return ret;
        }

        ret = voe.start();
        if (ret < 0) {
            LogWriter.log(LogType.Sip, "AudioStream:voe start:" + ret);
            return ret;
        }

        // A new device is built on each start with the current context and listener.
        device = new AudioDevice(context, voe, listener);

        ret = device.start();

        return ret;
    }

    public void setRemote(String host, int port) {
        remoteHost = host;
        remotePort = port;
    }

    public boolean isReady() {
        // Ready only when the host passes PhoneUtils.isValid and the port is non-zero.
        return PhoneUtils.isValid(remoteHost)
                && remotePort != 0;
    }

    public void reset() {
        stopDevice();
        // Unlike release, reset also clears the peer address, so isReady is false until setRemote
        // runs again.
        remoteHost = null;
        remotePort = 0;
    }

    public void stopDevice() {

        // The device stops before the engine closes, because its threads keep calling the engine
        // until stop returns.
        if (device != null) {
            device.stop();
            device = null;
        }

        if (voe != null) {
            voe.close();
            voe = null;

        }
    }

    public void release() {
        stopDevice();
    }

}
