package app.ui;

/**
 * The decorators that tree builders apply to the labels of their items.
 */
public final class Decorators {

    private Decorators() {
    }

    /**
     * A label decorator that a tree builder holds among its decorators.
     */
    public interface Decorator extends LabelDecorator {
    }
}
