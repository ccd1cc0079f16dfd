/*
 * Builds UML classifiers and prepares the presentations of classifiers and objects. The create
 * methods that take a Namespace go through createOwned, which picks the owner, and every create
 * method ends in register, which names a nameless element and adds it to the transaction when one
 * is given. initClassifier takes the visibility map of the presentation's diagram, or of the
 * diagram in the open editor, and hands it to applyVisibilities; without one it falls back to
 * applyDefaultVisibilities, which reads application settings only. Both switch the per-kind
 * attribute and operation lists through show, and initObject reads application settings only.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;

import java.util.Map;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DataTypePresentation;
import net.dalvavo.jmodel.EnumerationPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PrimitiveTypePresentation;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ViewSettings;
import net.dalvavo.project.NameGenerator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;

/**
 * Creates classifiers in a namespace within the transaction given (one created with no name is
 * named after its kind), adding each new element to
 * the transaction, and gives new classifier and object presentations the visibility defaults of
 * their diagram or of the settings.
 */
public final class ClassifierCreator {

    private ClassifierCreator() {
    }

    /**
     * Like the six methods after it, this casts the createOwned result to the kind whose EClass it
     * passed; a null namespace means the root of the transaction's model.
     */
    public static org.eclipse.uml2.uml.Class createClass(ModelTransaction transaction, Namespace namespace, String name) {
        return (org.eclipse.uml2.uml.Class) createOwned(transaction, namespace, name, UMLPackage.Literals.CLASS);
    }

    public static Interface createInterface(ModelTransaction transaction, Namespace namespace, String name) {
        return (Interface) createOwned(transaction, namespace, name, UMLPackage.Literals.INTERFACE);
    }

    public static Actor createActor(ModelTransaction transaction, Namespace namespace, String name) {
        return (Actor) createOwned(transaction, namespace, name, UMLPackage.Literals.ACTOR);
    }

    public static UseCase createUseCase(ModelTransaction transaction, Namespace namespace, String name) {
        return (UseCase) createOwned(transaction, namespace, name, UMLPackage.Literals.USE_CASE);
    }

    public static Artifact createArtifact(ModelTransaction transaction, Namespace namespace, String name) {
        return (Artifact) createOwned(transaction, namespace, name, UMLPackage.Literals.ARTIFACT);
    }

    public static Component createComponent(ModelTransaction transaction, Namespace namespace, String name) {
        return (Component) createOwned(transaction, namespace, name, UMLPackage.Literals.COMPONENT);
    }

    public static Node createNode(ModelTransaction transaction, Namespace namespace, String name) {
        return (Node) createOwned(transaction, namespace, name, UMLPackage.Literals.NODE);
    }

    /**
     * These three need a non-null Package owner, as they call it directly with no fallback to the
     * model root.
     */
    public static Enumeration createEnumeration(ModelTransaction transaction, org.eclipse.uml2.uml.Package owner, String name) {
        return register(transaction, owner.createOwnedEnumeration(name));
    }

    public static DataType createDataType(ModelTransaction transaction, org.eclipse.uml2.uml.Package owner, String name) {
        return register(transaction, (DataType) owner.createPackagedElement(name, UMLPackage.Literals.DATA_TYPE));
    }

    public static PrimitiveType createPrimitive(ModelTransaction transaction, org.eclipse.uml2.uml.Package owner, String name) {
        return register(transaction, owner.createOwnedPrimitiveType(name));
    }

    /**
     * Only ends[0] and ends[1] are read. Each end is typed by the opposite end's type and has no
     * aggregation; it is an attribute of its type where that type can own attributes, else an
     * owned end of the association class.
     */
    public static AssociationClass createAssociationClass(ModelTransaction transaction, org.eclipse.uml2.uml.Package owner,
            Type[] ends, String name) {
        AssociationClass associationClass = register(transaction,
                (AssociationClass) owner.createOwnedType(name, UMLPackage.Literals.ASSOCIATION_CLASS));
        // With ends {Order, Customer} this end is owned by Order and typed Customer, and the next
        // line makes the reverse end, owned by Customer and typed Order; both ends get a null
        // name.
        createAssociationEnd(associationClass, ends[0], ends[1]).setAggregation(AggregationKind.NONE_LITERAL);
        createAssociationEnd(associationClass, ends[1], ends[0]).setAggregation(AggregationKind.NONE_LITERAL);
        return associationClass;
    }

