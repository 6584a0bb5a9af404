package app.ui2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import brz.d_2;

/**
 * Detects shakes from accelerometer readings and notifies a listener.
 */
public class ShakeDetector implements SensorEventListener {

    private long lastEventTime;
    private int shakeCount;                // internal shake counter

    // Thresholds, adjusted per device in tuneThresholds
    private int idleThreshold = 6;         // Peak acceleration at which a reading counts as a shake
    private int triggerCount = 5;          // Required shakes to trigger callback
    private int minIntervalMs = 100;       // Minimum interval between events in ms

    private Context context;
    private SensorManager sensorManager;

    private float[] gravity = {0, 0, 0};
    private float[] linearAcceleration = {0, 0, 0};

    private ShakeListener listener;

    /**
     * Listener interface to notify when a shake is detected.
     */
    public interface ShakeListener {
        void onShake();
    }

    /**
     * Constructs a ShakeDetector with given context and listener.
     *
     * @param context  Application or activity context.
     * @param listener Listener for shake event callback.
     */
    public ShakeDetector(Context context, ShakeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fine-tunes thresholds based on sensor name and device model.
     *
     * @param sensor The accelerometer sensor.
     */
    private void tuneThresholds(Sensor sensor) {
        // One sensor name and model pair gets threshold 5 and count 5. All others get 6 and 6,
        // which overrides the field default count.
        if (sensor.getName().equals(d_2.a(4766)) && Build.MODEL.equals(d_2.a(4767))) {
            idleThreshold = 5;
            triggerCount = 5;
        } else {
            idleThreshold = 6;
            triggerCount = 6;
        }
    }

    /**
     * Returns the largest component of linear acceleration.
     */
    private int peakAcceleration() {
        float max = linearAcceleration[0];
        if (linearAcceleration[1] > max) {
            max = linearAcceleration[1];
        }
        if (linearAcceleration[2] > max) {
            max = linearAcceleration[2];
        }
        // The cast truncates, so 5.9 becomes 5 and stays under the default threshold of 6. Only
        // positive components raise the peak.
        return (int) max;
    }

    /**
     * Removes constant gravity component from acceleration using low-pass filter.
     *
     * @param event SensorEvent containing accelerometer data.
     */
    private void applyLowPassFilter(SensorEvent event) {
        final float alpha = 0.8f;

        // Gravity starts at zero and keeps 80% of its estimate per step, so early readings count
        // almost fully as linear acceleration. A first z reading of 9.8 gives gravity 1.96 and
        // linear 7.84.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        linearAcceleration[0] = event.values[0] - gravity[0];
        linearAcceleration[1] = event.values[1] - gravity[1];
        linearAcceleration[2] = event.values[2] - gravity[2];
    }

    /**
     * Starts listening for accelerometer sensor events.
     */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(d_2.a(4768));
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                // Thresholds are set before registering so the first reading uses them.
                tuneThresholds(accelerometer);
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * Stops listening for sensor events.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Readings within minIntervalMs of the last accepted one are dropped before filtering.
        // lastEventTime starts at 0, so the first reading always passes.
        if ((now - lastEventTime) < minIntervalMs) {
            return;
        }
        lastEventTime = now;
        applyLowPassFilter(event);
        int peak = peakAcceleration();

        // Quiet readings lower the counter by one, never below zero. A negative peak matches
        // neither branch and leaves the counter unchanged.
        if (peak >= 0 && peak < idleThreshold) {
            if (shakeCount > 0) {
                shakeCount--;
            }
        } else if (peak >= idleThreshold) {
            shakeCount++;
            // The counter is reset right after firing, so it never exceeds triggerCount.
            if (shakeCount == triggerCount) {
                listener.onShake();
                resetShakeCount();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No-op
    }

    /**
     * Resets the internal shake counter.
     */
    private void resetShakeCount() {
        shakeCount = 0;
    }

}
