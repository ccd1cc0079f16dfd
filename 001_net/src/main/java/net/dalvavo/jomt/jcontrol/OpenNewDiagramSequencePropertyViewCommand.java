/*
 * Creates a sequence diagram nested in an interaction use by copying the diagram that shows the
 * use and trimming the copy. The use comes from setTargetElement, from the current selection in
 * getDefaultNamespace, or from the first selected presentation in createNestedDiagram, and it is
 * kept in one field that the later steps share. createDiagramFor hands off to createNestedDiagram,
 * which copies the diagram of the use's first presentation, deletes everything but the lifelines
 * the use covers, and moves them to the left edge. nameDiagramIfBlank labels the diagram after the
 * use, and afterCreate makes the use refer to the new interaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import net.dalvavo.jomt.jutil.ElementFilter;
import app.menu.handlers.CommandRunner;
import app.CompoundCommands;
import app.CopyCommands;
import app.SelectionItem;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Namespace;

public class OpenNewDiagramSequencePropertyViewCommand extends CreateSequenceDiagramFromPrjCommand {

    /**
     * Null until one of the three sources sets it; while it is null, naming falls back to the base
     * behaviour and linking does nothing.
     */
    private InteractionUse interactionUse;

    /**
     * The interaction use that the new diagram is nested in, when the caller already knows it.
     * It is replaced when the current selection holds another use.
     */
    public void setTargetElement(InteractionUse interactionUse) {
        this.interactionUse = interactionUse;
    }

    @Override
    protected Namespace getDefaultNamespace() {
        SelectionItem selection = getCurrentSelection();
        if (selection != null && selection.getModel() instanceof InteractionUse) {
            // Remembers the use for createNestedDiagram and afterExecute. The namespace comes from
            // the diagram of the use's first presentation, or the default one when it has none.
            interactionUse = (InteractionUse) selection.getModel();
            if (ElementUtils.findPresentations(interactionUse).isEmpty()) {
                return super.getDefaultNamespace();
            }
            UMLDiagram diagram = (ElementUtils.findPresentations(
                    interactionUse).get(0)).getDiagram();
            return (Namespace) diagram.getNamespace();
        }
        return super.getDefaultNamespace();
    }

    private SelectionItem getCurrentSelection() {
        return AppContext.EDITING.getEditor().getController()
                .getSelectionModel().getSelectedItem();
    }

    @Override
    protected void afterCreate(ElementFilter filter) {
        super.afterCreate(filter);

        // Linking happens only after the base step, and only when the created diagram is a
        // sequence diagram, whose interaction becomes the use's target.
        if (interactionUse != null && getCreatedDiagram() instanceof UMLSequenceDiagram) {
            UMLSequenceDiagram diagram = (UMLSequenceDiagram) getCreatedDiagram();
            interactionUse.setRefersTo(diagram.getInteraction());
        }
    }

    protected UMLDiagram createNestedDiagram(ModelTransaction transaction, EObject parentInteraction) {
        // Without a use from the earlier steps, the first selected presentation must be an
        // interaction use, or no diagram is made.
        if (interactionUse == null) {
            InteractionUsePresentation ipp = getSelectedInteractionUsePresentation();
            if (ipp == null) {
                return null;
            }
            interactionUse = (InteractionUse) ipp.getModel();
        }
        // A use that already refers to an interaction is refused with an error, so this command
        // does not build a second diagram for it.
        if (interactionUse.getRefersTo() != null) {
            ErrorReporter.showError("app", "cannot.create_nested_sequencediagram.message");
            return null;
        }

        // Only the first presentation of the use is taken as the source; a use shown on no diagram
        // yields null.
        if (!ElementUtils.findPresentations(interactionUse).isEmpty()) {
            InteractionUsePresentation interactionUsePresentation = (InteractionUsePresentation) ElementUtils
                    .findPresentations(interactionUse).get(0);
            UMLDiagram copyDiagram = (UMLDiagram) copyDiagram(transaction, interactionUsePresentation.getDiagram());
            // Pruning comes before layout, so the leftmost position and the right edge are
            // measured on the kept lifelines only.
            deleteUnrelatedPresentations(copyDiagram, interactionUsePresentation);
            layoutLifelines(copyDiagram);
            return copyDiagram;
        }
        return null;
    }

    private InteractionUsePresentation getSelectedInteractionUsePresentation() {
		DiagramView v = AppContext.EDITING.getActiveView();
		if (v == null) {
			return null;
		}
        // Only the first selected element counts; the result is null when there is no active view,
        // no selection, or the first element is of another kind.
        DiagramElement[] selectedPresentations = v.getSelectedElements();
		if (selectedPresentations == null || selectedPresentations.length == 0) {
			return null;
		}
        if (!(selectedPresentations[0] instanceof InteractionUsePresentation)) {
            return null;
        }
        DiagramElement diagramElement = selectedPresentations[0];
        InteractionUsePresentation ipp = null;
        if (diagramElement instanceof InteractionUsePresentation) {
            ipp = (InteractionUsePresentation) diagramElement;
        } else {
            return null;
        }

        return ipp;
    }

    private Diagram copyDiagram(ModelTransaction transaction, UMLDiagram orgDgm) {
        Command c = CopyCommands.copy((TransactionalEditingDomain) transaction.getDomain(),
                Collections.singleton(orgDgm));
        // The result is read after the command runs; the first Diagram in it is taken as the copy,
        // and null is returned when there is none.
        CommandRunner.run(c);

        Iterator<Diagram> iterator = Iterables.filter(c.getResult(), Diagram.class).iterator();
        if (iterator.hasNext()) {
            Diagram copyDgm = iterator.next();
	        return copyDgm;
        }
		return null;
    }

    @Override
    protected void nameDiagramIfBlank(ElementFilter transaction, Diagram diagram) {
        // With a known use, the label is set to the use's label whether or not the diagram already
        // has one; the set runs inside a compound command built for that diagram.
        if (interactionUse != null) {
            EditingDomain domain = transaction.getDomain();
			String label = interactionUse.getLabel();
            CompoundCommand cmd = CompoundCommands.forDiagrams(domain, Collections.singletonList(diagram));
            Command c = SetCommand.create(domain, diagram, DIPackage.Literals.LABEL, label);
            cmd.append(c);
            CommandRunner.run(cmd);
        } else {
            super.nameDiagramIfBlank(transaction, diagram);
        }
    }

    /**
     * InteractionUseがカバーするライフライン以外を削除する。
     */
    private void deleteUnrelatedPresentations(UMLDiagram copyDiagram, InteractionUsePresentation orgInteractionUsePresentation) {
        // The covered lifelines' presentations are looked up through the model, and
        // isCoveredLifeline compares the copy's presentations with them by position and
        // orientation rather than by identity.
        List<Lifeline> coveredLifelines = ((InteractionUse) orgInteractionUsePresentation.getModel()).getCovereds();

        List<Presentation> copy = new ArrayList<Presentation>();

        for (Lifeline ll : coveredLifelines) {
            copy.addAll((List) ElementUtils.findPresentations(ll));
        }

        // copyDiagramのpresentation一覧から、カバーされたライフライン以外を集める
        List<Presentation> presentations = copyDiagram.getPresentations();
        List<Presentation> cleanPps = new ArrayList<Presentation>();
        for (Presentation pp : presentations) {
            // Any presentation that is not a lifeline fails isCoveredLifeline, so it is deleted as
            // well.
            if (!isCoveredLifeline(pp, copy)) {
                cleanPps.add(pp);
            }
        }

        // 集めた要素をコピーした図から削除する
        DeleteFromDgmCommand deleteCommand = new DeleteFromDgmCommand();
        deleteCommand.setTransactional(false);
        deleteCommand.setDiagramElements(cleanPps.toArray(new Presentation[cleanPps.size()]));
        deleteCommand.setDiagram(copyDiagram);
        runSubCommand(deleteCommand);
    }

    protected boolean shouldCreateFrame() {
        return false;
    }

    /**
     * A lifeline presentation counts as covered when one of the given presentations has exactly
     * the same x, y and orientation. For example, a copy at (120, 40) with orientation 0 matches a
     * covered original at (120, 40) with orientation 0, while one at (120.5, 40) does not.
     */
    private boolean isCoveredLifeline(Presentation p, List<Presentation> coveredLifelinePPs) {
        if (p instanceof LifelinePresentation) {
            Point2D cll = ((LifelinePresentation) p).getPosition();
            double orientation = ((LifelinePresentation) p).getOrientation();
            for (LifelinePresentation iu : (List<LifelinePresentation>)(List)coveredLifelinePPs) {
                Point2D itll = iu.getPosition();
                double iuOrientation = iu.getOrientation();
                if (cll.x == itll.x && cll.y == itll.y && orientation == iuOrientation) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shifts all lifelines so the leftmost starts at x 0, then widens the first frame to their
     * right edge. For example, lifelines at x 120 width 80 and x 300 width 100 move to x 0 and x
     * 180, their right edges are 80 and 280, and the frame gets width 280.
     */
    private void layoutLifelines(UMLDiagram diagram) {
        List<Presentation> presentations = diagram.getPresentations();
        double xMin = Double.POSITIVE_INFINITY;
        for (Presentation presentation : presentations) {
            if (presentation instanceof LifelinePresentation) {
                LifelinePresentation lifelinePresentation = (LifelinePresentation) presentation;
                double x = lifelinePresentation.getPosition().x;
                if (x < xMin) {
                    xMin = x;
                }
            }
        }
        // Still infinite only when the diagram has no lifeline, in which case nothing is moved.
        if (xMin == Double.POSITIVE_INFINITY) {
            return;
        }

        double xMax = 0.0;
        for (Presentation presentation : presentations) {
            if (presentation instanceof LifelinePresentation) {
                LifelinePresentation lifelinePresentation = (LifelinePresentation) presentation;
                Point2D p = lifelinePresentation.getPosition();
                p.x = p.x - xMin;
                lifelinePresentation.setPosition(p);
                double x2 = p.x + lifelinePresentation.getWidth();
                if (xMax < x2) {
                    xMax = x2;
                }
            }
        }
        for (Presentation presentation : presentations) {
            if (presentation instanceof FramePresentation) {
                ((FramePresentation) presentation).setWidth(xMax);
                break;
            }
        }
    }

    @Override
    protected Diagram createDiagramFor(ElementFilter transaction,
			EObject parentElement) {
		return createNestedDiagram((ModelTransaction) transaction, parentElement);
	}
}
