package render;

/**
 * The renderer of a screen.
 */
public class Renderer {
}
