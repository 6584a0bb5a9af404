/*
 * Checks ViewBuilder's helpers under Robolectric. It covers building a section as a scroll view
 * around a content layout, loading images from assets and setting up a progress bar. It also
 * covers formatting hex colour text, picking a grid size by screen density and scaling by the
 * screen's percentage. Each test starts an activity and registers it with DPMobileApplication,
 * which reads assets and screen scale from that activity.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import brz.d_2;
import com.vasco.digipass.mobile.android.core.DPMobileApplication;
import com.vasco.dp4mobile.common.exceptions.ControllerException;

import java.io.IOException;
import java.util.ArrayList;

import model.Color2;
import progress.ProgressModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewBuilderTest {

	/**
	 * Its rgb of 10, 20, 30 is the value the background checks compare against.
	 */
	private final Color2 colour = new Color2(10, 20, 30);
	private Activity activity;
	private LinearLayout container;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// DPMobileApplication's asset and scale calls dereference this activity, so it must be set
		// before any of them run.
		DPMobileApplication.setCurrentActivity(activity);
		container = new LinearLayout(activity);
	}

	private static int colourOf(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static int verticalGravity(LinearLayout layout) {
		// Masking drops the horizontal bits, so only vertical gravity is compared.
		return layout.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
	}

	@Test
	public void colourSectionPaintsScrollViewAndContentAndBottomAlignFills() throws Exception {
		// A colour with no image adds a scroll view to the container, with the returned content
		// layout inside it.
		LinearLayout content = ViewBuilder.createSection(container, null, colour, null, true, true);
		ScrollView scroll = (ScrollView) container.getChildAt(0);
		assertSame(content, scroll.getChildAt(0));
		assertEquals(Color.rgb(10, 20, 30), colourOf(scroll));
		assertEquals(Color.rgb(10, 20, 30), colourOf(content));
		assertSame(ViewBuilder.matchParams, scroll.getLayoutParams());
		assertEquals(Gravity.FILL_VERTICAL, verticalGravity(content));
		// Top padding is 10 dp turned into pixels by the display density.
		assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density),
				content.getPaddingTop());
	}

	@Test
	public void sectionWithNeitherColourNorImageIsLeftDetachedAndCentred() throws Exception {
		LinearLayout content = ViewBuilder.createSection(container, null, null, null, true, false);
		// Without colour or image nothing is added to the container, and the content comes back
		// with no parent.
		assertEquals(0, container.getChildCount());
		assertNull(content.getParent());
		assertEquals(Gravity.CENTER_VERTICAL, verticalGravity(content));
	}

	@Test
	public void missingAssetGivesControllerExceptionNamingIt() {
		// The asset folder is the placeholder d_2.a(4808), so no image is found.
		ControllerException e = assertThrows(ControllerException.class, () -> ViewBuilder.loadImage("logo.png"));
		assertEquals(d_2.a(4809) + "logo.png", e.getMessage());
		// The IOException from the asset lookup is kept as the cause.
		assertTrue(e.getCause() instanceof IOException);

		assertThrows(ControllerException.class,
				() -> ViewBuilder.createSection(container, "logo.png", colour, d_2.a(4806), true, false));
		// The image load fails before anything is attached, so the container stays empty.
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void progressBarGetsItsMaximumThenStopsAtThePlaceholderColour() {
		ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		ProgressModel model = new ProgressModel(new Color2(255, 0, 0), new ProgressModel.Label("label", Typeface.BOLD),
				new ProgressModel.LabelStyle(colour, 12, Gravity.CENTER));
		ArrayList<View> list = new ArrayList<>();
		// The colour text starts with the placeholder d_2.a(4805), which Color.parseColor refuses.
		assertThrows(IllegalArgumentException.class,
				() -> ViewBuilder.setupProgressBar(bar, model, container, 50, true, list));
		// setMax has already run when the colour parse throws; the id, parent, container and list
		// are left untouched.
		assertEquals(50, bar.getMax());
		assertEquals(View.NO_ID, bar.getId());
		assertNull(bar.getParent());
		assertEquals(0, container.getChildCount());
		assertTrue(list.isEmpty());
	}

	@Test
	public void hexColourPadsSingleDigitsWithThePlaceholderPrefix() {
		// 255 gives ff, 10 gives a after the single-digit prefix, and 300 gives 12c, since values
		// above 255 are not clamped.
		assertEquals(d_2.a(4805) + "ff" + d_2.a(4804) + "a" + "12c", ViewBuilder.toHexColor(255, 10, 300));
	}

	@Test
	public void gridSizeBucketsIncludeTheirUpperEdge() {
		// Each pair is dpi and expected size; the edges 120, 160, 240, 320 and 480 fall in the
		// lower bucket.
		int[][] cases = {{120, 25}, {121, 40}, {160, 40}, {161, 100}, {240, 100}, {241, 150},
				{320, 150}, {321, 300}, {480, 300}, {481, 600}};
		DisplayMetrics metrics = new DisplayMetrics();
		for (int[] c : cases) {
			metrics.densityDpi = c[0];
			assertEquals("dpi " + c[0], c[1], ViewBuilder.gridSizeForDensity(metrics));
		}
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void scaleForScreenUsesTheScreenScaleAndRoundsHalfUp() {
		// hdpi is 240 dpi, a scale of 150: 15 × 1.5 = 22.5 rounds to 23, and -22.5 rounds to -22,
		// because Math.round rounds half up.
		assertEquals(23, ViewBuilder.scaleForScreen(15));
		assertEquals(-22, ViewBuilder.scaleForScreen(-15));
	}
}
