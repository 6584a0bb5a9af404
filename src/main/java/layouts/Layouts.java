package layouts;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout settings shared by the view builders.
 */
public interface Layouts {

	/** Fills the parent in both directions. */
	LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/** Fills the parent's width and wraps the content's height. */
	LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	/** Padding around a section's content, in dp. */
	int sectionPadding = 10;
}
