package app.form;

import java.util.LinkedHashMap;

/**
 * Named values a section holds and shares through its getter.
 */
public class ProfileDetails extends LinkedHashMap<String, String> {
}
