package common;

/**
 * A font of the theme.
 */
public class Font {
}
