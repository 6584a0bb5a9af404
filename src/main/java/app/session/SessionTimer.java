package app.session;

/**
 * A timer item of a form.
 */
public class SessionTimer {
}
