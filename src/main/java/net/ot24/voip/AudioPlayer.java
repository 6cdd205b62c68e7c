/*
 * Plays 8 kHz, 16-bit PCM through an AudioTrack in streaming mode on the stream type chosen by
 * AudioDevice. init builds the track, start flushes it, begins playback and sets a volume that
 * depends on whether the stream is a voice call, and write pushes samples from the play thread.
 * release stops and frees the track so init can build it again.
 */
package net.ot24.voip;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class AudioPlayer {

    AudioTrack track = null;

    boolean voiceCall = false;

    public int init() {

        int ret = 0;

        // A second init while a track exists does nothing and returns 0.
        if (track == null) {

            // Only STREAM_VOICE_CALL sets voiceCall, which picks the volume here and the echo
            // mode in PlayThread.
            if (AudioDevice.streamType == AudioManager.STREAM_VOICE_CALL) {
                voiceCall = true;
            }

            try {

                track = new AudioTrack(AudioDevice.streamType, 8000,
                        AudioDevice.playChannel, AudioFormat.ENCODING_PCM_16BIT,
                        getBufferSize(), AudioTrack.MODE_STREAM);

            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }

            // Construction can finish without throwing yet leave the track uninitialized, so the
            // state is checked as well; on any failure release drops the track and a later init
            // retries.
            if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
                ret = -1;
            }

            if (ret != 0) {
                release();
            }
        }

        return ret;
    }

    public void write(short[] samples) {
        track.write(samples, 0, samples.length);
    }

    int getBufferSize() {
        int channel = AudioDevice.playChannel;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        int min = AudioTrack.getMinBufferSize(8000, channel, format);
        // Rounds up to the next multiple of 320 bytes, which is 20 ms of 16-bit mono at 8 kHz; a
        // minimum of 1000 gives (3 + 1) * 320 = 1280, and an exact 640 still gives 960.
        return (min / 320 + 1) * 320;
    }

    public int start() {

        int ret = -1;

        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {

            ret = 0;

            try {
                track.flush();
                track.play();
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }

            // Volume is set even if play threw, as long as the track was initialized.
            float maxVolume = AudioTrack.getMaxVolume();

            if (voiceCall) {

                // Voice-call streams play at 98% of the maximum and other streams at 40%, each
                // floored at that same fraction of 1.0.
                float volume = maxVolume * 0.98f;

                if (volume < 0.98f) {
                    volume = 0.98f;
                }

                track.setStereoVolume(volume, volume);

            } else {

                float volume = maxVolume * 0.40f;

                if (volume < 0.40f) {
                    volume = 0.40f;
                }

                track.setStereoVolume(volume, volume);
            }
        }

        return ret;
    }

    public boolean isVoiceCall() {
        return voiceCall;
    }

    public int getPlayPosition() {
        // Counts frames played since playback began; PlayThread compares successive values to
        // track how much is still buffered.
        return track.getPlaybackHeadPosition();
    }

    public int release() {

        int ret = 0;

        if (track != null) {

            // stop is attempted only while playing; release and the null reset follow whatever the
            // outcome, so ret reports only a failed stop.
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                try {
                    track.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = -1;
                }
            }

            track.release();
            track = null;
        }

        return ret;
    }

}
