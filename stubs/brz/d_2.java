// Stand-in for the app's hidden-string table. It decodes nothing: each index gives a
// placeholder that shows only the index ("d_2:" + N), as shared/DESIGN.md describes.
package brz;

public final class d_2 {

	private d_2() {
	}

	public static String a(int index) {
		return "d_2:" + index;
	}

	/** Sets up a class's hidden static strings; the stand-in leaves them as they are. */
	public static void a(Class<?> owner, int count) {
	}
}
