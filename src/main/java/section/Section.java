package section;

import java.util.LinkedHashMap;

/**
 * The store of an element: named values.
 */
public class Section extends LinkedHashMap<String, String> {
}
