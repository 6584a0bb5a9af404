// Stand-in for the app's hidden-string pool. It decodes nothing: each index gives a
// placeholder that shows only the index ("StringPool:" + N), as shared/DESIGN.md describes.
package strings;

public final class StringPool {

	private StringPool() {
	}

	public static String get(int index) {
		return "StringPool:" + index;
	}
}
