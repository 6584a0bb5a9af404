package element;

/**
 * A named provider of a session.
 */
public class Provider extends NamedElement {

    public Provider(String name) {
        super(name);
    }
}
