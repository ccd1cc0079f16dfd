/*
 * Sets the primary or secondary alias of the model object behind a diagram tree node. Callers
 * supply the text with applyKey, the kind with setAliasKind and the node with setTarget, all
 * before execute. execute resolves the node to its model element, or to its presentation when it
 * has none, and writes the alias through AliasUtil in one model transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AliasUtil;
import app.menu.handlers.ProjectHolder;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramTreeNode;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

public class SetAliasCommand extends AbstractCommand {
    private String alias = "";
    /**
     * 2 selects the primary alias and 3 the secondary one. Any other value, including the default
     * 0, makes execute return without a transaction.
     */
    private int aliasKind;
    private DiagramTreeNode target;

    @Override
    public void applyKey(String alias) {
        this.alias = alias;
    }

    @Override
    public void execute() {
        try {
            ModelTransaction transaction =
                    ProjectHolder.INSTANCE.getContext().transaction;
            EObject eObject = null;
            // A null target fails this test, so eObject stays null and execute returns early.
            if (target instanceof DiagramTreeNode) {
                DiagramModelObject dmo =
                        (DiagramModelObject) target.getUserObject();
                eObject = dmo.getModelElement();
                if (eObject == null) {
                    eObject = dmo.getPresentation();
                }
            }
            if (eObject == null ||
                    (aliasKind != 2 && aliasKind != 3)) {
                return;
            }

            try {
                transaction.beginTransaction();

                // An object that is neither an Element nor a Presentation still gets an empty
                // transaction committed, and no alias is written.
                if (eObject instanceof Element) {
                    if (aliasKind == 2) {
                        AliasUtil.setAlias((Element) eObject, this.alias);
                    } else {
                        AliasUtil.setSecondaryAlias(
                                (Element) eObject, this.alias);
                    }
                } else if (eObject instanceof Presentation) {
                    if (aliasKind == 2) {
                        AliasUtil.setAlias((Presentation) eObject, this.alias);
                    } else {
                        AliasUtil.setSecondaryAlias(
                                (Presentation) eObject, this.alias);
                    }
                }

                transaction.commit();
            } catch (ModelException ex) {
                ErrorReporter.report(ex);
                transaction.abortTransaction();
            } catch (Exception ex) {
                transaction.abortTransaction();
                throw ex;
            } finally {
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }

    }

    public void setAliasKind(int kind) {
        this.aliasKind = kind;
    }

    public void setTarget(DiagramTreeNode target) {
        this.target = target;
    }
}
