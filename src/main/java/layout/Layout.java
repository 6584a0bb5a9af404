package layout;

/**
 * The layout of a screen.
 */
public class Layout {
}
