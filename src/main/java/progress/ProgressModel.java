package progress;

import model.Color2;

/**
 * What a progress bar shows: the bar's colour and the label under it.
 */
public class ProgressModel {

	/** The label's text and its typeface style (a Typeface style constant). */
	public static class Label {

		private final String text;
		private final int style;

		public Label(String text, int style) {
			this.text = text;
			this.style = style;
		}

		public String getText() {
			return text;
		}

		public int getStyle() {
			return style;
		}
	}

	/** The label's text colour, size in sp and gravity. */
	public static class LabelStyle {

		private final Color2 color;
		private final float size;
		private final int gravity;

		public LabelStyle(Color2 color, float size, int gravity) {
			this.color = color;
			this.size = size;
			this.gravity = gravity;
		}

		public Color2 getColor() {
			return color;
		}

		public float getSize() {
			return size;
		}

		public int getGravity() {
			return gravity;
		}
	}

	private final Color2 color;
	private final Label label;
	private final LabelStyle labelStyle;

	public ProgressModel(Color2 color, Label label, LabelStyle labelStyle) {
		this.color = color;
		this.label = label;
		this.labelStyle = labelStyle;
	}

	public Color2 getColor() {
		return color;
	}

	public Label getLabel() {
		return label;
	}

	public LabelStyle getLabelStyle() {
		return labelStyle;
	}
}
