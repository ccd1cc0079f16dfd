package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.menu.handlers.CommandException;
import app.menu.handlers.CommandFactory2;
import app.menu.handlers.CommandRunner;
import app.ui.property.DependencyUtil;
import app.menu.handlers.ElementUtil;
import app.menu.handlers.FeatureItem;
import app.OperationOrderUtil;
import app.PropertyOrderUtil;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.emf.common.ecore.ReadOnlyChecker;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelUpdateException;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jomt.jutil.DefaultTypeResolver;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.ViewManager;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.AttributeOwner;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;

/**
 * Base for commands that add an attribute or an operation to a classifier. Subclasses choose the
 * target classifier and the kind of feature. The new feature is kept in resultFeature for
 * selection, view refresh and getResultFeature().
 */
public abstract class CreateFeatureCommand extends Command2 {

    /** The name of the new feature. */
    protected String featureName;

    Feature resultFeature;
    protected boolean refreshView = false;
    protected boolean diagramMode = false;
    protected Element targetElement;
    protected boolean insertBefore = false;

    protected boolean useTransaction = true;

    protected Classifier targetClassifier = null;

    protected String label;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setArgument(String key) {
        if ("dgm".equalsIgnoreCase(key)) {
            diagramMode = true;
        } else {
            super.setArgument(key);
        }
    }

    /**
     * The feature the new one is placed next to: before it when before is set, else after it.
     */
    public void setElement(Element element, boolean before) {
        this.targetElement = element;
        this.insertBefore = before;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        ElementFilter editor = AppRegistry.context.getEditingContext().filter;

        int count = 100;

        // retried while the creation is cancelled by a CommandException
        while (count-- > 0) {
            try {
                if (targetClassifier == null) {
                    targetClassifier = findTargetClassifier();
                }

                // A null, read-only or unsupported target ends the command before anything is
                // added or any transaction is opened.
                if (!isEditable(targetClassifier)) {
                    return;
                }

                addSubCommand(new ModelUpdateCommand());

                if (AppContext.diagramView != null) {
                    ViewManager.getInstance().getProjectView().getTree().refresh();
                }

                try {
                    // When useTransaction is false, the caller owns the transaction, and nothing
                    // here begins, commits or aborts one.
                    if (useTransaction) {
                        editor.beginTransaction();
                    }

                    createAndCommit(editor);

                    if (AppContext.projectControl != null) {
                    }

                    // The diagram hook runs before the commit, so its changes are committed or
                    // aborted together with the new feature.
                    if (diagramMode) {
                        runDiagramHook();
                    }

                    if (useTransaction) {
                        editor.commitTransaction();
                    }

                    if (AppContext.diagramView != null) {
                        selectObject(resultFeature);
                    }

                } catch (CommandException e) {
                    if (useTransaction) {
                        editor.abortTransaction();
                    }
                    continue;

                } catch (ModelUpdateException e) {
                    ErrorLogger.logException(e);
                    if (useTransaction) {
                        editor.abortTransaction();
                    }

                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    if (useTransaction) {
                        editor.abortTransaction();
                    }
                }
                refreshTree();
                return;
            } catch (Exception e) {
                ErrorLogger.logException(e);
                return;
            }
        }
    }

    public void createAndCommit(ElementFilter editor) {
        resultFeature = buildFeature(editor, targetClassifier);

        if (resultFeature != null) {
            ElementUtil.markModified(resultFeature);
        }
    }

    protected boolean isEditable(Classifier editable) {
        if (ReadOnlyChecker.isReadOnly(editable)) {
            ErrorLogger.showWarning("app", "read_only_error.message");
            return false;
        }

        // These owners are refused without a warning. Only the read-only case above tells the
        // user.
        if (editable == null
                || editable instanceof UseCase
                || editable instanceof Component
                || editable instanceof Artifact
                || editable instanceof Lifeline) {
            return false;
        }
        return true;
    }

    protected void refreshTree() {
        // The view is told about the feature only when one was created and refreshView was set.
        if (resultFeature != null && refreshView) {
            AppContext.projectControl.dispatchToView(resultFeature);
        }
    }

    protected Feature resolveFeature(ElementFilter filter,
            Classifier targetClassifier, Feature feature) {
        return feature;
    }

    /**
     * Builds the new feature in the target classifier.
     *
     * @param edit
     *            the editor
     * @param classifier
     *            the target classifier
     * @return the new feature
     * @see #execute()
     */
    protected abstract Feature buildFeature(ElementFilter edit,
            Classifier classifier);

