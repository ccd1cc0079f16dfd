/*
 * Sets the font color of the current diagram selection, or of one class member chosen by key.
 * applyKey can run first: it sets a flag, picks a member and its owner presentation, or sets the
 * color from a color name. execute then gathers the targets and, if no color is set, either lets a
 * diagram-supplied FontColorHandler take over or asks the user through a color dialog. It then
 * applies the color inside one model transaction, using direct setters on each target and a
 * compound EMF style command for notation elements. The transaction is committed on success and
 * aborted on any failure.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ColorChooserDialog;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.ColorMenuUtil;
import app.menu.handlers.ColorUtil2;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.CommandFactory2;
import app.DiagramContext;
import app.DiagramElementStyler;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.FontColorHandler;
import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ShapeFeature;
import app.menu.handlers.StyleCommandFactory;
import app.menu.handlers.TooltipProvider;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.ColorFactory;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.DiagramUtil;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds state between the setup calls and execute. selectedTarget, ownerPresentation, fontColor
 * and nameSelected all persist, so a key or color set earlier shapes every later run on the same
 * instance.
 */
public class SetFontColorCommand extends AbstractCommand {

    /**
     * Replaced at the start of each execute with the transaction of the current project's model.
     */
    protected ModelTransaction editingDomain;
    protected Presentation[] presentations;
    protected ColorValue fontColor;
    /**
     * When set, collectTargets returns only this object and ignores the view selection.
     * selectModelElement sets it.
     */
    protected Object selectedTarget = null;
    /**
     * Presentation that owns selectedTarget. applyToElement writes the element's color through it,
     * so it must be set whenever a member is the target.
     */
    protected Presentation ownerPresentation = null;
    /**
     * Read once when the command is built. When true, applyFontColor colors only the name and
     * skips the body.
     */
    private boolean titleOnlyWhenFrameSelected = Messages.instance
            .getBoolean("basic.set_font_color_for_title_only_when_the_frame_is_selected");
    /**
     * Set by the key "name". Like the setting above, it stops applyFontColor from coloring the
     * body.
     */
    private boolean nameSelected = false;
    private boolean requirementIdSelected = false;
    private boolean requirementTextSelected = false;
    private static final Logger logger = LoggerFactory.getLogger(SetFontColorCommand.class);
    protected ColorValue[] fontColors = TooltipProvider.FONT_COLORS;

    public void setPresentations(Presentation[] presentations) {
        this.presentations = presentations;
    }

