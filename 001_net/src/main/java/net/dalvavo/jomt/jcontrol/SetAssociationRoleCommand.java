/*
 * Names one end of the single selected association as a role, then selects that role in the
 * diagram. execute converts any recorded click point to world coordinates and asks
 * createRoleProperty for the end; subclasses may override that choice. A unique name is then
 * derived through computeRoleName and makeUniqueName and written in a model transaction. Only
 * after the commit does refreshDiagramForRole select the role's label, using
 * getSelectedModelObject for the owner, and the role is then selected as a model in the editor.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AssociationRoleUtil;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ViewTransform;

import com.google.common.collect.Iterables;

import java.awt.Point;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

public class SetAssociationRoleCommand extends AbstractCommand {
	/**
	 * Caps the suffix search in makeUniqueName. The candidates run base, base1 up to base99, and
	 * after 100 clashes the plain base name is returned even though it is taken.
	 */
	static final int MAX_NAME_ATTEMPTS = 100;
    @Override
    public void execute() {
        try {
            DiagramView diagramView =
            	AppContext.EDITING.getCurrentDiagramView();
            if (diagramView == null) {
                return;
            }

            Object[] selected = diagramView.getSelectedModels();
        	// Exactly one selected model is required; none or several make the command do nothing.
        	if (selected.length != 1) {
        	    return;
        	}

        	DiagramModelObject dmo = DiagramModelObject.class.cast(selected[0]);
            Presentation p = null;
            EObject eObject = null;
            p = dmo.getPresentation();
            if (!(p instanceof BinaryRelationPresentation)) {
                return;
            }

        	BinaryRelationPresentation binaryRelationPresentation =
        		BinaryRelationPresentation.class.cast(p);

        	eObject = binaryRelationPresentation.getModelElement();
            if (!(eObject instanceof Association)) {
                return;
            }

        	Association association = Association.class.cast(eObject);

            // refreshDiagramForRole later compares the owners of the role labels with the first
            // selected model, so this selection happens before the edit.
            SelectionUtil.select(diagramView, binaryRelationPresentation);

            Point2D2 location = null;
            Point clickPoint = getClickPoint();
            // Without a click point the location stays null and is passed on as null.
            if (clickPoint != null) {
                ViewTransform viewTransform = diagramView.getViewTransform();
                double x = viewTransform.toWorldCoordX(clickPoint.x);
                double y = viewTransform.toWorldCoordY(clickPoint.y);
                location = new Point2D2(x, y);
            }

            Point2D2[] endPoints = binaryRelationPresentation.getEndPoints();
            // When the presentation reports no end points, its route points are used instead.
            if (endPoints == null || endPoints.length == 0) {
                endPoints = binaryRelationPresentation.getRoutePoints().toArray(new Point2D2[0]);
            }

            Property role = createRoleProperty(association, location, endPoints);

            ModelTransaction transaction =
                    ProjectHolder.INSTANCE.getContext().transaction;

            String roleName = this.computeRoleName(role, association);
            try {
                transaction.beginTransaction();

                role.setName(roleName);

                transaction.commit();
                // Refreshing and selecting happen only after a successful commit; a model error
                // skips both.
                this.refreshDiagramForRole(role);
                AppContext.EDITING.selectModel(role);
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

    /**
     * [protected] 関連ロールを返す。
     *
     * @param association
     *            【Association】 関連
     * @param location
     *            【Point2D2】 関連ロールの表示位置
     * @param endPoints
     *            【Point2D2[]】 関連の端点
     * @return 【Property】 関連ロール
     */
    protected Property createRoleProperty(Association association,
			Point2D2 location, Point2D2[] endPoints) {
        return AssociationRoleUtil.createRoleProperty(
        		association, location, endPoints);
    }

	/**
     * [private] 関連のロール名を自動的に決定して返す。
     *
     * @param role 【Property】 ロール
     * @param association 【Association】 関連→ロール名の設定対象
     *
     * @return 【String】 ロールの名前
     */
    private String computeRoleName(Property role, Association association) {
        // A null role, a role with no type, or a type with no name all give the empty string.
        if (role == null) {
            return "";
        }
        String roleName = role.getName();
        // An existing name is used as the base, so it comes back unchanged when no other property
        // holds it.
        if (roleName != null && !"".equals(roleName)) {
            return this.makeUniqueName(role, association, roleName);
        }

            Type classifier = role.getType();
            if (classifier == null) {
                return "";
            }

            // For example, type Customer gives customer. If another property in the role's
            // namespace is already named customer, makeUniqueName returns customer1.
            String baseName = classifier.getName();
            if (baseName == null || "".equals(baseName)) {
                return "";
            }
            // 小文字化
            baseName = Character.toString(
                    Character.toLowerCase(baseName.charAt(0))
                ).concat(baseName.substring(1));

            // 一意な名前にする
            roleName = this.makeUniqueName(
                                role, association, baseName);
            return roleName;

    }

    /**
     * Tries the base name, then base1, base2 and so on. Each candidate is looked up as a Property
     * in the role's namespace with a case-sensitive match. A candidate is free when no such member
     * exists or when the member is the role itself.
     */
    protected String makeUniqueName(Property role, Association association,String baseName){
    	Namespace ownerPackage = role.getNamespace();
        // 一意な名前にする
        int counter = 0;
        while (true) {
            if (counter >= MAX_NAME_ATTEMPTS) {
                break;
            }

            String autoName = null;
            if (counter == 0) {
                autoName = baseName;
            } else {
                autoName = baseName.concat(Integer.toString(counter));
            }
            NamedElement memer = ownerPackage.getMember(autoName, false, UMLPackage.Literals.PROPERTY);
			// Accepting the role's own name keeps an already unique name as it is, with no suffix
			// added.
			if(memer == null || memer == role)
			{
				return autoName;
			}
            counter++;
        }
        return baseName;
    }

	/**
	 * Returns the first selected model only when it is a DiagramModelObject. A null or empty
	 * selection, or any other first entry, gives null.
	 */
	protected Object getSelectedModelObject() {
        DiagramView diagramView =
				AppContext.EDITING.getCurrentDiagramView();
        Object[] objects = diagramView.getSelectedModels();
        if (objects == null || objects.length == 0) {
            return null;
        }
        if (objects[0] instanceof DiagramModelObject) {
        	return objects[0];
        }
        return null;
	}

	/**
	 * Scans the view elements that carry flag 64, are visible, and whose owner's model is the
	 * selected object. It selects and focuses the first one whose model element is the role. The
	 * view is refreshed whether or not a match was found.
	 */
	private void refreshDiagramForRole(Property role) {
        Object parentDmo = getSelectedModelObject();
        DiagramView diagram =
				AppContext.EDITING.getCurrentDiagramView();

        // search for selected role and select it
        for (DiagramElementView dElem : Iterables.filter(diagram.getViewContainer().getDiagramElements(),
        			DiagramElementView.class)) {
            if (!dElem.hasFlag(64)) {
                continue;
            }
            if (!dElem.isVisible()) {
                continue;
            }
            if (dElem.getOwner() == null) {
                continue;
            }
            if (dElem.getOwner().getModel() != parentDmo) {
                continue;
            }

            Object model = dElem.getModel();
            if (model == null || !(model instanceof DiagramModelObject)) {
                continue;
            }

            DiagramModelObject dmo = DiagramModelObject.class.cast(model);
            if (dmo.getModelElement() == role) {
                dElem.setSelected(true);
                dElem.setFocused(true);

                break;
            }
        }
        diagram.refreshView();
    }
}
