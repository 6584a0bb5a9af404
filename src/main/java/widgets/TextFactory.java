package widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Creates text views.
 */
public class TextFactory {

	/**
	 * Creates a text view showing the text in the given typeface style (Typeface.NORMAL, BOLD,
	 * ITALIC or BOLD_ITALIC) of the typeface, or of the default one when typeface is null.
	 */
	public static TextView createTextView(Context context, String text, int style, Typeface typeface) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTypeface(typeface, style);
		return view;
	}
}
