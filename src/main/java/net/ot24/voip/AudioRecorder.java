/*
 * Captures 8 kHz, 16-bit PCM from the microphone through an AudioRecord. init builds the recorder
 * and, on success, returns 200, which RecordThread records as the capture delay. start begins
 * recording and reads one sample, read fills caller buffers, and stop ends recording and releases
 * the recorder in every case.
 */
package net.ot24.voip;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

class AudioRecorder {

    AudioRecord recorder = null;

    public int init() {

        int ret = 0;

        // Success on a fresh recorder returns 200 rather than 0; when a recorder already exists
        // the call returns 0.
        if (recorder == null) {

            int needed = getBufferSize();

            try {
                recorder = new AudioRecord(AudioSource.MIC, 8000,
                        AudioDevice.recordChannel,
                        AudioFormat.ENCODING_PCM_16BIT, needed);

                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    ret = 0;
                } else {
                    ret = -1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }

            if (ret < 0) {
                stop();
            } else {
                ret = 200;
            }
        }

        return ret;
    }

    public int read(short[] samples, int length) {
        return recorder.read(samples, 0, length);
    }

    int getBufferSize() {
        int channel = AudioDevice.recordChannel;
        int format = AudioFormat.ENCODING_PCM_16BIT;
        int min = AudioRecord.getMinBufferSize(8000, channel, format);
        int size = (min / 320 + 1) * 320;
        // Rounds the minimum up to a multiple of 320 bytes and then takes four times that; a
        // minimum of 640 gives 960 * 4 = 3840 bytes.
        return size * 4;
    }

    public int start() {

        int ret = -1;

        if (recorder != null
                && recorder.getState() == AudioRecord.STATE_INITIALIZED) {

            ret = 0;

            try {
                recorder.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            }

            // 预读一个采样
            read(new short[1], 1);
        }

        return ret;
    }

    public int stop() {

        int ret = 0;

        if (recorder != null) {
            try {
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
                ret = -1;
            } finally {
                // In finally, so the recorder is released and cleared even when stop throws
                // IllegalStateException.
                recorder.release();
                recorder = null;
            }
        }

        return ret;
    }

}
