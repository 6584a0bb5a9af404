package common;

/**
 * The screen settings' name for the one RGB colour, {@link model.Color2}.
 */
public class Color2 extends model.Color2 {

	public Color2() {
		super();
	}

	public Color2(int red, int green, int blue) {
		super(red, green, blue);
	}
}