    private static Property createAssociationEnd(AssociationClass associationClass, Type ownerType, Type endType) {
        if (ownerType instanceof AttributeOwner) {
            // An attribute owned by the type is not owned by the association class, so it is added
            // to the member ends here to become one of its ends.
            Property end = ((AttributeOwner) ownerType).createOwnedAttribute(null, endType);
            associationClass.getMemberEnds().add(end);
            return end;
        }
        // Types that cannot own attributes leave the end to the association class itself.
        return associationClass.createOwnedEnd(null, endType);
    }

    /**
     * The first name made of the interface label and a counter from 0 that no classifier of the
     * namespace has: with I0 and I1 present it is I2.
     */
    public static String generateName(ModelTransaction transaction, Namespace namespace) {
        // The prefix is the interface label whatever kind of classifier the name is meant for.
        String prefix = MessageResources.getBundle().getString("uml.interface.label");
        // A null namespace searches the top of the transaction's model, so the transaction must
        // then be non-null.
        Namespace owner = namespace != null ? namespace : ProjectAccess.getRoot(transaction.getRoot());
        int count = 0;
        String candidate = prefix + count;
        // Counting starts at 0 on each call and stops at the first free number, so a gap is
        // filled: with only I1 present the result is I0.
        while (ProjectAccess.findClassifier(owner, candidate) != null) {
            count++;
            candidate = prefix + count;
        }
        return candidate;
    }

    /**
     * A package owns the new classifier as a packaged element and a class, interface or use case
     * nests it; any other namespace hands it to its nearest package. No namespace means the top
     * of the transaction's model.
     */
    private static Classifier createOwned(ModelTransaction transaction, Namespace namespace, String name, EClass eClass) {
        // Only with a namespace given may transaction be null, since the fallback owner is read
        // from transaction.getRoot().
        Namespace owner = namespace != null ? namespace : ProjectAccess.getRoot(transaction.getRoot());
        Classifier created;
        if (owner instanceof org.eclipse.uml2.uml.Package) {
            created = (Classifier) ((org.eclipse.uml2.uml.Package) owner).createOwnedType(name, eClass);
        } else if (owner instanceof org.eclipse.uml2.uml.Class) {
            created = ((org.eclipse.uml2.uml.Class) owner).createNestedClassifier(name, eClass);
        } else if (owner instanceof Interface) {
            created = ((Interface) owner).createNestedClassifier(name, eClass);
        } else if (owner instanceof UseCase && eClass == UMLPackage.Literals.USE_CASE) {
            created = ((UseCase) owner).createOwnedUseCase(name);
        } else {
            // An actor given as namespace, for instance, sends the new classifier to its nearest
            // package.
            created = (Classifier) owner.getNearestPackage().createOwnedType(name, eClass);
        }
        return register(transaction, created);
    }

    private static <T extends Classifier> T register(ModelTransaction transaction, T element) {
        // Only a null name is replaced; any name given, even a blank one, is kept.
        if (element.getName() == null) {
            // none given: its kind and the first number no classifier of that kind has ("Class0")
            element.setName(NameGenerator.generateName(element, null, null, element.eClass().getName(),
                    UMLPackage.Literals.NAMED_ELEMENT__NAME));
        }
        // Without a transaction the element is still created and named, but not recorded in any
        // transaction.
        if (transaction != null) {
            transaction.add(element);
        }
        return element;
    }

