/*
 * Capture half of AudioDevice, built on LoopThread hooks. onInit creates the AudioRecorder,
 * retrying once after a second, and stores its return value as the device's recordDelay. onStart
 * raises priority and starts recording, and each onLoop reads one 160-sample frame and sends it to
 * the engine with the combined delay. onStop releases the recorder and counts down the start
 * latch.
 */
package net.ot24.voip;

import android.os.Process;
import android.util.Log;

import net.ot24.util.Errors;
import net.ot24.util.LoopThread;

class RecordThread extends LoopThread {

    public RecordThread(AudioDevice device) {
        super("RecordThread");
        this.device = device;
    }

    AudioRecorder recorder;

    short[] frame;

    byte[] encoded;

    final AudioDevice device;

    @Override
    public void onInit() {
        try {
            recorder = new AudioRecorder();
            int ret = recorder.init();

            if (ret < 0) {
                Thread.sleep(1000);
                ret = recorder.init();
            }

            if (ret < 0) {
                recorder.stop();
                recorder = null;
                throw Errors.of("InitRecording fail:" + ret);
            }

            // init returns 200 on success, so recordDelay becomes 200 samples, 25 ms.
            device.recordDelay = ret;

            // 160 samples is 20 ms at 8 kHz.
            frame = new short[160];
            encoded = new byte[AudioDevice.encodedFrameSize];

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void onStart() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

            int ret = recorder.start();
            if (ret < 0) {
                recorder.stop();
                recorder = null;
                throw Errors.of("StartRecording:" + ret);
            }

        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public void onLoop() {

        int ret = recorder.read(frame, frame.length);

        // Only full frames go to the engine; a short or failed read is dropped.
        if (ret == frame.length) {

            // Sums the playback and capture backlog in samples and divides by 8 to get
            // milliseconds; playDelay 600 plus recordDelay 200 gives 100.
            int delay = (device.playDelay + device.recordDelay) / 8;

            device.voe.send(frame, frame.length, delay, device.echoMode);
        }
    }

    @Override
    public void onStop() {

        if (recorder != null) {
            int stop = recorder.stop();
            if (stop < 0) {
                Log.e("AudioDevice", "StopRecording:" + stop);
            }
            recorder = null;
        }

        // Counted down under lock because AudioDevice.stop clears startLatch under the same lock.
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
