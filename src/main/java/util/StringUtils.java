package util;

/**
 * String helpers; isEmpty comes from {@link app.codec.HexUtils}.
 */
public class StringUtils extends app.codec.HexUtils {
}
