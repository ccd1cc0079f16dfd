/*
 * Fills combo boxes with classifiers and resolves typed names to classifiers for the property
 * panels that subclass it. addClassifierItems merges the usable classifiers from ClassifierQuery
 * with those of the current model event and passes each through classifierFilter before adding it.
 * fillClassifierBox instead adds the model event's classifiers that isExcluded lets through. Name
 * lookups pass from findTypeByName through findClassifierEntry, findClassifier or
 * resolveClassifier and findClassifierInfo down to findClassifierDetail, and subclasses override
 * the protected hooks to change one step. The lookups share two fields: lastClassifier caches a
 * found classifier, and choiceRequired records that a type must be picked or created.
 */
package app.ui.property;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;

import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jomt.jcontrol.UmlElementFactory;
import net.dalvavo.jomt.jview.BaseComboBox;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Namespace;

public abstract class ClassifierPropertyPanel extends BaseViewFactory {

    private static final long serialVersionUID = 2354269215262075612L;

    /**
     * Modes passed to setupClassifierBox. Only MODE_2 changes its behaviour: the items are then
     * added with includeAnyTypeOption false instead of true.
     */
    protected static final int MODE_0 = 0;
    protected static final int MODE_1 = 1;
    protected static final int MODE_2 = 2;

    /**
     * Set only by findClassifierDetail. After a failed interactive lookup it takes
     * isUnresolvedPackage's answer, and it becomes true when the lookup returns the choose-type
     * label; nothing here clears it otherwise.
     */
    protected boolean choiceRequired = false;

    /** The classifier found by the last lookup of a name, reused by the later lookups. */
    protected Classifier lastClassifier;

    /**
     * Decides which classifiers enter the box. When isRequiredAllowed holds, each classifier is
     * tested with canRequire, otherwise with canProvide. Subclasses may assign another filter.
     */
    protected PortInterfaceRules classifierFilter = new AlwaysVisibleFilter();

    /**
     * Localized label compared with a String lookup result; when they are equal, the lookup sets
     * choiceRequired.
     */
    private static final String CHOOSE_TYPE_LABEL = Resources
            .getBundle().getString(
                    "projectview.choose.type.label");

    public ClassifierPropertyPanel() {
        super();
    }

    public ClassifierPropertyPanel(EObject element) {
        super(element);
    }

    /**
     * Box preparation runs only when the filter allows provided types. Both modes go through the
     * two-argument overload, so the popup renderer is always installed.
     */
    protected void setupClassifierBox(JComboBox classifierBox, int type) {
        if (classifierFilter.isProvidedAllowed()) {
            prepareBox(classifierBox);
        }
        if (type == MODE_2) {
            addClassifierItems(classifierBox, false);
        } else {
            addClassifierItems(classifierBox, true);
        }
    }

    private void prepareBox(JComboBox classifierBox) {
    }

    /**
     * Usable classifiers come first, then the model event's classifiers. The merged list is not
     * deduplicated, so a classifier returned by both sources is offered twice. Each one is wrapped
     * in a TypeWrapper with a null second argument.
     */
    protected void addClassifierItems(JComboBox<TypeWrapper> classifierBox,
            boolean includeAnyTypeOption, boolean allowComboBoxSelection) {
        ModelEvent modelEvent = this.getModelEvent();
        List<Classifier> elementFilter = new ArrayList<Classifier>();
        elementFilter.addAll(getUsableClassifiers());
        elementFilter.addAll(getModelClassifiers(modelEvent));
        for (Classifier classifier : elementFilter) {
            if (classifierFilter.isRequiredAllowed()) {
                if (classifierFilter.canRequire(classifier)) {
                    classifierBox.addItem(new TypeWrapper(classifier, null));
                }
            } else {
                if (classifierFilter.canProvide(classifier)) {
                    classifierBox.addItem(new TypeWrapper(classifier, null));
                }
            }
        }
        // The renderer is set only when selection is allowed; the two-argument overload always
        // passes true.
        if (allowComboBoxSelection) {
            ComboBoxPopupRenderer renderer = new ComboBoxPopupRenderer(
                    classifierBox);
            classifierBox.setRenderer(renderer);
        }
    }

    protected void addClassifierItems(JComboBox classifierBox,
            boolean includeAnyTypeOption) {
        addClassifierItems(classifierBox, includeAnyTypeOption, true);
    }

    protected List<Classifier> getModelClassifiers(ModelEvent modelEvent) {
        return modelEvent.getClassifiers();
    }

    protected List<Classifier> getUsableClassifiers() {
        return ClassifierQuery.findUsableClassifiers(model);
    }

    /**
     * Adds raw Classifier objects, not TypeWrapper entries, so its items differ in type from those
     * of addClassifierItems. Classifiers for which isExcluded returns true are skipped.
     */
    public void fillClassifierBox(JComboBox<Object> classifierBox) {
        for (Classifier classifier : getAllClassifiers()) {
            if (isExcluded(classifier)) {
                continue;
            }
            classifierBox.addItem(classifier);
        }
        ComboBoxPopupRenderer renderer = new ComboBoxPopupRenderer(classifierBox);
        classifierBox.setRenderer(renderer);
    }

    /**
     * Hook for subclasses; here nothing is excluded.
     */
    public boolean isExcluded(Classifier classifier) {
        return false;
    }

    protected List<Classifier> getAllClassifiers() {
        return getModelClassifiers(this.getModelEvent());
    }

