// Stand-in for the messaging code's hidden-string table. It decodes nothing: each index gives
// a placeholder that shows only the index ("StringTable:" + N), as shared/DESIGN.md describes.
package strings;

public final class StringTable {

	private StringTable() {
	}

	public static String get(int index) {
		return "StringTable:" + index;
	}
}
