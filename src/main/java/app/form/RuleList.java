package app.form;

import java.util.ArrayList;

/**
 * A list a section holds and shares through its getter.
 */
public class RuleList extends ArrayList<String> {
}