    /**
     * Joins the names of ns's enclosing namespaces with "::", outermost first, and stops at the
     * project's root model; ns's own name is left out. Example: for ns in package B inside package
     * A inside the root model, the loop inserts "B::" and then "A::", giving "A::B::", and the
     * trailing separator is cut to leave "A::B". If ns sits directly in the root model or has no
     * owner, the result is the empty string.
     */
    protected static String qualifiedNameOf(Namespace ns) {
        Namespace ancestor = ns.getNamespace();
        StringBuilder builder = new StringBuilder();
        while (ancestor != null && ancestor != ProjectAccess.getRootModel()) {
            builder.insert(0, ancestor.getName() + "::");
            ancestor = ancestor.getNamespace();
        }
        // Without this guard, setLength would get a negative length when no ancestor was added.
        if (builder.length() > 0) {
            builder.setLength(builder.length() - "::".length());
        }
        return builder.toString();
    }

    protected TypeWrapper findTypeByName(String key) {
        return findClassifierEntry(key, true);
    }

    /**
     * Returns null when no classifier is found. Otherwise the entry is named by the first part
     * from InterfaceNames.split, not by the whole typeName. inModel is passed on as the
     * interactive flag.
     */
    protected TypeWrapper findClassifierEntry(String typeName,
            boolean inModel) {
        Classifier found = findClassifier(typeName, inModel);
        if (found != null) {
            return createEntry(InterfaceNames.split(typeName)[0],
                    found);
        }
        return null;
    }

    protected TypeWrapper createEntry(String name, Classifier found) {
        return ClassifierHierarchy.createEntry(name, found);
    }

    /**
     * Passes -1 as the index; resolveClassifier passes the caller's index instead and is always
     * interactive. Here the index only reaches isUnresolvedPackage.
     */
    protected Classifier findClassifier(String name, boolean interactive) {
        return findClassifierInfo(name, -1, interactive);
    }

    protected Classifier resolveClassifier(String name, int index) {
        return findClassifierInfo(name, index, true);
    }

    /**
     * strict is always false on this path, so ValueResolver.resolve is reached only by calling
     * findClassifierDetail directly.
     */
    protected Classifier findClassifierInfo(String fqname, int index, boolean interactive) {
        return findClassifierDetail(fqname, index, false, interactive);
    }

    /**
     * An empty or null base name yields null. Without a second name part, strict mode resolves
     * through ValueResolver.resolve. Otherwise it looks the name up when interactive or when
     * nothing of that name is cached, and reuses lastClassifier when neither holds. A String
     * result of "cancel" leaves everything unchanged.
     */
    protected Classifier findClassifierDetail(String fqname, int index,
            boolean strict, boolean interactive) {
        /*
         * Determine classifier value from fully qualified name.
         */
        String[] typeNames = InterfaceNames.split(fqname);
        // Only the first part becomes a type name. A null or empty result ends the lookup before
        // the cache or the model is consulted.
        String packageName = TypeWrapper.toTypeName(typeNames[0]);
        if (Strings.isNullOrEmpty(packageName)) {
            return null;
        }
        Classifier result = null;
        if (typeNames[1] == null || typeNames[1].equals("")) {
            Object selectedObject = null;
            if (strict) {
                selectedObject = ValueResolver.resolve(packageName, model, true);

            } else {
                // Example: after a two-part lookup has cached a classifier named Order, a
                // non-interactive call with the plain name Order returns it without calling
                // lookupClassifier. An interactive call, or any other name, looks the name up
                // again.
                if (interactive || lastClassifier == null
                        || !packageName.equals(lastClassifier.getName())) {
                    selectedObject = lookupClassifier(packageName);
                } else {
                    selectedObject = lastClassifier;
                }
            }
            // A miss sets choiceRequired only when interactive; a non-interactive miss just
            // returns null.
            if (selectedObject == null) {
                if (interactive) {
                    choiceRequired = isUnresolvedPackage(packageName, index,
                            typeNames[1]);
                }
            } else if (selectedObject instanceof String) {
                // A String other than "cancel" and the label also leaves result null and
                // choiceRequired unchanged.
                if (!selectedObject.equals("cancel")) {
                    if (selectedObject.equals(CHOOSE_TYPE_LABEL)) {
                        choiceRequired = true;
                    }
                }
            } else if (selectedObject instanceof Classifier) {
                result = (Classifier)selectedObject;
            }
        } else {
            // Example: base name Foo with second part Bar is searched as "Foo - Bar".
            Classifier candidate = ProjectAccess.findClassifier(packageName
                    + " - " + typeNames[1]);
            // A classifier owned by a template parameter is treated as not found.
            if (candidate != null && candidate.getOwningTemplateParameter() != null) {
                candidate = null;
            }
            if (candidate == null) {
                if (interactive) {
                    choiceRequired = isUnresolvedPackage(packageName, index,
                            typeNames[1]);
                }
            } else {
                result = candidate;
                // Only this branch updates lastClassifier, which later non-interactive lookups
                // of its name without a second name part reuse.
                lastClassifier = result;
            }
        }
        return result;
    }

    /**
     * Overridable lookup used by non-strict plain-name lookups. findClassifierDetail sorts its
     * Object result into null, String or Classifier.
     */
    protected Object lookupClassifier(String typeName) {
        return ValueResolver.lookup(typeName, model);
    }

    /**
     * Ignores index and name and returns UmlElementFactory.confirmNewClassForType for packageName;
     * the boolean becomes choiceRequired.
     */
    protected boolean isUnresolvedPackage(String packageName, int index,
            String name) {
        return UmlElementFactory.confirmNewClassForType(packageName);
    }

    /**
     * Switches the shared BaseComboBox instance together with this panel's listeners, so the
     * update methods of subclasses turn both off and on together.
     */
    @Override
    protected void setListenersEnabled(boolean enable) {
        BaseComboBox.getInstance().setEnabled(enable);
        super.setListenersEnabled(enable);
    }

}
