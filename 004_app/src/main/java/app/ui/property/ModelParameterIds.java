package app.ui.property;

/**
 * The ids of the model values the property views edit. A change is applied through the item
 * property descriptor of the same id, and a descriptor's id is the name of the feature it edits,
 * so each id is the name of a UML feature.
 */
public final class ModelParameterIds {

    /** NamedElement.name */
    public static final String NAME = "name";

    /** TypedElement.type */
    public static final String TYPE = "type";

    /** TemplateParameter.default */
    public static final String DEFAULT_VALUE = "default";

    /** ClassifierTemplateParameter.constrainingClassifier */
    public static final String CONSTRAINING_CLASSIFIER = "constrainingClassifier";

    /** TemplateParameterSubstitution.actual */
    public static final String SUBSTITUTION_ACTUAL = "actual";

    /** TemplateParameterSubstitution.actual, for a parameter of a template binding */
    public static final String ACTUAL_PARAMETER = "actual";

    /** TemplateParameterSubstitution.ownedActual, for an interface given as actual */
    public static final String ACTUAL_INTERFACE_PARAMETER = "ownedActual";

    /** Transition.trigger */
    public static final String EVENT = "trigger";

    /** Transition.guard, InteractionOperand.guard */
    public static final String GUARD = "guard";

    /** Transition.effect, as a transition's action text */
    public static final String ACTION = "effect";

    /** Transition.effect, of an internal transition */
    public static final String EFFECT = "effect";

    /** OpaqueExpression.body, OpaqueAction.body */
    public static final String BODY = "body";

    /** OpaqueAction.body, as the action's entry text */
    public static final String OPAQUE_ACTION_ENTRY = "body";

    /** NamedElement.name, of an action */
    public static final String ACTION_NAME = "name";

    /** NamedElement.name, of a message */
    public static final String MESSAGE_NAME = "name";

    /** State.entry */
    public static final String STATE_ENTRY = "entry";

    /** State.doActivity */
    public static final String STATE_DO = "doActivity";

    /** State.exit */
    public static final String STATE_EXIT = "exit";

    private ModelParameterIds() {
    }
}
