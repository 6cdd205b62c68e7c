/*
 * Playback half of AudioDevice, built on LoopThread hooks. onInit creates the AudioPlayer,
 * retrying once after a second, and onStart raises the thread to audio priority and starts
 * playback. Each onLoop pulls one 80-sample frame from the engine, or writes silence if none is
 * ready, and updates the shared playDelay. onStop releases the player and counts down the device's
 * start latch.
 */
package net.ot24.voip;

import android.os.Process;
import android.util.Log;

import net.ot24.util.Errors;
import net.ot24.util.LoopThread;

class PlayThread extends LoopThread {

    public PlayThread(AudioDevice device) {
        super("PlayThread");
        this.device = device;
    }

    AudioPlayer player;

    boolean started = false;

    long lastHead = 0L;

    short[] playBuffer;

    /**
     * 80 samples is 10 ms at 8 kHz, the same size as playBuffer, so each loop writes 10 ms whether
     * or not audio arrived.
     */
    short[] silence = new short[80];

    final AudioDevice device;

    @Override
    public void onInit() {

        try {
            player = new AudioPlayer();
            int ret = player.init();

            if (ret < 0) {
                // Waits one second and retries once, since the audio hardware can still be held by
                // an earlier user.
                Thread.sleep(1000L);
                ret = player.init();
            }

            if (ret < 0) {

                player.release();
                player = null;

                throw Errors.of("InitPlaing fail:" + ret);
            }

            playBuffer = new short[80];

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void onStart() {

        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

            int ret = player.start();
            if (ret < 0) {

                player.release();
                player = null;

                throw Errors.of("StartPlaing:" + ret);
            }

            // Only non-voice-call streams switch the engine's echo mode, leaving the configured
            // mode for voice calls.
            if (!player.isVoiceCall()) {
                device.voe.setEchoMode(4);
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }

    }

    @Override
    public void onLoop() {

        int ret = device.voe.recv(playBuffer, device.echoMode);

        // A result of 0 means playBuffer holds a decoded frame; any other result writes silence
        // instead so the track does not run dry.
        if (ret == 0) {
            player.write(playBuffer);

            // The listener fires only on the first real frame, not on silence.
            if (!started) {
                started = true;

                // playback already started!
                device.listener.onPlaybackStarted();
            }

        } else {
            player.write(silence);
        }

        // playDelay counts samples written but not yet played: +80 per write, minus frames the
        // head advanced. With lastHead 1000, playHead 1072 and playDelay 300, it becomes 380 and
        // then 308.
        device.playDelay += 80;

        long playHead = player.getPlayPosition();

        // If the head goes backwards, for example after the track resets it, counting restarts
        // from 0 so the difference stays non-negative.
        if (playHead < lastHead) {
            lastHead = 0L;
        }

        long frames = playHead - lastHead;

        device.playDelay -= (int) frames;

        lastHead = playHead;
    }

    @Override
    public void onStop() {

        if (player != null) {
            int stop = player.release();
            if (stop < 0) {
                Log.e("AudioDevice", "StopPlaying:" + stop);
            }
            player = null;
        }

        // Held under lock because AudioDevice.stop sets startLatch to null under the same lock.
        synchronized (device.lock) {
            if (device.startLatch != null) {
                device.startLatch.countDown();
            }
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
