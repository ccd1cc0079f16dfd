package app.ui.property;

/**
 * Listed among the classes of the project view's context (see ProjectViewContextProvider). It
 * carries no menu annotations of its own, so it adds no item to that context.
 */
public final class ProjectViewMenuHandler {

    private ProjectViewMenuHandler() {
    }
}
