package app.base;

/**
 * The view side of a presenter.
 */
public interface BaseView {
}