    /**
     * Creates an attribute. If a feature name is set, the attribute is
     * created with that name. Otherwise, it is created without a name and
     * its dependencies are updated.
     *
     * @param edit
     *            the editor
     * @param classifier
     *            the owner of the feature
     * @return the new feature, or <code>null</code> if failed
     */
    protected Feature createFeatureNamed(ElementFilter edit,
            Classifier classifier) {
        // configureTarget() sets targetElement. When present it must be a Feature of the same kind
        // as the one being created, because the create methods cast it to Property or Operation.
        if (featureName != null) {
            // the name is given
            return createAttribute(edit, classifier, (Feature) targetElement, featureName);

        } else {
            // no name is given
            Feature createdFeature = createAttribute(edit, classifier,
                    (Feature) targetElement, null);

            // Only unnamed attributes have their dependencies updated here.
            DependencyUtil.updateDependencies(createdFeature);
            return createdFeature;
        }
    }

    /**
     * Creates an attribute named by the given name.
     *
     * @param edit
     *            the editor
     * @param classifier
     *            the owner classifier
     * @return the created attribute, or <code>null</code> if failed
     * @see #createAttribute(ElementFilter, Classifier, Feature, String)
     */
    protected Feature createAttributeNamed(ElementFilter edit,
            Classifier classifier, String name) {
        return createAttribute(edit, classifier, (Feature) targetElement, name);
    }

    /**
     * Creates an attribute to the given classifier next to the given feature. If
     * the feature is <code>null</code>, the attribute is added to the
     * last.
     *
     * @param edit
     *            the editor
     * @param classifier
     *            the owner of the new attribute
     * @return the new attribute, or <code>null</code> if failed
     */
    protected Feature createAttribute(ElementFilter edit,
            Classifier classifier, Feature after, String name) {

        Classifier type = resolveType(edit, classifier);
        Feature result = null;

        Property attribute;
        // createOwnedAttribute appends the attribute to the end of the owner's list. Any other
        // classifier kind gets no attribute, and null is returned.
        if (classifier instanceof org.eclipse.uml2.uml.Class) {
            org.eclipse.uml2.uml.Class c = (org.eclipse.uml2.uml.Class) classifier;
            attribute = c.createOwnedAttribute(name, type);

        } else if (classifier instanceof Interface) {
            Interface iface = (Interface) classifier;
            attribute = iface.createOwnedAttribute(name, type);

        } else if (classifier instanceof DataType) {
            DataType ds = (DataType) classifier;
            attribute = ds.createOwnedAttribute(name, type);

        } else {
            return result;
        }

        // The attribute is moved next to after inside after's own namespace, which must be an
        // AttributeOwner. insertBefore decides the side.
        if (after != null) {
            AttributeOwner owner = (AttributeOwner) after.getNamespace();

            if (insertBefore) {
                PropertyOrderUtil.insertBefore(owner, attribute, (Property) after);

            } else {
                PropertyOrderUtil.insertAfter(owner, attribute, (Property) after);
            }
        }

        CommandRunner.run(CommandFactory2.createSetCommand(edit.getDomain(),
                attribute, UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY));

        return attribute;
    }

    /**
     * Finds the appropriate type of the default attribute in given classifier.
     *
     * @param editor
     *            the editor target
     * @param clazz
     *            the owner
     * @return the found type, or <code>null</code>
     */
    protected Classifier resolveType(ElementFilter editor, Classifier clazz) {

        Classifier type =
                DefaultTypeResolver.getDefaultAttributeType(clazz);

        return type;
    }

    /**
     * Creates an operation. If a feature name is set, the operation is
     * created with that name. Otherwise, it is created without a name and
     * its dependencies are updated.
     *
     * @param edit
     *            the editor
     * @param classifier
     *            the owner of the feature
     * @return the new operation, or <code>null</code> if failed
     */
    protected Feature createOperationDefault(ElementFilter edit,
            Classifier classifier) {

        if (featureName != null) {
            return createOperation(edit, classifier, (Feature) targetElement, featureName);

        } else {
            Feature createdFeature = createOperation(edit, classifier,
                    (Feature) targetElement, null);
            // As with attributes, only unnamed operations have their dependencies updated.
            DependencyUtil.updateDependencies(createdFeature);
            return createdFeature;
        }
    }