    /**
     * Gives a classifier presentation the visibilities of its diagram, of the diagram of the open
     * editor when it lies on none yet, or of the settings when there is no diagram either.
     */
    public static void initClassifier(ClassifierPresentation presentation) {
        UMLDiagram diagram = presentation.getDiagram();
        if (diagram == null) {
            diagram = currentDiagram();
        }
        // A UMLDiagramImpl always returns a map here, so for such diagrams the settings-only path
        // runs only when no diagram is found at all.
        Map<String, String> map = diagram == null ? null : diagram.getVisibilityMap();
        if (map == null) {
            applyDefaultVisibilities(presentation);
        } else {
            applyVisibilities(presentation, map);
        }
        // The tagged value is set only when some diagram was found and the view setting allows it;
        // it is stored as the string "true".
        if (diagram != null && ViewSettings.isTaggedValueVisibilityEnabled()) {
            presentation.setTaggedValue("attributeTaggedValueVisibility", "true");
        }
    }

    private static UMLDiagram currentDiagram() {
        if (AppContext.diagramView == null) {
            return null;
        }
        DiagramEditor editor = AppContext.diagramView.getCurrentDiagramEditor();
        // An editor showing a diagram that is not a UMLDiagram counts as no diagram, so the
        // presentation falls back to the settings.
        if (editor == null || !(editor.getDiagram() instanceof UMLDiagram)) {
            return null;
        }
        return (UMLDiagram) editor.getDiagram();
    }

    /**
     * Lifelines take the classifier role settings, other objects the object settings.
     */
    public static void initObject(ObjectPresentation presentation) {
        // A lifeline takes the classifier role keys and any other object the object keys; both
        // paths set only the name and class-name visibility.
        if (presentation instanceof LifelinePresentation) {
            LifelinePresentation lifeline = (LifelinePresentation) presentation;
            lifeline.setNameVisibility(setting("uml.classifier_role.name_visibility"));
            lifeline.setClassNameVisibility(setting("uml.classifier_role.class_name_visibility"));
        } else {
            presentation.setNameVisibility(setting("uml.object.name_visibility"));
            presentation.setClassNameVisibility(setting("uml.object.class_name_visibility"));
        }
    }

    private static boolean setting(String key) {
        // Reads the application-wide settings, never a diagram's map.
        return AppSettings.settings.getBoolean(key);
    }

    /** An entry of the diagram's map when it has one (true only for "true"), else the setting. */
    private static boolean setting(Map<String, String> map, String mapKey, String key) {
        String value = map.get(mapKey);
        // An entry "false" hides the item even when the setting says true; without an entry the
        // setting decides.
        return value != null ? Boolean.valueOf(value) : setting(key);
    }

    private static void show(ClassifierPresentation presentation, String item, boolean visible) {
        // Names ending in "operation" go to the operation methods, all others to the item methods:
        // "privateoperation" calls hideOperation when not visible, "publicattribute" calls
        // showItem when visible.
        if (item.endsWith("operation")) {
            if (visible) {
                presentation.showOperation(item);
            } else {
                presentation.hideOperation(item);
            }
        } else if (visible) {
            presentation.showItem(item);
        } else {
            presentation.hideItem(item);
        }
    }

    /**
     * The four visibility kinds, joined into item names such as "protectedattribute", settings
     * keys such as "uml.class.method_protected_visibility" and map keys such as
     * "protected.operation.visibility".
     */
    private static final String[] KINDS = { "public", "protected", "package", "private" };

