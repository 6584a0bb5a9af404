package app.ui;

/**
 * The state of a settings view.
 */
public class ViewState {
}
