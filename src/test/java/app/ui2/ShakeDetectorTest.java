package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// Instrumenting app.ui2 lets System.currentTimeMillis in ShakeDetector follow Robolectric's clock.
@Config(instrumentedPackages = "app.ui2")
public class ShakeDetectorTest {

	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private int shakes;
	private int readings;
	private ShakeDetector detector;

	@Before
	public void setUp() {
		detector = new ShakeDetector(RuntimeEnvironment.getApplication(), () -> shakes++);
	}

	/**
	 * Waits the given time, then delivers a reading along x, or along y every other time, so that
	 * strong readings stay strong through the low-pass filter.
	 */
	private void reading(long waitMs, float x) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(waitMs));
		float[] values = (++readings % 2 == 0) ? new float[] {0, x, 0} : new float[] {x, 0, 0};
		detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(values).build());
	}

	private void reading(float x) {
		reading(100, x);
	}

	private void strong(int count) {
		for (int i = 0; i < count; i++) {
			reading(40);
		}
	}

	@Test
	public void startLooksUpTheServiceByItsHiddenNameAndRegistersNothing() {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).addSensor(accelerometer);
		detector.start();
		// The placeholder d_2.a(4768) names no service, so no sensor manager is found.
		assertFalse(shadowOf(manager).hasListener(detector));
		detector.stop();
		assertFalse(shadowOf(manager).hasListener(detector));
	}

	@Test
	public void fiveStrongReadingsCallTheListenerOnceAndResetTheCount() {
		// start() finds no sensor manager, so the field defaults hold: threshold 6, five readings.
		detector.start();
		strong(4);
		assertEquals(0, shakes);
		strong(1);
		assertEquals(1, shakes);
		strong(4);
		assertEquals(1, shakes);
		strong(1);
		assertEquals(2, shakes);
	}

	@Test
	public void quietReadingsCountDownButNotBelowZero() {
		reading(0);
		reading(0);
		strong(4);
		reading(0);
		strong(1);
		assertEquals(0, shakes);
		strong(1);
		assertEquals(1, shakes);
	}

	@Test
	public void readingsCloserThanTheMinimumIntervalAreDropped() {
		strong(4);
		reading(99, 40);
		assertEquals(0, shakes);
		reading(1, 40);
		assertEquals(1, shakes);
	}
}
