/*
 * Changes the type visibility of qualifier boxes inside one model transaction. execute takes its
 * targets from diagramElements, keeping only QualifierBoxPresentation elements and wrapping each
 * in a DiagramModelObject. When diagramElements is null, it uses the models selected in the
 * current diagram view instead. Each target's type flag is then flipped, or forced to visible when
 * visibleExplicitlySet is true. A ModelException is reported and rolls the transaction back. Any
 * other exception also rolls back and is then reported by the outer catch.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.Arrays;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.QualifierBoxPresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * Toggles or sets the type visibility of the qualifier boxes among the diagram elements given, else
 * of the diagram view's selected models, whose presentations must be QualifierBoxPresentations.
 */
public class SetQualifierVisibleCommand extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        if (element instanceof QualifierBoxPresentation) {
            return true;
        }
        return false;
    }

    @Override
    public void execute() {
        ModelTransaction transaction = ProjectHolder.INSTANCE.getContext().transaction;

        try {
            Object[] targetModels = null;
            if (diagramElements == null) {
                DiagramView diagramView = AppContext.EDITING.getDiagramView();
                if (diagramView != null) {
                    targetModels = diagramView.getSelectedModels();
                }
            } else {
                // Non-qualifier elements are dropped here, so an input with none of them yields an
                // empty array and execute returns without opening a transaction.
                targetModels = Arrays.stream(diagramElements).filter(this::accepts).map(e -> new DiagramModelObject(e, null)).toArray();
            }
            if (targetModels == null || targetModels.length == 0) {
                return;
            }
            try {
                transaction.beginTransaction();

                for (int i = 0; i < targetModels.length; i++) {
                    boolean isVisible = isQualifierVisible(targetModels[i]);
                    // With an explicit value, only boxes whose state differs are written; e.g.
                    // visible=true leaves an already shown box untouched. Without one, each box is
                    // inverted on its own, so a mixed selection stays mixed.
                    if (visibleExplicitlySet) {
                        if (isVisible != visible) {
                            setQualifierVisible(targetModels[i], visible);
                        }
                    } else {
                        setQualifierVisible(targetModels[i], !isVisible);
                    }
                }
                transaction.commit();
            } catch (ModelException e) {
                ErrorReporter.report(e);
                transaction.abortTransaction();
            } catch (Exception e) {
                transaction.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Both casts throw ClassCastException if a target is not a DiagramModelObject holding a
     * QualifierBoxPresentation; inside execute this becomes a rollback and a reported error.
     */
    private boolean isQualifierVisible(Object dmo) {
        return ((QualifierBoxPresentation) ((DiagramModelObject) dmo).getPresentation())
                .isTypeVisible();
    }

    @Override
    protected boolean isElementVisible(DiagramElement dgElement) {
        return false;
    }

    /**
     * Uses the same two casts as isQualifierVisible, so the same failure applies on the
     * selected-model path.
     */
    protected void setQualifierVisible(Object dmo, boolean visible) {
        ((QualifierBoxPresentation) ((DiagramModelObject) dmo).getPresentation())
                .setTypeVisible(visible);
    }

    @Override
    protected void setElementVisible(DiagramElement dgElement, boolean visible) {
    }
}
