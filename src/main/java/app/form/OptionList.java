package app.form;

import java.util.ArrayList;

/**
 * A list a section holds and shares through its getter.
 */
public class OptionList extends ArrayList<String> {
}
