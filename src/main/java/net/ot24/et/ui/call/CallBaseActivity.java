/*
 * Call screens share this base: it pauses music playback, takes a screen wake lock, lets the
 * window show over the lock screen and starts a proximity sensor whose listener blanks or restores
 * the window. The wake lock is dropped in onPause and taken again in onResume, and the sensor is
 * stopped in onDestroy. Subclasses fill in the empty raw-player hooks, which run when the window
 * gains focus and stop when it loses focus or is destroyed.
 */
package net.ot24.et.ui.call;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import net.ot24.et.call2.SensorController;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

public abstract class CallBaseActivity extends BaseActivity {
    /**
     * Bright-screen lock that also wakes the device; it is not reference counted, so the acquire
     * in onCreate plus the one in onResume are both undone by the single release in onPause.
     */
    PowerManager.WakeLock mProximityWakeLock;
    private SensorController mProxSensor;

    public void initOutRawPlayer(int raw) {
    }

    private void initSensor() {
        // The listener calls simulateProximitySensorNearby with true on near and false on far.
        mProxSensor = new SensorController(this, new CallProximityListener(this));
        if (mProxSensor != null) {
            mProxSensor.start();
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("InlinedApi")
    final void simulateProximitySensorNearby(Activity act, boolean nearby) {
        ViewGroup root = (ViewGroup) act.getWindow().getDecorView();
        if (nearby) {
            setVisible(true);
            // Hide the top layer of the content.
            root.getChildAt(0).setVisibility(View.INVISIBLE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            mHandler.postDelayed(new FullscreenFlagTask(this), 50);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            // The mask limits the change to the fullscreen bit, so this clears only that flag.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mHandler.postDelayed(new RestoreBackgroundTask(this, root), 10);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pauseMusic();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mProximityWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "CallingActivity");

        mProximityWakeLock.setReferenceCounted(false);
        mProximityWakeLock.acquire();
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        initSensor();
    }

    @Override
    protected void onDestroy() {
        if (mProxSensor != null) {
            mProxSensor.stop();
        }
        // true marks the final stop, unlike the false passed when focus is lost.
        stopOutRawPlayer(true);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProximityWakeLock.release();
    }

    @Override
    protected void onResume() {
        mProximityWakeLock.acquire();
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        D.i("hasFocus:" + hasFocus);
        if (hasFocus) {
            playOutRawPlayer();
        } else {
            stopOutRawPlayer(false);
        }
    }

    public void playOutRawPlayer() {
    }

    /**
     * Broadcasts a pause command; any receiver registered for that action may pause playback, and
     * nothing waits for a reply.
     */
    void pauseMusic() {
        Intent mpcmd = new Intent();
        mpcmd.setAction("com.android.music.musicservicecommand.pause");
        mpcmd.putExtra("command", "pause");
        sendBroadcast(mpcmd);
    }

    public void stopOutRawPlayer(boolean destroy) {

    }
}
