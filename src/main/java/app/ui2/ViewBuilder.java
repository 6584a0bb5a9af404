package app.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import brz.d_2;

import com.QNBAuthenticator.R;
import com.vasco.digipass.mobile.android.core.DPMobileApplication;
import com.vasco.dp4mobile.common.exceptions.ControllerException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import model.Color2;
import progress.ProgressModel;

import layouts.Layouts;

import util.StringUtils;

import widgets.BackgroundDrawable;
import widgets.TextFactory;
import widgets.ViewUtils;

/**
 * Utility class for creating and styling views,
 * Contains methods for building scrollable layout sections, progress bars and loading asset images
 */

public class ViewBuilder implements Layouts {

	/**
	 * Converts RGB values to a hex color string.
	 */
	public static String toHexColor(int r, int g, int b) {
		// toHexString gives lowercase digits with no padding, so 10 becomes one digit, which
		// fixSingleDigit then prefixes. Values outside 0 to 255 are not clamped and give longer
		// strings.
		String hexR = Integer.toHexString(r);
		String hexG = Integer.toHexString(g);
		String hexB = Integer.toHexString(b);

		String fixedR = fixSingleDigit(hexR);
		String fixedG = fixSingleDigit(hexG);
		String fixedB = fixSingleDigit(hexB);

		return d_2.a(4805) + fixedR + fixedG + fixedB;
	}

	/**
	 * Only one-character values get the prefix; longer ones pass unchanged.
	 */
	private static String fixSingleDigit(String value) {
		if (value.length() == 1) {
			return d_2.a(4804) + value;
		}
		return value;
	}

	/**
	 * Applies background color to the specified container view.
	 */
	public static void applyBackground(Color2 color, ViewGroup target) {

		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();

		// Color.rgb makes the colour fully opaque.
		int argbValue = Color.rgb(red, green, blue);
		target.setBackgroundColor(argbValue);
	}

	/**
	 * Creates and styles a section layout that includes background, scrolling, and vertical alignment,
	 * Supports both image and color background types, and optional centering,
	 */
	@SuppressLint("NewApi")
	public static LinearLayout createSection(ViewGroup container, String imageName,
											 Color2 iColor, String backgroundType, boolean verticalCenter, boolean bottomAlign)
		throws ControllerException {

		Activity currentActivity = DPMobileApplication.a();
		ScrollView scrollView = new ScrollView(currentActivity);

		if (bottomAlign) {
			scrollView.setLayoutParams(matchParams);
		}

		LinearLayout scrollContent = new LinearLayout(currentActivity);
		scrollContent.setOrientation(LinearLayout.VERTICAL);
		scrollContent.setLayoutParams(matchParams);

		// With an image, the container receives innerWrapper, which holds outerWrapper, which
		// holds the scroll view. The scroll view holds a fresh root layout that replaces the one
		// built above.
		if (imageName != null) {
			BitmapDrawable background = loadImage(imageName);
			LinearLayout outerWrapper = new LinearLayout(currentActivity);
			outerWrapper.setOrientation(LinearLayout.VERTICAL);
			outerWrapper.setLayoutParams(matchParams);

			if (verticalCenter) {
				outerWrapper.setGravity(Gravity.CENTER_VERTICAL);
				// setGravity replaces the earlier value, so bottomAlign turns centring into
				// filling.
				if (bottomAlign) {
					outerWrapper.setGravity(Gravity.FILL_VERTICAL);
				}
			}

			LinearLayout innerWrapper = new LinearLayout(currentActivity);
			innerWrapper.setOrientation(LinearLayout.VERTICAL);
			innerWrapper.setLayoutParams(matchParams);

			BackgroundDrawable backgroundDrawable = new BackgroundDrawable(outerWrapper, background, backgroundType);
			// Only this background type paints innerWrapper with iColor, and iColor must then be
			// non-null.
			if (d_2.a(4806).equals(backgroundType)) {
				innerWrapper.setBackgroundColor(Color.rgb(iColor.getRed(), iColor.getGreen(), iColor.getBlue()));
			}

			outerWrapper.setBackground(backgroundDrawable);

			// The scroll view is transparent so the drawable on outerWrapper shows through.
			scrollView.setBackgroundColor(Color.TRANSPARENT);
			scrollView.setScrollbarFadingEnabled(true);

			outerWrapper.addView(scrollView);
			innerWrapper.addView(outerWrapper);
			
			scrollContent = createRootLayout(currentActivity);
			scrollContent.setBackgroundColor(Color.TRANSPARENT);
			scrollView.addView(scrollContent);
			container.addView(innerWrapper);
			
		} else if (iColor != null) {
			scrollView.setBackgroundColor(Color.rgb(iColor.getRed(), iColor.getGreen(), iColor.getBlue()));
			scrollView.setScrollbarFadingEnabled(false);
			scrollContent = createRootLayout(currentActivity);
			
			scrollView.addView(scrollContent);
			// Paints the content in iColor, replacing the transparent background set by
			// createRootLayout.
			applyBackground(iColor, scrollContent);
			container.addView(scrollView);
			
		}
		
		// Applies to whichever layout is returned. As above, bottomAlign replaces centring with
		// filling.
		if (verticalCenter) {
			
			scrollContent.setGravity(Gravity.CENTER_VERTICAL); 
			if (bottomAlign) {
				scrollContent.setGravity(Gravity.FILL_VERTICAL);
			}
			
		}
		
		return scrollContent;
		
	}

