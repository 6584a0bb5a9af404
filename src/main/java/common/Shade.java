package common;

/**
 * A shade of the theme: an RGB colour, black by default.
 */
public class Shade extends Color2 {

	public Shade() {
		super();
	}

	public Shade(int red, int green, int blue) {
		super(red, green, blue);
	}
}
