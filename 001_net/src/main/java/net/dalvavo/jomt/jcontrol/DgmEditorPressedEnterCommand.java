/*
 * Handles the Enter key in the diagram editor in two modes. With no label being edited, it passes
 * the key to the first canvas item that exposes a command target, or else starts creating a new
 * attribute, operation, enumeration literal or template parameter next to the selected one. With a
 * label open, it compares the typed text with what the model shows now and either just closes the
 * editor or commits the change: as a message operation reference, as a direct attribute value
 * through the EMF property descriptor, or as a posted rename command. The static recentEnter and
 * lastEnterTime pair, shared by all instances and the Shift+Enter subclass, swallows one Enter
 * that arrives within 500 ms of a commit.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.menu.handlers.Adapters2;
import app.menu.handlers.AssociationFinder;
import support.CallBehaviorActionNameChecker;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.ui.property.DiagramSupport;
import support.InteractionUseNameChecker;
import app.menu.handlers.ItemProvider;
import support.LifelineNameChecker;
import app.menu.handlers.MessageResources;
import app.menu.handlers.MultiplicitySetter;
import support.ObjectNodeNameChecker;
import support.OperationLookup;
import support.OperationReference;
import app.menu.handlers.PropertyProvider;
import app.ui.property.PropertyValues;
import app.ui.property.AppContext;
import app.menu.handlers.Preferences2;

import java.util.Date;
import java.util.List;

import net.dalvavo.dd.dg.Text;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandTarget;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMLabel;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DgmEditorPressedEnterCommand extends AbstractCommand {
    /**
     * Set just before a label edit is committed and cleared by the next execute, whichever branch
     * that takes; static, so a new command instance still sees it.
     */
    private static boolean recentEnter = false;
    /**
     * Time in milliseconds of the last commit attempt; it is only read while recentEnter is true.
     */
    private static long lastEnterTime = new Date().getTime();
    
    private static final Logger logger = LoggerFactory.getLogger(DgmEditorPressedEnterCommand.class);

    @Override
    public void execute() {
        // Example: a commit at 1000 ms followed by Enter at 1300 ms gives 300 < 500, so that Enter
        // is dropped and the flag cleared; at 1600 ms the gap is 600 and the key is handled
        // normally.
        long now = new Date().getTime();
        // ignore an Enter that closely follows a committed edit
        if (recentEnter && now - lastEnterTime < 500) {
            recentEnter = false;
            return;
        }
        recentEnter = false;

        DiagramView view = AppContext.EDITING.getCurrentView();
        DiagramElementView dm = view.getEditingView();
        // No label editor is open, so Enter acts on the selection rather than on text.
        if (dm == null) {
            Object[] selected = view.getSelectedModels();
            DiagramElement[] selectedElements = view.getSelectedElements();
            // Any selected part presentation stops the command before either a command target or
            // feature creation is reached.
            for (int i = 0; i < selectedElements.length; ++i) {
                if(selectedElements[i] instanceof PartPresentation){
                    return;
                }
            }
            // A canvas item with a command target takes the key in this command's mode (ENTER
            // here, SHIFT_ENTER in the subclass), and feature creation is skipped.
            CommandTarget comdTarget = findAdapterWidget(view.getCanvas().getItems());
            if (comdTarget != null) {
                comdTarget.setCommandMode(getCommandMode());
            } else {
                createFeatureFor(findNamedElement(selected));
            }
            return;
        } 
        
        String text = dm.getTextField().getText();
        Object model = dm.getModel();
        // A model object with neither element nor presentation has nothing to write to, so the
        // editor only closes.
        if (model instanceof DiagramModelObject && ((DiagramModelObject)model).getElement() == null
                && ((DiagramModelObject)model).getPresentation() == null) {
            finishEditing(view, dm);
            return;
        }
        // Unchanged text closes the editor without posting a command; a null text or model skips
        // this test and goes on.
        if (text != null && model != null && !isTextChanged(text, model)){
            finishEditing(view, dm);
            return;
        }
        
        Diagram diagram = view.getDiagram();
        // On a read-only diagram the typed text is dropped, but the label is still reselected and
        // the editor closed.
        if(!DiagramSupport.isEditable(diagram)){
            if(model instanceof DiagramModelObject){
                showLabelPresentation(view, (DiagramModelObject)model);
            }
            finishEditing(view, dm);
            return;
        }

        // Marked before any command is posted, so an Enter arriving right after is swallowed even
        // when a later step fails.
        recentEnter = true;
        lastEnterTime = new Date().getTime();
        try {
            // For a message label, text equal to a referenced operation's name is sent as one
            // comma-separated argument of element ID, operation ID and text, and this command
            // returns without closing the editor.
            Operation opr = findOperationNamed(model, text);
            if (null != opr) {
                AbstractCommand c = new ModifyMessageWithContentAssistCommand();
                c.setArgument(String.format("%s,%s,%s", EcoreUtil
                        .getID(((DiagramModelObject) model).getElement()),
                        EcoreUtil.getID(opr), text));
                postCommand(c);
                return;
            }

            Object featureName = null;
            if (model instanceof DiagramModelObject) {
                featureName = ((DiagramModelObject)model).getFeatureName();
            }
            // A plain EAttribute label is set directly: the text is parsed to the attribute's type
            // and written only if a descriptor exists and allows setting; a parse failure reaches
            // the catch below and leaves the editor open.
            if(featureName instanceof EAttribute){
                EObject element = ((DiagramModelObject)model).getElement();
                EAttribute feature = (EAttribute) featureName;
                Adapter propertySource = AdapterFactories.adapterFactoryFor(diagram).adapt(element, IItemPropertySource.class);
                Object value = EcoreUtil.createFromString(feature.getEAttributeType(), text);
                
                if (propertySource instanceof IItemPropertySource) {
                    IItemPropertySource propertySourceObj = (IItemPropertySource) propertySource;
                    final IItemPropertyDescriptor propertyDescriptor = propertySourceObj.getPropertyDescriptor(element, feature);
                    if(propertyDescriptor != null && propertyDescriptor.canSetProperty(element)){
                        propertyDescriptor.setPropertyValue(element, value);
                    }
                }
            } else if(!applyNameChange(dm, text, model)){
                // applyNameChange gives false when no rename command could be built; the editor is
                // then not closed here.
                return;
            }
            // Clears the modified mark only after a value was set or a rename command posted.
            dm.setModified(false);
            
            if (model instanceof DiagramModelObject) {
                showLabelPresentation(view, (DiagramModelObject) model);
            }
            finishEditing(view, dm);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Builds the rename command from a class name stored in the message resources and posts it; a
     * missing resource holder or any reflection or cast failure is logged and yields false. The
     * target is chosen by model kind: element and label presentation for a diagram model object,
     * diagram element for a mind-map label or shape, owner for a text.
     */
    private boolean applyNameChange(DiagramElementView dm, String name, Object model) {
        ModifyNameCommand command = null;
        Preferences2 pref = MessageResources.getInstance();
        if(pref != null){
            try {
                command = (ModifyNameCommand) Class.forName(pref.getString("jude.modify_name_manager")).newInstance();
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }
        if(command == null){
            return false;
        }
        command.setName(name);
        if (model instanceof DiagramModelObject) {
            if (((DiagramModelObject) model).getElement() instanceof Element) {
                command.setElement(((DiagramModelObject) model).getElement());
            }
            if (((DiagramModelObject) model).getPresentation() instanceof LabelPresentation) {
                command.setDiagramElement((LabelPresentation) ((DiagramModelObject) model).getPresentation());
            }
        } else if (model instanceof MMLabel) {
            command.setDiagramElement((MMLabel) model);
        } else if (model instanceof Text) {
            command.setOwner((Text) model);
        } else if (model instanceof Shape) {
            command.setDiagramElement((Shape) model);
        }
        // Rename-only is true just when renaming is enabled and the text has no type part after a
        // colon; for an instance specification "obj:Shape" gives false, while "obj" or "obj: "
        // gives true, and other element kinds always give true.
        if (dm.isRenameEnabled()) {
            if (hasColonSuffix(model, name)) {
                command.setRenameOnly(false);
            } else {
                command.setRenameOnly(true);
            }
        } else {
            command.setRenameOnly(false);
        }
        
        postCommand(command);
        
        return true;
    }

    protected CommandTarget.CommandMode getCommandMode() {
        return CommandTarget.CommandMode.ENTER;
    }

    /**
     * Returns the command target of the first canvas item whose item provider adapts to
     * CommandTarget, or null when none does or the list is empty.
     */
    private CommandTarget findAdapterWidget(List<DiagramItem> canvas) {
        CommandTarget ct = null;
        for (DiagramItem item : canvas) {
            ItemProvider ip = Adapters2.adapt(item, ItemProvider.class);
            if (ip != null) {
                ct = Adapters.adapt(ip, CommandTarget.class);
            }
            if (ct != null) {
                return ct;
            }
        }
        return null;
    }

    /**
     * Only message labels are matched; the first reference that holds a UML Operation and whose
     * name equals the text exactly, case included, wins, and any other model gives null.
     */
    private static Operation findOperationNamed(Object model, String name) {
        if (model instanceof DiagramModelObject && ((DiagramModelObject) model).getElement() instanceof Message) {
            List<OperationReference> ops = (List<OperationReference>) (List) OperationLookup.findReferences(model);
            for (OperationReference op : ops) {
                if (op.getOperation() instanceof Operation) {
                    if (name.equals(op.getName())) {
                        return (Operation) op.getOperation();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the same closing steps as a successful commit in execute, clearing the modified mark,
     * reselecting the label and closing the editor, but writes nothing to the model; failures go
     * to the error reporter.
     */
    protected void commitLabelEdit(DiagramView view, DiagramElementView dm, DiagramModelObject model, String text) {
        try {
            dm.setModified(false);
            showLabelPresentation(view, model);
            finishEditing(view, dm);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Reselects the label after editing; a presentation that is not a label, or a null view, does
     * nothing.
     */
    private void showLabelPresentation(DiagramView view, DiagramModelObject model) {
        LabelPresentation labelPresentation = model.getPresentation() instanceof LabelPresentation
                ? (LabelPresentation) model.getPresentation() : null;
        if (labelPresentation != null && view != null) {
            FlavorChecker target = new FlavorChecker(view);
            target.selectPresentations(new Presentation[] { labelPresentation });
        }
    }

    /**
     * With one selection, returns its named model element. With two, returns whichever of the pair
     * is owned by the other when that owner is a Classifier, in either order: selecting class C
     * then its attribute a, or a then C, both give a. Anything else gives null.
     */
    private NamedElement findNamedElement(Object[] selected) {
        if (selected.length == 1) {
            EObject model = DiagramElements.getModelElement(selected[0]);
            if (model instanceof NamedElement) {
                return (NamedElement) model;
            }
        } else if (selected.length == 2) {
            EObject parent = DiagramElements.getModelElement(selected[0]);
            EObject child = DiagramElements.getModelElement(selected[1]);
            if (!(parent instanceof NamedElement) || !(child instanceof NamedElement)) {
                return null;
            }
            NamedElement parentElement = NamedElement.class.cast(parent);
            NamedElement childElement = NamedElement.class.cast(child);
            if (parentElement == null || childElement == null) {
                return null;
            }
            if (parentElement instanceof Classifier && childElement.getNamespace() == parentElement) {
                return childElement;
            } else if (childElement instanceof Classifier && parentElement.getNamespace() == childElement) {
                return parentElement;
            }
        }
        return null;
    }

    /**
     * Posts a creation command next to the given element, passing false where the Shift+Enter
     * subclass passes true; association-end properties, null and other kinds create nothing. For a
     * template parameter the target classifier is the template that owns its signature.
     */
    protected void createFeatureFor(NamedElement element) {
        CreateFeatureCommand c;
        if (element instanceof Property && ((Property) element).getAssociation() == null) {
            c = newAttributeCommand();
            c.setElement((Property) element, false);
            postCommand(c);
        } else if (element instanceof Operation) {
            c = newMethodCommand();
            c.setElement((Operation) element, false);
            postCommand(c);
        } else if (element instanceof EnumerationLiteral) {
            CreateEnumerationLiteralCommand c2 = newEnumerationLiteralCommand();
            c2.setReference((EnumerationLiteral) element, false);
            postCommand(c2);
        } else if (element instanceof ClassifierTemplateParameter) {
            CreateTemplateParameterCommand c3 = new CreateTemplateParameterCommand();
            c3.setElement((ClassifierTemplateParameter) element, false);
            c3.setTargetClassifier((Classifier) ((ClassifierTemplateParameter) element).getSignature().getTemplate());
            postCommand(c3);
        }
    }

    /** In the diagram's mode, as ctrl F makes it: the hook lays the class box out, so the new row shows. */
    protected CreateFeatureCommand newAttributeCommand() {
        CreateFeatureCommand c = new CreateAttributeCommand();
        c.setArgument("dgm");
        return c;
    }

    /**
     * Gets the same "dgm" argument as the attribute command; both factories are also used by the
     * Shift+Enter subclass.
     */
    protected CreateFeatureCommand newMethodCommand() {
        CreateFeatureCommand c = new CreateMethodCommand();
        c.setArgument("dgm");
        return c;
    }

    protected CreateEnumerationLiteralCommand newEnumerationLiteralCommand() {
        return new CreateEnumerationLiteralCommand();
    }

    /**
     * Ends editing, returns keyboard focus to the canvas, and defers the view refresh through
     * BackgroundRunner.runLater.
     */
    private void finishEditing(DiagramView view, DiagramElementView dm) {
        dm.setEditing(false);
        view.getCanvas().requestFocus();
        BackgroundRunner.runLater(view::refreshView);
    }

    /**
     * Decides whether the typed text differs from what the label shows now: mind-map labels and
     * texts compare with their own text, shapes with their property value as a string, UML
     * elements through a checker per kind, association ends through isPropertyTextChanged, and the
     * rest through the model's toString. A shape with no property provider or descriptor, and any
     * other model type, count as unchanged, so Enter just closes the editor.
     */
    private boolean isTextChanged(String text, Object model) {
        if (model instanceof MMLabel) {
            return !text.equals(((MMLabel) model).getText());
        }
        if (model instanceof Text) {
            return !text.equals(((Text) model).getText());
        }
        if (model instanceof Shape) {
            PropertyProvider pp = (PropertyProvider) AdapterFactories.getAdapter(model, PropertyProvider.class);
            if (pp == null) {
                return false;
            }
            IItemPropertyDescriptor ipd = pp.getPropertyDescriptor(model);
            if (ipd == null) {
                return false;
            }
            return !text.equals(PropertyValues.getValue(ipd, model, String.class, null));
        }
        if (!(model instanceof DiagramModelObject)) {
            return false;
        }

        DiagramModelObject dmo = (DiagramModelObject) model;
        EObject element1 = dmo.getElement();
        element1 = dmo.getElement();
        if (element1 instanceof InstanceSpecification) {
            return AssociationFinder.isNameChanged(text, (InstanceSpecification) element1);
        }
        if (element1 instanceof Lifeline) {
            return LifelineNameChecker.isNameChanged(text, (Lifeline) element1);
        }
        if (element1 instanceof InteractionUse) {
            return InteractionUseNameChecker.isNameChanged(text, (InteractionUse) element1);
        }
        if (element1 instanceof ObjectNode) {
            return ObjectNodeNameChecker.isNameChanged(text, (ObjectNode) element1);
        }
        if (element1 instanceof CallBehaviorAction) {
            return CallBehaviorActionNameChecker.isNameChanged(text, (CallBehaviorAction) element1);
        }
        if (element1 instanceof Property && ((Property) element1).getAssociation() != null) {
            return isPropertyTextChanged(text, dmo);
        }
        return !text.equals(model.toString());
    }

    /**
     * True only for an instance specification, lifeline or object node label whose text has a
     * non-blank part after its last colon: "a:b:C" looks at "C" and gives true, "a:" gives false.
     */
    private boolean hasColonSuffix(Object model, String text) {
        if (model instanceof DiagramModelObject) {
            DiagramModelObject dmo = (DiagramModelObject) model;
            EObject element = dmo.getElement();
            if (element instanceof Element && isValueSlotOwner((Element) element)) {
                int colonIndex = text.lastIndexOf(":");
                if (colonIndex != -1 && !"".equals(text.substring(colonIndex + 1).trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Kinds whose label text may end in a colon and a type; hasColonSuffix checks only these.
     */
    protected boolean isValueSlotOwner(Element element) {
        if (element instanceof InstanceSpecification || element instanceof Lifeline || element instanceof ObjectNode) {
            return true;
        }
        return false;
    }

    /**
     * For an association end, a label whose feature name is "Multiplicity" compares with the
     * formatted lower and upper bounds; any other label compares with the property's name.
     */
    private boolean isPropertyTextChanged(String text, DiagramModelObject dmo) {
        Property property = (Property) dmo.getElement();
        if ("Multiplicity".equals(dmo.getFeatureName())) {
            return !text.equals(MultiplicitySetter.formatMultiplicity(property.getLowerValue(), property.getUpperValue()));
        }
        return !text.equals(property.getName());
    }
}