    /**
     * Creates an operation named <code>name</code> to the given classifier.
     *
     * @param edit
     *            the editor
     * @param classifier
     *            the owner of the feature
     * @return the new feature, or <code>null</code> if failed
     * @see #createOperation(ElementFilter, Classifier, Feature, String)
     */
    protected Feature createOperationNamed(ElementFilter edit,
            Classifier classifier, String name) {
        return createOperation(edit, classifier, (Feature) targetElement, name);
    }

    /**
     * Creates an operation to the given classifier next to the given feature. If
     * the feature is <code>null</code>, the operation is added to the
     * last.
     *
     * @param edit
     *            the editor
     * @param classifier
     *            the owner of the new operation
     * @param after
     *            the feature that the new operation is placed next to
     * @return the new operation, or <code>null</code> if failed
     */
    protected Feature createOperation(ElementFilter edit,
            Classifier classifier, Feature after, String name) {
        EReference feature;

        if (classifier instanceof org.eclipse.uml2.uml.Class) {
            feature = UMLPackage.Literals.CLASS__OWNED_OPERATION;

        } else if (classifier instanceof Interface) {
            feature = UMLPackage.Literals.INTERFACE__OWNED_OPERATION;

        } else if (classifier instanceof DataType) {
            feature = UMLPackage.Literals.DATA_TYPE__OWNED_OPERATION;

        } else {
            return null;
        }

        // The operation is created detached and added through the editing domain's AddCommand, so
        // the add goes through the domain's command machinery.
        Operation operation = UMLFactory.eINSTANCE.createOperation();

        if (name != null) {
            operation.setName(name);
        }

        Command cmd = AddCommand.create(edit.getDomain(),
                classifier, feature, operation);

        // If the add does not run, null is returned and no reordering is attempted.
        boolean canExecute = CommandRunner.run(cmd);
        if (!canExecute) {
            return null;
        }

        // The operation is placed next to after inside after's namespace, which must be an
        // OperationOwner.
        if (after != null) {
            OperationOwner owner = (OperationOwner) after.getNamespace();

            if (insertBefore) {
                OperationOrderUtil.insertBefore(owner, operation, (Operation) after);

            } else {
                OperationOrderUtil.insertAfter(owner, operation, (Operation) after);
            }
        }

        return operation;
    }

    /**
     * Creates a feature of the same kind as the template, placed next to it, with the template's
     * visibility and static flag; a new attribute also takes the template's type. The name is the
     * feature name when one is set.
     *
     * @return the new feature, or <code>null</code> if the template is neither an attribute nor an
     *         operation, or the creation failed
     */
    protected Feature createFeatureFrom(ElementFilter edit, Classifier classifier, Feature template) {
        Feature created;
        if (template instanceof Operation) {
            created = createOperation(edit, classifier, template, featureName);
        } else if (template instanceof Property) {
            created = createAttribute(edit, classifier, template, featureName);
            if (created != null) {
                ((Property) created).setType(((Property) template).getType());
            }
        } else {
            return null;
        }
        if (created == null) {
            return null;
        }
        created.setVisibility(template.getVisibility());
        created.setIsStatic(template.isStatic());
        if (featureName == null) {
            DependencyUtil.updateDependencies(created);
        }
        return created;
    }

    /**
     * Finds the classifier selected in the project view.
     *
     * @return the selected classifier, or <code>null</code> when none is selected or there is no
     *         project view
     */
    protected Classifier getOwnerFromProject() {
        if (AppContext.EDITING == null || AppContext.EDITING.getProjectView() == null) {
            return null;
        }
        return AppContext.EDITING.getProjectView().getSelectedModel(Classifier.class);
    }

    /**
     * Finds the classifier to put a new feature.
     *
     * @return the target classifier
     */
    protected abstract Classifier findTargetClassifier();

