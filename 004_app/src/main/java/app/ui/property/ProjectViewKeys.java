package app.ui.property;

/**
 * The ids of the item properties whose text the project view shows as labels.
 */
public final class ProjectViewKeys {

    private ProjectViewKeys() {
    }

    /** The name of an element. */
    public static final String NAME_LABEL = "NAME_LABEL";

    /** The kind (metaclass or stereotype) of an element. */
    public static final String KIND_LABEL = "KIND_LABEL";

    /** The name of a synchronization rule. */
    public static final String RULE_LABEL = "RULE_LABEL";
}
