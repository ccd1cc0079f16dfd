package app;

/**
 * The presentation of the primary selection of a diagram view; presentations that stand for a
 * model element are also {@link ElementHolder}s.
 */
public interface SelectedPresentation {
}
