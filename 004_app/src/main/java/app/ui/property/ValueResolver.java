package app.ui.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ProjectAccess;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Resolves the name of a type typed by the user ("Order" or "shop::Order") to a classifier of
 * the model. The model searched is the one of the context: a model document, or the resource set
 * of a model object; without a context, the current project.
 */
public final class ValueResolver {

    /** What {@link #resolve} gives when the user cancels the choice between classifiers. */
    public static final String CANCEL = "cancel";

    private ValueResolver() {
    }

    /** Whether the type is the primitive type String. */
    public static boolean isString(Type type) {
        return UMLUtil.isString(type);
    }

    /** The first classifier the name stands for in the context's model; null for none. */
    public static Classifier lookup(String name, Object context) {
        List<Classifier> found = findClassifiers(name, context);
        return found.isEmpty() ? null : found.get(0);
    }

    /** See {@link #resolve(String, Object, boolean, boolean)}, with messages shown. */
    public static Object resolve(String name, Object context, boolean interactive) {
        return resolve(name, context, interactive, false);
    }

    /**
     * The classifier the name stands for: null when there is none, the only one, or, when the
     * name fits several and interactive is set and silent is not, the one the user chooses
     * ({@link #CANCEL} when the user cancels); otherwise the first one.
     */
    public static Object resolve(String name, Object context, boolean interactive, boolean silent) {
        List<Classifier> found = findClassifiers(name, context);
        if (found.isEmpty()) {
            return null;
        }
        if (found.size() == 1 || !interactive || silent) {
            return found.get(0);
        }
        String[] choices = new String[found.size()];
        for (int i = 0; i < choices.length; i++) {
            String qualified = found.get(i).getQualifiedName();
            choices[i] = qualified != null ? qualified : String.valueOf(found.get(i).getName());
        }
        Object chosen = JOptionPane.showInputDialog(null, name, name, JOptionPane.QUESTION_MESSAGE, null, choices,
                choices[0]);
        if (chosen == null) {
            return CANCEL;
        }
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].equals(chosen)) {
                return found.get(i);
            }
        }
        return CANCEL;
    }

    /**
     * The first classifier the name stands for in the context's model that the filter offers;
     * null when there is none.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Object resolve(String name, Object context, TypeResolverContract filter) {
        for (Classifier classifier : findClassifiers(name, context)) {
            if (filter == null || (filter.getElementType().isInstance(classifier) && filter.matches(classifier))) {
                return classifier;
            }
        }
        return null;
    }

    /**
     * The classifiers named by the short name; when the name has a path ("a::b::C"), only those
     * whose qualified name ends with it.
     */
    static List<Classifier> findClassifiers(String name, Object context) {
        List<Classifier> found = new ArrayList<Classifier>();
        if (name == null || name.trim().isEmpty()) {
            return found;
        }
        String trimmed = name.trim();
        String[] pair = InterfaceNames.splitName(trimmed);
        for (Object element : elementsOf(context)) {
            if (element instanceof Classifier && pair[0].equals(((Classifier) element).getName())) {
                Classifier classifier = (Classifier) element;
                String qualified = classifier.getQualifiedName();
                if (pair[1] == null || (qualified != null
                        && (qualified.equals(trimmed) || qualified.endsWith(NamedElement.SEPARATOR + trimmed)))) {
                    if (!found.contains(classifier)) {
                        found.add(classifier);
                    }
                }
            }
        }
        return found;
    }

    private static Collection<?> elementsOf(Object context) {
        if (context instanceof ModelEvent) {
            return ((ModelEvent) context).getElements();
        }
        ResourceSet resourceSet = null;
        if (context instanceof EObject && ((EObject) context).eResource() != null) {
            resourceSet = ((EObject) context).eResource().getResourceSet();
        } else if (context instanceof Resource) {
            resourceSet = ((Resource) context).getResourceSet();
        } else if (context instanceof ResourceSet) {
            resourceSet = (ResourceSet) context;
        }
        if (resourceSet == null) {
            return ProjectAccess.getAllElements();
        }
        List<Object> elements = new ArrayList<Object>();
        for (java.util.Iterator<Notifier> it = resourceSet.getAllContents(); it.hasNext();) {
            elements.add(it.next());
        }
        return elements;
    }
}