	/**
	 * Creates a root layout container with a vertical orientation, top and horizontally centered content, and section padding,
	 * Applies transparent background and the shared layout parameters,
	 * Used as the base structure for holding section content,
	 */
	private static LinearLayout createRootLayout(Context context) {

		LinearLayout layout = new LinearLayout(context);
	
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setHorizontalGravity(Gravity.FILL_HORIZONTAL);
	
		ViewUtils.applyStyle(layout, sectionPadding);
		layout.setLayoutParams(wrapParams);
		// setGravity replaces the FILL_HORIZONTAL set above, so content ends up centred
		// horizontally and at the top.
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	
		return layout;
	}

	/**
	 * Sets up a progress bar with a styled background, color, and optional text indicator,
	 * Configures layout parameters, sets a rounded drawable as the progress indicator,
	 * Applies background drawable based on Android version, and adds optional title text,
	 * Optionally registers the progress layout in the provided progress list for tracking,
	 */
	@SuppressLint("NewApi")
	public static void setupProgressBar(ProgressBar progressBar, ProgressModel iProgress, LinearLayout container,
										int max, boolean addToList, ArrayList<View> progressList) {
		
		LinearLayout progressLayout = new LinearLayout(DPMobileApplication.a());
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        progressLayout.setLayoutParams(matchParams);
        
        progressBar.setMax(max);
        
        String hexColor = toHexColor(
        		iProgress.getColor().getRed(),
        		iProgress.getColor().getGreen(),
        		iProgress.getColor().getBlue()
        );
        
        // Eight radii, an x and y pair for each of the four corners, all 5 px.
        float[] radiusArray = new float[8];
        int i = 0;
		while (i < radiusArray.length) {
		    radiusArray[i] = 5;
		    i++;
		}

		ShapeDrawable cornerDrawable = new ShapeDrawable(new RoundRectShape(radiusArray, null, null));
        cornerDrawable.getPaint().setColor(Color.parseColor(hexColor));
        
        // The clip shows a left-anchored horizontal slice of the rounded shape, sized by progress
        // over max.
        progressBar.setProgressDrawable(new ClipDrawable(cornerDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
        
        Drawable progressDrawable;
        // The two-argument getDrawable, which takes a theme, is used from LOLLIPOP_MR1 on. Older
        // releases use the single-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
        	
        	progressDrawable = DPMobileApplication.a().getResources().getDrawable(android.R.drawable.progress_horizontal);
        	
        } else {
        	
        	progressDrawable = DPMobileApplication.a().getResources().getDrawable(android.R.drawable.progress_horizontal, null);
        
        }
        
        progressBar.setBackground(progressDrawable);
        
        // Every bar built here gets this same id.
        progressBar.setId(R.id.progress_bar);
        
        progressLayout.addView(progressBar);
        
        // getLabel() must be non-null. The label is added under the bar only when its text is
        // non-empty.
        if (!StringUtils.isEmpty(iProgress.getLabel().getText())) {
	    	TextView progressLabel = TextFactory.createTextView(DPMobileApplication.a(), iProgress.getLabel().getText(),
	        		iProgress.getLabel().getStyle(), null);
	        progressLayout.addView(progressLabel);
	        LabelStyler.apply(progressLabel, iProgress.getLabelStyle());
        }
        
        container.addView(progressLayout);
        
        // The wrapping layout, not the bar, is recorded. progressList must be non-null when
        // addToList is set.
        if (addToList) {
        	progressList.add(progressLayout);
        }
		
	}

	/**
	 * Loads an image drawable from the assets folder by its file name.
	 */
	public static BitmapDrawable loadImage(String imageName) throws ControllerException {

		InputStream inputStream = null;

		try {
			// The name is appended to a fixed prefix from d_2 before opening.
			inputStream = DPMobileApplication.c().open(d_2.a(4808) + imageName);
			return new BitmapDrawable(DPMobileApplication.a().getResources(), inputStream);
		} catch (IOException e) {
			throw new ControllerException(d_2.a(4809) + imageName, e);
		} finally {
			// A failure to close also throws ControllerException, and that exception replaces an
			// already decoded drawable as the result.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					throw new ControllerException(d_2.a(4807), e);
				}
			}
		}
	}

	/**
	 * Returns a size constant based on the screen density of the device.
	 */
	public static int gridSizeForDensity(DisplayMetrics dm) {
		int density = dm.densityDpi;
		
		// Buckets use inclusive upper bounds: 240 dpi gives 100, 280 dpi gives 150, 420 dpi gives
		// 300, and anything above 480 gives 600.
		if (density <= DisplayMetrics.DENSITY_LOW) {
			return 25;
		} else if (density <= DisplayMetrics.DENSITY_MEDIUM) {
			return 40;
		} else if (density <= DisplayMetrics.DENSITY_HIGH) {
			return 100;
		} else if (density <= DisplayMetrics.DENSITY_XHIGH) {
			return 150;
		} else if (density <= DisplayMetrics.DENSITY_XXHIGH) {
			return 300;
		} else {
			return 600;
		}
	}


    /**
     * Scales a value based on the screen scale factor.
     */
	public static int scaleForScreen(int value) {
		// e() is divided by 100, and adding 0.5 before truncation rounds positive results half up:
		// 15 with e() at 150 gives 22.5, then 23. Negative results are not rounded symmetrically;
		// -15 gives -22.
		double scaleFactor = DPMobileApplication.e() / 100.0;
		return (int) (value * scaleFactor + 0.5);
	}

}