    /**
     * Finds a classifier from selected features in a diagram. If multiple types
     * of features are selected, they must be owned by the same classifier.
     *
     * @return the owner classifier of the selected features
     */
    protected Classifier findSelectedClassifier() {
        Object[] selectedModels = AppContext.diagramView.getCurrentDiagramEditor().getSelectedModels();

        // Only the first entry is checked for a DiagramModelObject. The loop below casts every entry.
        if (selectedModels == null
                || selectedModels.length == 0
                || !(selectedModels[0] instanceof DiagramModelObject)) {
            return null ;
        }

        List<Feature> featureList = new ArrayList<Feature>();
        Classifier clazz = null;
        DiagramModelObject model = null;

        for (int i = 0; i < selectedModels.length; i++) {
            // Qualifier boxes are ignored entirely and do not affect the result.
            if (isNotQualifierBox(((DiagramModelObject) selectedModels[i]).getPresentation())) {
                EObject element = ((DiagramModelObject) selectedModels[i]).getModelElement();

                // Ports and association ends are not accepted as features. Selecting one falls to
                // the final else and makes the whole lookup return null.
                if (element instanceof Feature
                        && !(element instanceof Port)
                        && !(element instanceof Property && ((Property) element).getAssociation() != null)) {
                    featureList.add((Feature) element);
                    model = (DiagramModelObject) selectedModels[i];
                    // For a feature, the classifier comes from the presentation that displays it,
                    // and each later feature overwrites it.
                    clazz = getPresentationClassifier(element, model);

                } else if (element instanceof Classifier) {
                    // The first selected classifier is taken. A different classifier in the same
                    // selection returns null.
                    if(clazz == null){
                        clazz = (Classifier) element;
                    }
                    else if(clazz != (Classifier) element){
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }

        // check that all features are owned by the same classifier
        if (clazz != null) {
            for (Feature feature : featureList) {
                if (getOwningClassifier(feature) != clazz) {
                    return null;
                }
            }
        }
        return clazz;
    }

    protected boolean isNotQualifierBox(Presentation presentation) {
        if (presentation instanceof QualifierBoxPresentation) {
            return false;
        }
        return true;
    }

    protected Classifier getPresentationClassifier(EObject element,
            DiagramModelObject model) {
        Presentation presentation = model.getPresentation();

        if (presentation != null) {
            EObject modelElement = presentation
                    .getModelElement();

            if (modelElement instanceof Classifier) {
                return (Classifier) modelElement;
            }
        }
        return null;
    }

    protected Classifier getOwningClassifier(Feature feature) {
        Element owner = feature.getOwner();
        if (owner instanceof Classifier) {
            return (Classifier) owner;
        }
        return null;
    }

    /**
     * Finds a classifier among the selected elements in views.
     *
     * @return the selected classifier, or <code>null</code>
     */
    protected Classifier getCurrentClassifier() {
        return SelectionController.getInstance().getSelectedElement(Classifier.class);
    }

    /**
     * Finds a classifier from active diagram.
     *
     * @return the main classifier of the active diagram, or <code>null</code>
     */
    protected Classifier getDiagramClassifier() {
        // A side effect: when the diagram's model object is a classifier, the current editor's
        // selection is cleared.
        EObject object = AppContext.diagramView.getLastDiagramWindow().getCanvas()
                .getPresentation().getModelObject();
        if (object instanceof Classifier) {
            DiagramEditor ve = AppContext.diagramView.getCurrentDiagramEditor();

            if (ve != null) {
                ve.getSelectionModel().clearSelection();
            }
            return (Classifier) object;
        }

        // the diagram is not a classifier diagram
        return null;
    }

    protected void setRefreshView(boolean refresh) {
        this.refreshView = refresh;
    }

    protected void runDiagramHook() {
        /**
         * Do nothing.
         * Override this method at extended command class.
         */
    }

    public void setUseTransaction(boolean transaction) {
        useTransaction = transaction;
    }

    public Feature getResultFeature() {
        return resultFeature;
    }

    public boolean isRefreshView() {
        return refreshView;
    }

    public void setTargetClassifier(Classifier targetClassifier) {
        this.targetClassifier = targetClassifier;
    }

    protected void selectObject(EObject object) {
        // do nothing here.
    }

    /**
     * The new feature's row in the diagram in front is selected, and its name edited in place
     * there, as StartEditingNode (F2) edits the selected item's.
     */
    protected void editOnCanvas(EObject feature) {
        DiagramView view = AppContext.EDITING.getCurrentDiagramView();
        if (view != null) {
            view.select(feature);
            if (view.getEditingCanvas().getSelectedItems().stream().anyMatch(row -> row instanceof FeatureItem
                    && ((FeatureItem) row).getFeature() == feature)) {
                runNamed("StartEditingNode");
            }
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    /**
     * target is where the new feature goes. With insertBefore false it is placed after target,
     * otherwise before it.
     */
    public void configureTarget(Element target, boolean insertBefore) {
        targetElement = target;
        this.insertBefore = insertBefore;
    }
}
