/*
 * Turns proximity readings into onNear and onFar callbacks, and lets an accelerometer reading
 * force onFar. start registers the proximity sensor once, if one exists, and registers the
 * accelerometer on every call. stop unregisters both and clears the proximity sensor so that start
 * can register it again. onSensorChanged shares two flags between the sensors. near holds whether
 * the last accelerometer Z value exceeded 6.3. enabled is cleared only when onNear fires, and set
 * again by onFar or by start.
 */
package net.ot24.et.call2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.ot24.et.utils.D;

public class SensorController implements SensorEventListener {
	private static final double SHAKE_THRESHOLD = 6.3;// 摇晃的阀值
	private final SensorManager sensorManager;
	private Sensor sensor;
	private float maxRange;
	private Listener listener;
	boolean enabled = true;
	private Context context = null;
	/**
	 * Starts true, so proximity cannot report near until an accelerometer event has set this
	 * false.
	 */
	private boolean near = true;//摇晃是true

	public SensorController(Context context, Listener listener) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.listener = listener;
		this.context = context;
	}

	public static interface Listener {
		void onNear();

		void onFar();
	}
	/**
	 * 摇晃注册 
	 */
	private void registerAccelerometer(SensorManager sensorManager){
		sensorManager.registerListener(
				this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}
	/**
	 * 是否摇晃
	 */
	private boolean  isShaking(SensorEvent event){
		boolean isShake = false;
		if(Sensor.TYPE_ACCELEROMETER == event.sensor.getType()){
			// Only the Z axis in m/s² is compared, and it includes gravity. A phone lying face up
			// reads about 9.8 and counts as shaking, while one held upright reads near 0.
			isShake = event.values[SensorManager.DATA_Z] > SHAKE_THRESHOLD;
		}
		return isShake;
	}
	
	public void start() {
		// The sensor == null guard keeps repeated start calls from registering proximity again;
		// the accelerometer registration below has no such guard.
		if (sensorManager != null && sensor == null) {
			// 获取距离传感器
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (sensor != null) {
				maxRange = sensor.getMaximumRange();
				enabled = true;
				sensorManager.registerListener(this, sensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		}
		//注册摇晃
		registerAccelerometer(sensorManager);
	}

	public void stop() {
		if (sensorManager == null)
			return;
		// Removes this listener from both sensors at once.
		sensorManager.unregisterListener(this);
		sensor = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		 try {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				near=isShaking(event);
				// After onNear, a Z reading above the threshold fires onFar without any proximity
				// event.
				if (!enabled && near) {
					listener.onFar();
					enabled = true;
				}
				break;
			case Sensor.TYPE_PROXIMITY:
				if (event.values != null && event.values.length > 0) {
					D.i("ctrlFlag");
					// onNear needs a reading below maxRange, enabled still true and no shake.
					// Every other proximity event calls onFar, even a repeated near reading. For
					// example, with maxRange 5, a reading of 0 fires onNear, and a second reading
					// of 0 finds enabled false and fires onFar.
					if (event.values[0] < maxRange && enabled && !near) {
						listener.onNear();
						enabled = false;
					} else {
						listener.onFar();
						enabled = true;
					}
				}
				break;
			}
			
		} catch (Exception e) {
		    // Any exception, including one thrown by the listener, is printed and swallowed.
		    e.printStackTrace();
		}
	}
}
