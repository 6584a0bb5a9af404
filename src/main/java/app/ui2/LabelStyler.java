package app.ui2;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import model.Color2;
import progress.ProgressModel;

/**
 * Applies a label style to a text view.
 */
public class LabelStyler {

	/**
	 * Sets the view's text colour, its text size in sp and its gravity.
	 */
	public static void apply(TextView view, ProgressModel.LabelStyle style) {
		Color2 color = style.getColor();
		view.setTextColor(Color.rgb(color.getRed(), color.getGreen(), color.getBlue()));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getSize());
		view.setGravity(style.getGravity());
	}
}
