package widgets;

import android.view.View;

/**
 * Helpers that style views.
 */
public class ViewUtils {

	/**
	 * Pads the view on every side by the given number of dp, converted to pixels.
	 */
	public static void applyStyle(View view, int paddingDp) {
		int padding = Math.round(paddingDp * view.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
	}
}
