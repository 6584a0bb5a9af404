package model;

/**
 * An RGB colour, each channel 0..255. The default colour is black.
 */
public class Color2 {

	private final int red;
	private final int green;
	private final int blue;

	public Color2() {
		this(0, 0, 0);
	}

	public Color2(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
