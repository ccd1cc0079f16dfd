/*
 * Works on an interface's classifier presentation that has folded presentations. The target comes
 * from a preset field or from the current diagram selection. The code deletes the dependency
 * relationships reached from the interface's connected presentations. For an association class
 * presentation, each folded presentation that lacks an anchor gets a new anchor built from the
 * first anchor found. With the inherited useTransaction flag set, all of this runs in one model
 * transaction, and failures go to ErrorReporter.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AssociationClassUtil;
import app.menu.handlers.DependencyPresentationUtil;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;

import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Element;

public class UnCombinedInterfaceCommand extends AbstractCommand {
    private ClassifierPresentation classifierPresentation;

    @Override
    public void execute() {
        final ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
        // Without a transaction on the current project, the command does nothing.
        if (transaction == null) {
            return;
        }
        // With nothing preset, only the first selected element of the current diagram is used, and
        // only when its presentation is a classifier presentation whose model is an interface;
        // otherwise the command returns quietly. The chosen presentation stays in the field, so a
        // later execute on the same instance reuses it.
        if (classifierPresentation == null) {
            DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
            if (diagramView == null || diagramView.getSelectedModels().length == 0) {
                return;
            }
            DiagramModelObject dmo = (DiagramModelObject) diagramView.getSelectedModels()[0];
            if (!(dmo.getPresentation() instanceof ClassifierPresentation)) {
                return;
            }

            if (!ClassifierUtil.isInterface(dmo.getPresentation().getModel())) {
                return;
            }

            classifierPresentation = (ClassifierPresentation) dmo.getPresentation();
        }

        // A presentation whose folded list is null or empty has nothing to process, so no
        // transaction is opened.
        if (classifierPresentation.getFoldedPresentations() == null || classifierPresentation.getFoldedPresentations().isEmpty()) {
            return;
        }

        try {
            // When useTransaction is false, the command runs inside whatever transaction its
            // caller has opened.
            if (useTransaction) {
                transaction.beginTransaction();
            }
            // The interface's own presentation is appended to the folded list, so the anchor
            // search and the anchor creation below cover it too.
            List<Presentation> folds = classifierPresentation.getFoldedPresentations();
            folds.add(classifierPresentation);

            clearDependencies(classifierPresentation);

            if (classifierPresentation instanceof AssociationClassPresentation) {
                connectAssociationClass(folds);
            }
            if (useTransaction) {
                transaction.endTransaction();
            }
        } catch (ModelException e) {
            ErrorReporter.report(e);
            if (useTransaction) {
                transaction.endTransaction();
            }
        } catch (Exception me) {
            if (useTransaction) {
                transaction.endTransaction();
            }
            ErrorReporter.report(me);
        }
    }

    private void clearDependencies(ClassifierPresentation classifierPresentation) {
        deleteDependencyModels(classifierPresentation);
    }

    private void deleteDependencyModels(ClassifierPresentation classifierPresentation) {
        // toArray takes a snapshot, so the loop walks a fixed array while relationships are being
        // deleted.
        Object[] pres = classifierPresentation.getConnectedPresentations().toArray();

        for (int i = 0; i < pres.length; i++) {
            Presentation presentation = (Presentation) pres[i];
            if (presentation instanceof DependencyPresentation) {
                DependencyPresentation dp = (DependencyPresentation) presentation;

                // Each dependency presentation connected to the interface leads to a list of
                // dependency presentations, and each model element in that list is deleted through
                // RelationshipRegistry.
                for (DependencyPresentation pr : (List<DependencyPresentation>) (List) DependencyPresentationUtil.getDependencyPresentations(dp)) {
                    Element deleteElement = (Element) pr.getModel();
                    RelationshipRegistry.delete(deleteElement);
                }
            }
        }
    }

    /**
     * The first anchor found supplies the model element, the diagram and the association path that
     * every new anchor shares.
     */
    private void connectAssociationClass(List<Presentation> folds) {
        // every association class presentation without an anchor gets a new one on the existing path
        AssociationClassAnchorPresentation anchorPres = findAnchor(folds);
        for (int i = 0; i < folds.size(); i++) {
            AssociationClassAnchorPresentation acp = JmodelFactory.INSTANCE.createAssociationClassAnchorPresentation();
            AssociationClassPresentation cpTemp = (AssociationClassPresentation) folds.get(i);
            if (AssociationClassUtil.getAnchor(cpTemp) == null) {
                DiagramElementAdder.add((Element) anchorPres.getModel(), acp,
                        anchorPres.getDiagram());
                acp.setAssociationPath(anchorPres.getAssociationPath());
                acp.setAssociationClass(cpTemp);
            }
        }
    }

    /**
     * @return the anchor, or null
     */
    private AssociationClassAnchorPresentation findAnchor(List<Presentation> folds) {
        // Folds are scanned in list order, and the first association class presentation with a
        // non-null anchor wins.
        for (Presentation pres : folds) {
            if (pres instanceof AssociationClassPresentation) {
                AssociationClassAnchorPresentation end = AssociationClassUtil.getAnchor((AssociationClassPresentation) pres);
                if (end != null) {
                    return end;
                }
            }
        }
        return null;
    }

    /**
     * Presetting the presentation skips the selection lookup in execute, including its interface
     * check.
     */
    public void setClassifierPresentation(ClassifierPresentation classifierPresentation) {
        this.classifierPresentation = classifierPresentation;
    }

}
