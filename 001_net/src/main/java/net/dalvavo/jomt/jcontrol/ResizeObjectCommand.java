/*
 * Resizes a lifeline and updates which combined fragments and interaction uses list it as covered.
 * The lifeline comes from setLifeline or from a selection of exactly one lifeline, and unset size
 * and origin values are taken from the lifeline itself. In one transaction, when useTransaction is
 * set, it applies size, anchor, origin and length, updates the layout and fragments, recomputes
 * the covered lists and clears auto-resize. A preference can also make the lifeline adjust itself
 * at the end.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.Messages;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Position;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResizeObjectCommand extends AbstractCommand {

    private static final Logger log = LoggerFactory.getLogger(ResizeObjectCommand.class);

    protected LifelinePresentation lifeline = null;

    /**
     * Width and height both 0 mean keep the current size; a 0 in only one of them is taken
     * literally.
     */
    protected double width = 0;
    protected double height = 0;
    protected Position anchorPoint = null;
    /**
     * 0 means use the current label offset X, so an origin of exactly 0 cannot be requested.
     */
    protected double originX = 0;
    /**
     * Negative while unset; the lifeline length is then left as it is.
     */
    protected double lifelineLength = -1;

    public void setLifeline(LifelinePresentation lifeline) {
        this.lifeline = lifeline;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public void setAnchorPoint(Position anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public void setOriginX(double originX) {
        this.originX = originX;
    }

    public void setLifelineLength(double lifelineLength) {
        this.lifelineLength = lifelineLength;
    }

    @Override
    public void execute() {

        ModelTransaction context = ProjectHolder.current.getProjectContext().transaction;
        if (context == null) {
            return;
        }

        try {
            if (lifeline == null) {
                DiagramView view = AppContext.EDITING.getCurrentDiagramView();
                if ((view != null)) {
                    DiagramElement[] elements = view.getSelectedElements();
                    if (elements == null || elements.length != 1) {
                        return;
                    }
                    if (!(elements[0] instanceof LifelinePresentation)) {
                        return;
                    }
                    lifeline = (LifelinePresentation) elements[0];
                }
                if (lifeline == null) {
                    return;
                }
            }
            if (lifeline == null) {
                return;
            }

            // For setSize(0, 0) the current size is kept. For setSize(0, 40) the width stays 0,
            // and the width check below ends the command.
            if (width == 0 && height == 0) {
                width = lifeline.getWidth();
                height = lifeline.getHeight();
            }

            if (originX == 0) {
                originX = lifeline.getLabelOffset().getX();
            }

            // Widths below 20 are rejected with no change: 19.5 returns here, while 20 proceeds.
            if (width < 20) {
                return;
            }

            try {
                if (useTransaction) {
                    context.beginTransaction();
                }
                lifeline.setWidth(width);
                // Height is raised to the lifeline's minimum: a request of 30 with a minimum of 50
                // sets 50.
                lifeline.setHeight(Math.max(height, lifeline.getMinHeight()));
                if (anchorPoint != null) {
                    lifeline.setAnchorPoint(anchorPoint);
                }

                lifeline.setOriginX(originX);
                if (lifelineLength >= 0) {
                    lifeline.setLifelineLength(lifelineLength);
                }
                // Layout and fragment updates run before the coverage loop, which reads the
                // resulting positions and sizes.
                lifeline.updateLayout();
                lifeline.updateFragments();

                // Only combined fragments and interaction uses are checked; both are cast to
                // LabelPresentation to read their position and size.
                for (Object obj : lifeline.getDiagram().getChildren()) {
                    if ((obj instanceof CombinedFragmentPresentation) || (obj instanceof InteractionUsePresentation)) {
                        LabelPresentation fragment = LabelPresentation.class.cast(obj);
                        // Modeling Modelが扱っているフラグメントオブジェクトを
                        // 取得
                        InteractionFragment ifragment = InteractionFragment.class.cast(fragment.getFragment());
                        // フラグメントのcovered設定を位置に合わせる

                        // このライフライン
                        Lifeline mlifeline = lifeline.getLifeline();
                        Position pos = fragment.getPosition();

                        double lifelineX = lifeline.getCenterX();

                        // The horizontal test uses the lifeline center and includes both edges: a
                        // fragment at x 100 with width 200 matches centers 100 through 300. A
                        // center outside that range leaves the covered list untouched.
                        if (lifelineX >= pos.x && lifelineX <= (pos.x + fragment.getWidth())) {
                            // ライフラインのX位置がフラグメントの幅の範囲内に存在
                            if (lifeline.getPosition().y <= (pos.y + fragment.getHeight())
                                    && (lifeline.getFooterHeight() + lifeline.getLabelOffset().getY()) >= pos.y) {
                                // ラインフラインの長さと フラグメントが長さが重なる。
                                // covered 設定する。
                                ifragment.getCovereds().add(mlifeline);
                            } else {
                                // The x range matched but the lifeline's vertical span does not
                                // meet the fragment's, so the lifeline is removed from the covered
                                // list.
                                ifragment.getCovereds().remove(mlifeline);
                            }
                        }

                    }
                }

                lifeline.updateStates();
                // After an explicit resize the auto-resize flag is always cleared.
                lifeline.setAutoResize(false);
                // adjustSelf runs only when the lifeline.self_adjustment preference is true.
                if (Messages.preferences.getBoolean("lifeline.self_adjustment")) {
                    lifeline.adjustSelf();
                }

                if (useTransaction) {
                    context.commitTransaction();
                }

            } catch (ModelException e) {
                log.error("error has occurred", e);
                ErrorReporter.report(e);
                if (useTransaction) {
                    context.abortTransaction();
                }
            } catch (Exception ex) {
                if (useTransaction) {
                    context.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception e) {
            log.error("error has occurred", e);
            ErrorReporter.report(e);
        }
    }

}
