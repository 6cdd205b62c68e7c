/*
 * Runs full-duplex audio for a call by starting a RecordThread and a PlayThread that share this
 * object and its VoeJni engine. The record thread reads microphone frames and sends them to the
 * engine, and the play thread pulls decoded frames into the speaker. They exchange recordDelay and
 * playDelay so each frame sent carries an estimated delay. stop halts both threads and waits on
 * startLatch, which each thread counts down in its onStop, so it returns only after both have
 * released their audio objects.
 */
package net.ot24.voip;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import java.util.concurrent.CountDownLatch;

import net.ot24.audio.VoeJni;

import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

public class AudioDevice {

    /**
     * Echo mode from VoipConfig, passed on every engine send and recv.
     */
    int echoMode;

    /**
     * Static and overwritten by each constructor; RecordThread sizes its encoded buffer from it.
     */
    static int encodedFrameSize;

    // -----------------------------------------------------------
    // record

    static int recordChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    static int playChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    static {
        // Build.VERSION.SDK is the SDK level as a string; from ECLAIR onward the newer IN/OUT mono
        // constants replace the old configuration constant.
        int buildSdk = Integer.valueOf(Build.VERSION.SDK);

        if (buildSdk >= Build.VERSION_CODES.ECLAIR) {
            recordChannel = AudioFormat.CHANNEL_IN_MONO;
            playChannel = AudioFormat.CHANNEL_OUT_MONO;
        }

        // MI 3 使用默认声道
        if (Build.MODEL.contains("MI 3")) {
            LogWriter.log(LogType.Sip, "AudioDevice:MI 3");
            recordChannel = AudioFormat.CHANNEL_IN_DEFAULT;
            playChannel = AudioFormat.CHANNEL_OUT_DEFAULT;
        }

    }

    RecordThread recordThread;

    PlayThread playThread;

    /**
     * Created with a count of 2, one per thread's onStop; it is read and replaced only while
     * holding lock.
     */
    CountDownLatch startLatch;

    final Object lock = new Object();

    VoeJni voe;

    Context context;

    PlaybackStartListener listener;

    /**
     * Written by RecordThread from AudioRecorder.init, which returns 200 on success.
     */
    int recordDelay = 0;

    /**
     * Volatile because the play thread updates it while the record thread reads it for each frame.
     */
    volatile int playDelay = 0;

    /**
     * Static so AudioPlayer reads the stream type the latest constructor took from VoipConfig.
     */
    static int streamType = AudioManager.STREAM_VOICE_CALL;

    public AudioDevice(Context ctx, VoeJni voe, PlaybackStartListener listener) {
        encodedFrameSize = VoipConfig.getInstance(ctx).getEncodedFrameSize();
        echoMode = VoipConfig.getInstance(ctx).getEcho();
        streamType = VoipConfig.getInstance(ctx).getStream();

        context = ctx;
        this.voe = voe;
        this.listener = listener;
    }

    /**
     * Returns 0 on success, -1 if the record thread could not start, and -2 if the play thread
     * could not start, in which case the record thread is halted too.
     */
    public int start() {

        int ret = 0;

        try {
            // 录音...
            recordThread = new RecordThread(this);
            recordThread.start();
        } catch (Exception e) {
            if (recordThread != null) {
                recordThread.halt();
                recordThread = null;
            }
            ret = -1;
        }

        if (ret != 0) {
            return ret;
        }

        try {
            // 放音...
            playThread = new PlayThread(this);
            playThread.start();
        } catch (Exception e) {
            if (playThread != null) {
                playThread.halt();
                playThread = null;
            }

            if (recordThread != null) {
                recordThread.halt();
                recordThread = null;
            }

            ret = -2;
        }

        if (ret != 0) {
            return ret;
        }

        synchronized (lock) {
            startLatch = new CountDownLatch(2);
        }

        return ret;
    }

    public void stop() {

        // Delays are counted in samples at 8000 Hz, so dividing by 8 gives milliseconds; playDelay
        // 800 plus recordDelay 200 logs a delay of 125.
        LogWriter.log(LogType.Sip, "AudioDevice:playDelay:" + playDelay
                + " recordDelay:" + recordDelay
                + " delay:" + ((playDelay + recordDelay) / 8));

        if (recordThread != null) {
            recordThread.halt();
            recordThread = null;
        }

        if (playThread != null) {
            playThread.halt();
            playThread = null;
        }

        try {
            if (startLatch != null) {
                // Blocks until both threads have counted down in onStop; without this wait the
                // engine could be closed while a thread still uses it.
                startLatch.await();
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (lock) {
            startLatch = null;
        }

        voe = null;
    }

}