    /**
     * A color given here bypasses both the FontColorHandler service and the color dialog in
     * execute.
     */
    public void setFontColor(ColorValue fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Keys are tried in a fixed order: the three fixed words, then a member of the selected
     * classifier, then a color name. For example, "attribute2" is caught by selectModelElement and
     * never parsed as a color. A null key, or a key that matches nothing and does not parse as a
     * color, leaves all state unchanged.
     */
    @Override
    public void applyKey(String key) {
        if (key == null) {
            return;
        }
        if (key.equals("name")) {
            nameSelected = true;
            return;
        } else if (key.equals("requirement_id")) {
            requirementIdSelected = true;
            return;
        } else if (key.equals("requirement_text")) {
            requirementTextSelected = true;
            return;
        } else if (selectModelElement(key)) {
            return;
        }
        applyColorName(key);
    }

    /**
     * Runs in four stages: collect targets, obtain a color, build the style command, then apply
     * everything inside one transaction. Failures before the transaction starts are only reported.
     * Inside it, a ModelException is reported and the transaction aborted; any other exception
     * aborts and is then reported by the outer catch.
     */
    @Override
    public void execute() {
        editingDomain = ProjectHolder.project.getModel().transaction;
        try {
            DiagramView diagramView = AppContext.EDITING.getActiveView();

            List<?> selectedTargets = collectTargets(diagramView);
            // Covers both an empty selection and a read-only diagram, since collectTargets returns
            // an empty list for either.
            if (selectedTargets.size() == 0) {
                AppContext.editState.setModified(false);
                return;
            }

            if (fontColor == null) {
                DiagramContext context = diagramView.getContext();
                if (context != null) {
                    FontColorHandler fontColorHandler = (FontColorHandler) context.getServices()
                            .get(FontColorHandler.class);

                    // A handler supplied by the diagram takes over the whole command. It gets no
                    // color and no transaction from here, and nothing below runs.
                    if (fontColorHandler != null && fontColorHandler.canHandle(diagramView, getCommandName(), new String[0])) {
                        fontColorHandler.handle(diagramView, getCommandName(), source, new String[0]);
                        return;
                    }
                }

                Color oldcolor = null;
                // The dialog opens on the target's current color only when exactly one DiagramItem
                // is targeted. Any other case starts it with a null color.
                if (selectedTargets.size() == 1) {
                    Object obj = selectedTargets.get(0);
                    if (obj instanceof DiagramItem) {
                        Object objModel = DiagramItem.class.cast(obj).getModel();
                        DiagramModelObject dmObject = null;
                        if (objModel instanceof DiagramModelObject) {
                            dmObject = (DiagramModelObject) objModel;
                        }
                        EObject elm = DiagramElements.getModelElement(objModel);
                        DiagramElement presentation = DiagramElements.getDiagramElement(objModel);
                        DiagramElement labelpresentation = null;
                        // A label stands in for its owner, so the color read is the owning
                        // shape's.
                        if (presentation instanceof LabelPresentation) {
                            labelpresentation = ((LabelPresentation) presentation).getOwnerPresentation();
                        }
                        if (labelpresentation != null) {
                            presentation = labelpresentation;
                        }
                        // Sub-items keep their color under their own "font.color.subitem" style.
                        // Other presentations use "font.color", and mind-map link labels and
                        // topics go through LinkStyleUtil.
                        if (dmObject != null && dmObject.isSubitem()) {
                            Presentation jpre = (Presentation) presentation;
                            if (jpre.hasStyle("font.color.subitem")) {
                                ColorValue subtfc = StyleUtil.getSubitemColor(
                                        jpre, Element.class.cast(elm));
                                oldcolor = pickColor(oldcolor, subtfc);
                            }
                        } else if (presentation instanceof Presentation) {
                            Presentation jpre = (Presentation) presentation;
                            if (jpre.hasStyle("font.color")) {
                                ColorValue subtfc = StyleUtil.getColor(jpre);
                                oldcolor = pickColor(oldcolor, subtfc);
                            }
                        } else if (presentation instanceof MMLabel && presentation.getOwningElement() != null
                                && presentation.getOwningElement() instanceof MMLinkEdge) {
                            ColorValue fc = LinkStyleUtil
                                    .getFontColor(presentation);
                            oldcolor = pickColor(oldcolor, fc);
                        } else if (presentation instanceof MMTopicShape) {
                            ColorValue fc = LinkStyleUtil
                                    .getFontColor(presentation);
                            oldcolor = pickColor(oldcolor, fc);
                        }
                    }
                }

                ColorChooserDialog ccp = ColorChooserDialog.create(oldcolor,
                        MessageResources.getPalette(),
                        Messages.instance);
                ccp.show();
                // Any dialog result other than 1 cancels the command with no change made.
                if (ccp.getResult() != 1) {
                    return;
                }

                fontColor = ccp.getColor();
                // Stores the chosen color in the field and shows it on the triggering button. The
                // next execute on this instance therefore reuses it without asking again.
                ColorMenuUtil.applyColorToButton(actionEvent, fontColor, getCommandName());
            }

            // The dialog can still yield no color, and nothing is applied then.
            if (fontColor == null) {
                return;
            }

            // Built before the transaction opens, from the same target list, so the loop below can
            // cancel it.
            Command gmfCommand = buildCommand(selectedTargets);

            try {
                editingDomain.beginTransaction();

                for (int i = 0; i < selectedTargets.size(); i++) {
                    Object obj = selectedTargets.get(i);
                    if (obj instanceof DiagramElementView) {
                        Object objModel = DiagramElementView.class.cast(obj).getModel();
                        DiagramModelObject dmObject = null;
                        if (objModel instanceof DiagramModelObject) {
                            dmObject = (DiagramModelObject) objModel;
                        }
                        EObject elm = DiagramElements.getModelElement(objModel);
                        DiagramElement presentation = DiagramElements.getDiagramElement(objModel);
                        DiagramElement labelpresentation = null;
                        // A presentation with a parent presentation is replaced by that parent, so
                        // a label click colors the enclosing shape.
                        if (presentation instanceof JomtPresentation) {
                            labelpresentation = ((JomtPresentation) presentation).getParentPresentation();
                        }
                        if (labelpresentation != null) {
                            presentation = labelpresentation;
                        }
                        // Branch order matters. A sub-item gets a per-element color, and a keyed
                        // compartment gets a per-key color. Only then does a plain presentation
                        // get its name color, and a link-edge label the full applyFontColor.
                        if (dmObject != null && dmObject.isSubitem()) {
                            Presentation jpre = (Presentation) presentation;
                            if (elm == null) {
                                elm = resolveElement(dmObject);
                            }
                            Element element = Element.class.cast(elm);
                            jpre.setElementFontColor(element, fontColor);
                        } else if (dmObject != null && ClassifierUtil.getKey(dmObject) != null) {
                            String key = ClassifierUtil.getKey(dmObject);
                            Presentation jpre = (Presentation) presentation;
                            jpre.setKeyFontColor(key, fontColor);
                        } else if (presentation instanceof Presentation) {
                            Presentation jpre = (Presentation) presentation;
                            jpre.setNameFontColor(fontColor);
                        } else if (presentation instanceof MMLabel && presentation.getOwningElement() != null
                                && presentation.getOwningElement() instanceof MMLinkEdge) {
                            applyFontColor(presentation);
                        }
                    } else if (isFeature(obj)) {
                        Element element = Element.class.cast(obj);
                        applyToElement(element);
                    } else if (obj instanceof DiagramItem) {
                        DiagramElement mmObject = DiagramElements.toDiagramElement((DiagramItem) obj);
                        // A link edge is colored through its first label child. If it has none,
                        // applyFontColor gets null and does nothing.
                        if (mmObject instanceof MMLinkEdge) {
                            applyFontColor(findLabel((MMLinkEdge) mmObject));
                        } else {
                            Object model = ((DiagramItem) obj).getModel();
                            String key = null;
                            if (model instanceof DiagramModelObject) {
                                key = ClassifierUtil.getKey((DiagramModelObject) model);
                            }
                            if (mmObject instanceof Presentation && key != null) {
                                ((Presentation) mmObject).setKeyFontColor(key, fontColor);
                            } else {
                                applyFontColor(mmObject);
                            }
                        }

                        // A single mind-map element that is not a graphical shape turns off the
                        // compound style command for every target. From then on its color comes
                        // only from the direct setters above.
                        if (mmObject instanceof MMDiagramElement && !(mmObject instanceof MMGraphicalShape)) {
                            gmfCommand.dispose();
                            gmfCommand = UnexecutableCommand.INSTANCE;
                        }
                    }
                }
                // The compound command runs through the editing domain while the model transaction
                // is still open. Commit comes only after it, so both changes succeed or abort
                // together.
                if (gmfCommand.canExecute()) {
                    CommandExecutor.execute(editingDomain.getDomain(), gmfCommand);
                }
                editingDomain.commit();
                AppContext.editState.setModified(false);
            } catch (ModelException e) {
                ErrorReporter.report(e);
                editingDomain.abortTransaction();
            } catch (Exception e) {
                editingDomain.abortTransaction();
                throw e;
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * This name picks the FontColorHandler behavior and labels the button update, so a subclass
     * that overrides it changes both.
     */
    protected String getCommandName() {
        return "common.SetFontColor";
    }

    /**
     * These three UML kinds are the member types selectModelElement can choose.
     */
    protected boolean isFeature(Object obj) {
        return (obj instanceof Property) || (obj instanceof Operation) || (obj instanceof EnumerationLiteral);
    }

    /**
     * Several targets can map to one diagram element, so duplicates are dropped by equals before
     * any command is made. Only notation DiagramElement instances get a command, and commands that
     * cannot run are left out. unwrap returns the single child when exactly one command was
     * appended.
     */
    protected Command buildCommand(List<?> selectedTargets) {
        CompoundCommand result = new CompoundCommand();
        selectedTargets.stream()
                .map(DiagramElements::getDiagramElement)
                .filter(Objects::nonNull)
                // several selected items may share one diagram element
                .distinct()
                .filter(SetFontColorCommand::isDiagramElement)
                .forEach(element -> result.appendIfCanExecute(
                        createSetFontColorCommand(element, ColorUtil2.toUri(fontColor))

                ));

        return result.unwrap();
    }

    /**
     * Creates a style-change request: set the FONT_COLOR feature of this element to the color's
     * URI form, in the element's own editing domain.
     */
    private Command createSetFontColorCommand(DiagramElement element, URI uri) {
        ShapeFeature.Kind kind = ShapeFeature.Kind.FONT_COLOR;
        CommandParameter parameter = new CommandParameter(element, kind, uri);
        return CommandFactory2.create(
                AdapterFactoryEditingDomain.getEditingDomainFor(element),
                StyleCommandFactory.class,
                parameter);
    }

    private static boolean isDiagramElement(Object element) {
        return element instanceof net.dalvavo.notation.DiagramElement;
    }

    /**
     * Returns the first MMLabel child, or null. Every child is cast to MMDiagramElement, so any
     * other child type throws ClassCastException.
     */
    private DiagramElement findLabel(MMLinkEdge linkEdge) {
        for (Iterator<?> iterator = linkEdge.getChildren().iterator(); iterator.hasNext();) {
            MMDiagramElement mmDiagramelement = (MMDiagramElement) iterator.next();
            if (mmDiagramelement instanceof MMLabel) {
                return mmDiagramelement;
            }
        }
        return null;
    }

    /**
     * For a presentation, the name is always colored, the body only when neither the title-only
     * setting nor nameSelected is on, and then every key in its style map. Other mind-map elements
     * go through DiagramElementStyler. Any other type, including null, is ignored.
     */
    protected void applyFontColor(DiagramElement diagramElement) {
        if (diagramElement instanceof Presentation) {
            Presentation presentation = (Presentation) diagramElement;
            presentation.setNameFontColor(fontColor);

            if (!titleOnlyWhenFrameSelected && !nameSelected) {
                presentation.setBodyFontColor(fontColor);
            }

            Set<String> keys = (Set<String>) (Set) presentation.getStyleMap().keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                presentation.setKeyFontColor(key, fontColor);
            }
        } else if (diagramElement instanceof MMDiagramElement) {
            DiagramElementStyler.apply(diagramElement, fontColor);
        }
    }

    /**
     * ownerPresentation must have been set by selectModelElement, or this dereferences null.
     */
    protected void applyToElement(Element selection2) {
        ownerPresentation.setElementFontColor(selection2, fontColor);
    }

    private void applyToPresentation(Presentation jpre) {
        if (nameSelected) {
            jpre.setNameFontColor(fontColor);
        } else if (requirementTextSelected) {
            applyFontToKey(jpre, "jude.require.text");
        } else if (requirementIdSelected) {
            applyFontToKey(jpre, "jude.require.id");
        } else {
            jpre.setNameFontColor(fontColor);

            if (!titleOnlyWhenFrameSelected) {
                applyFontToKey(jpre, "jude.require.text");
                applyFontToKey(jpre, "jude.require.id");
            }
        }
    }

    private Element resolveElement(DiagramModelObject model) {
        return null;
    }

    protected void applyFontToKey(Presentation jpre, String key) {
    }

    /**
     * Returns tempColor as an AWT Color when present, else result unchanged. In execute, result is
     * always still null, so this yields either the style's color or null.
     */
    private Color pickColor(Color result, ColorValue tempColor) {
        if (tempColor != null) {
            result = tempColor.toColor();
        }
        return result;
    }

    /**
     * A preset target takes priority even on a read-only diagram. Otherwise a read-only diagram
     * yields an empty list.
     */
    protected List<? extends Object> collectTargets(DiagramView diagramView) {
        List<Object> ret = new ArrayList<>();
        if (selectedTarget != null) {
            ret.add(selectedTarget);
            return ret;
        }
        if (DiagramUtil.isReadOnly(diagramView.getDiagram())) {
            return ret;
        }
        return StyleUtil.collectElements(diagramView.getSelectionModel().getSelectedItems());
    }

    /**
     * Looks only at the first selected model of the active view, and only when it is a classifier.
     * A key that equals a member's EMF URI string wins first. Otherwise "attribute", "method" and
     * "enumeration_literal" keys are parsed as indexes. For example, "method1" gives parseIndex 1
     * and selects the second operation. Each match records the member and its owner's
     * presentation.
     */
    protected boolean selectModelElement(String key) {
        Object[] selectedModels = AppContext.EDITING.getActiveView().getSelectedModels();
        if (selectedModels.length == 0) {
            return false;
        }

        Object selected = selectedModels[0];
        if (!(selected instanceof DiagramModelObject)) {
            return false;
        }
        DiagramModelObject dmObject = (DiagramModelObject) selected;

        if (dmObject.getElement() instanceof Classifier) {
            Classifier classifier = (Classifier) dmObject.getElement();

            NamedElement ne = classifier.getMembers().stream().filter(e -> {
                return Objects.equals(EcoreUtil.getURI(e).toString(), key);
            }).findFirst().orElse(null);
            if (ne != null) {
                selectedTarget = ne;
                ownerPresentation = dmObject.getPresentation();
                return true;
            }

            int attIdx = parseIndex(key, "attribute"); // NOI18N
            if (attIdx != -1) {
                // An index past the end of the list throws IndexOutOfBoundsException, and nothing
                // is selected.
                selectedTarget = classifier.getAttributes().get(attIdx);
                ownerPresentation = dmObject.getPresentation();
                return true;
            }

            int methodIdx = parseIndex(key, "method"); // NOI18N
            if (methodIdx != -1) {
                selectedTarget = classifier.getOperations().get(methodIdx);
                ownerPresentation = dmObject.getPresentation();
                return true;
            }

            int elIdx = parseIndex(key, "enumeration_literal"); // NOI18N
            if (elIdx != -1) {
                // This cast requires the selected classifier to be an Enumeration.
                selectedTarget = ((Enumeration) classifier).getOwnedLiterals().get(elIdx);
                ownerPresentation = dmObject.getPresentation();
                return true;
            }
        }

        return false;
    }

    /**
     * Returns -1 when the key does not start with word. Otherwise the rest of the key after word.length()
     * characters must be a decimal integer, or Integer.parseInt throws NumberFormatException.
     */
    protected int parseIndex(String key, String word) {
        if (key.startsWith(word)) {
            return Integer.parseInt(key.substring(word.length()));
        }
        return -1;
    }

    /**
     * An unparseable name leaves fontColor as it was, so execute then falls back to the service or
     * the dialog.
     */
    private void applyColorName(String colorName) {
        Color color = ColorFormatter.parse(colorName);
        if (color != null) {
            fontColor = ColorFactory.getInstance().createColor(color);
        }
    }

    /**
     * Lets subclasses apply the same title-only rule as applyFontColor.
     */
    protected boolean isTitleOnlyWhenFrameSelected() {
        return titleOnlyWhenFrameSelected;
    }

    /**
     * Tells subclasses whether the key "name" was applied, which limits coloring to the name.
     */
    protected boolean isNameSelected() {
        return nameSelected;
    }
}
