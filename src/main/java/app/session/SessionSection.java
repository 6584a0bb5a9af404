package app.session;

/**
 * A section item of a form.
 */
public class SessionSection {
}
