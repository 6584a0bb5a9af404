package element;

/**
 * An element known by its name.
 */
public class NamedElement {

    private final String name;

    protected NamedElement(String name) {
        this.name = name;
    }
}