    /**
     * Unlike applyVisibilities, this also sets attribute details, parameters, return types,
     * stereotypes, constraints and template parameter names, but leaves the visibility kind and
     * tagged value visibility as they are.
     */
    private static void applyDefaultVisibilities(ClassifierPresentation presentation) {
        presentation.setAttributeVisibility(setting("uml.class.attribute_visibility"));
        presentation.setAttributeTypeVisibility(setting("uml.class.attribute_type_visibility"));
        presentation.setAttributeInitialValueVisibility(setting("uml.class.attribute_initial_value_visibility"));
        presentation.setAttributeStereotypeVisibility(setting("uml.class.attribute_stereotype_visibility"));
        presentation.setAttributeConstraintVisibility(setting("uml.class.attribute_constraint_visibility"));
        presentation.setMethodVisibility(setting("uml.class.method_visibility"));
        // Only enumerations have literals to show; other presentations skip this setting.
        if (presentation instanceof EnumerationPresentation) {
            ((EnumerationPresentation) presentation).setLiteralVisibility(setting("uml.enumeration.literal_visibility"));
        }
        presentation.setMethodParamVisibility(setting("uml.class.method_param_visibility"));
        presentation.setMethodParamTypeVisibility(setting("uml.class.method_param_type_visibility"));
        presentation.setMethodReturnTypeVisibility(setting("uml.class.method_return_type_visibility"));
        presentation.setMethodStereotypeVisibility(setting("uml.class.method_stereotype_visibility"));
        presentation.setMethodConstraintVisibility(setting("uml.class.method_constraint_visibility"));
        // For "public" this sets "publicattribute" from uml.class.attribute_public_visibility and
        // "publicoperation" from uml.class.method_public_visibility.
        for (String kind : KINDS) {
            show(presentation, kind + "attribute", setting("uml.class.attribute_" + kind + "_visibility"));
            show(presentation, kind + "operation", setting("uml.class.method_" + kind + "_visibility"));
        }
        // The template parameter name visibility comes from the instance settings, not from the
        // class settings.
        presentation.setTemplateParameterNameVisibility(setting("uml.instance.template_parameter_name_visibility"));
    }

    /**
     * Applies a diagram's visibility map: an entry of the map wins over the setting. Data types
     * take their compartment visibilities from the settings of their kind only, and the tagged
     * values always follow the setting.
     */
    public static void applyVisibilities(ClassifierPresentation presentation, Map<String, String> map) {
        // The kind picks the settings prefix: a primitive type reads
        // uml.primitivetype.attribute_visibility, an enumeration the uml.enumeration keys, and any
        // other data type the uml.datatype keys.
        if (presentation instanceof DataTypePresentation) {
            String kind = presentation instanceof PrimitiveTypePresentation ? "primitivetype"
                    : presentation instanceof EnumerationPresentation ? "enumeration" : "datatype";
            presentation.setAttributeVisibility(setting("uml." + kind + ".attribute_visibility"));
            presentation.setMethodVisibility(setting("uml." + kind + ".method_visibility"));
        } else {
            presentation.setAttributeVisibility(
                    setting(map, "attribute.compartment.visibility", "uml.class.attribute_visibility"));
            presentation.setMethodVisibility(
                    setting(map, "operation.compartment.visibility", "uml.class.method_visibility"));
        }
        PresentationUtil.applyCompartments(presentation, map);
        // The per-kind lists fall back to the class settings for every presentation, data types
        // included: with no private.attribute.visibility entry,
        // uml.class.attribute_private_visibility decides.
        for (String kind : KINDS) {
            show(presentation, kind + "attribute",
                    setting(map, kind + ".attribute.visibility", "uml.class.attribute_" + kind + "_visibility"));
            show(presentation, kind + "operation",
                    setting(map, kind + ".operation.visibility", "uml.class.method_" + kind + "_visibility"));
        }
        // Only this path sets the visibility kind; applyDefaultVisibilities leaves it unchanged.
        presentation.setVisibilityKindVisibility(
                setting(map, "visibility.kind.visibility", "uml.class.visibility_kind.visibility"));
        // Literal visibility ignores the map and follows the enumeration setting.
        if (presentation instanceof EnumerationPresentation) {
            ((EnumerationPresentation) presentation).setLiteralVisibility(setting("uml.enumeration.literal_visibility"));
        }
        presentation.setTaggedValueVisibility(setting("uml.class.taggedvalue.visibility"));
    }
}
