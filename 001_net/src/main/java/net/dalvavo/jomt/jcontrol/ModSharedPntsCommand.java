/*
 * Applies a drag of a generalization or containment relation: either the group's shared point and
 * offsets move, or one end of the relation is reattached to another classifier presentation.
 * Callers set the relation and point, optionally the offsets and one of newSpecific or newGeneral,
 * then call execute, which does nothing if relation or point is missing. Inside one transaction
 * canReattach is checked first. The change is chosen with newSpecific ahead of newGeneral ahead of
 * a plain move, and models are changed alongside presentations.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ContainmentUtil;
import app.InvalidModelException;
import app.menu.handlers.ProjectHolder;

import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CompositeJomtPresentation;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Generalization;

/**
 * Moves the shared point of a generalization or containment group, or reconnects the relation to a new presentation.
 */
public class ModSharedPntsCommand extends AbstractCommand {
	private BinaryRelationPresentation relation;
	private Point2D2 point;

	// offsets of the group presentation and the relation presentation
	private double groupOffsetX;
	private double groupOffsetY;
	private double relationOffsetX;
	private double relationOffsetY;
	/**
	 * Null means no reattachment on that end; when both are set, only newSpecific is applied.
	 */
	private ClassifierPresentation newGeneral = null;
	private ClassifierPresentation newSpecific = null;

	public void setRelation(BinaryRelationPresentation relation) {
		this.relation = relation;
	}

	/**
	 * Reconnect the relation to target
	 * @param newPresentation
	 */
	public void setNewGeneral(ClassifierPresentation newPresentation) {
		this.newGeneral = newPresentation;
	}

	public void setNewSpecific(ClassifierPresentation newPresentation) {
		this.newSpecific = newPresentation;
	}

	public void setPoint(Point2D2 point) {
		this.point = point;
	}

	/**
	 * Set the offset to move groupPresentation
	 * @param offsetX
	 * @param offsetY
	 */
	public void setGroupOffset(double offsetX, double offsetY) {
		this.groupOffsetX = offsetX;
		this.groupOffsetY = offsetY;
	}

	/**
	 * Set the offset to move relationPresentation
	 * @param offsetX
	 * @param offsetY
	 */
	public void setRelationOffset(double offsetX, double offsetY) {
		this.relationOffsetX = offsetX;
		this.relationOffsetY = offsetY;
	}

	@Override
	public void execute() {
		ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;
		if (this.relation == null || this.point == null) {
			return;
		}

		try {
			transaction.beginTransaction();
			// A refused reattachment, or a relation that is neither generalization nor
			// containment, aborts the opened transaction with no change.
			if (!canReattach()) {
				transaction.abortTransaction();
				return;
			}
			if (this.newSpecific != null) {
				reattachToSpecific();
			} else if (this.newGeneral != null) {
				reattachToGeneral();
			} else {
				moveGroupToPoint();
			}
			transaction.endTransaction();

		} catch (ModelException e) {
			ErrorReporter.report(e);
			transaction.abortTransaction();

		} catch (InvalidModelException me) {
			// InvalidModelException is shown to the user as a message instead of being reported as
			// an error; every failure path aborts the transaction.
			ErrorReporter.showMessage("uml", me.getMessage());
			transaction.abortTransaction();

		} catch (Exception e) {
			transaction.abortTransaction();
			ErrorReporter.report(e);
		}
	}

	/**
	 * Returns the group holding this relation, or null for any other relation type.
	 */
	private CompositeJomtPresentation getGroupPresentation(BinaryRelationPresentation relationPresentation) {
		if (relationPresentation instanceof GeneralizationPresentation) {
			return ((GeneralizationPresentation)relationPresentation).getGeneralizationGroup();
		} else if (relationPresentation instanceof ContainmentPresentation) {
			return ((ContainmentPresentation)relationPresentation).getContainmentGroup();
		}
		return null;
	}

	/**
	 * Moves the shared point of the group presentation to the point.
	 */
	private void moveGroupToPoint() {
		// The source offset is set for either relation type before the group's offset and shared
		// point are moved.
		this.relation.setSourceOffset(this.relationOffsetX, this.relationOffsetY);
		if (this.relation instanceof GeneralizationPresentation) {
			GeneralizationGroupPresentation groupPresentation = ((GeneralizationPresentation)this.relation).getGeneralizationGroup();
			groupPresentation.setOffset(this.groupOffsetX, this.groupOffsetY);
			groupPresentation.setSharedPoint(this.point);

		} else if (this.relation instanceof ContainmentPresentation) {
			ContainmentGroupPresentation groupPresentation = ((ContainmentPresentation)this.relation).getContainmentGroup();
			groupPresentation.setOffset(this.groupOffsetX, this.groupOffsetY);
			groupPresentation.setSharedPoint(this.point);
		}
	}

	/**
	 * Reconnects the specific side of the relation to the new presentation.
	 */
	private void reattachToSpecific() {
		// Model first, then presentation: the specific classifier changes to newSpecific's model
		// before the relation's source end is moved. The group offset and shared point are left
		// unchanged on this path.
		if (this.relation instanceof GeneralizationPresentation) {
			// model change
			((Generalization)this.relation.getModel()).setSpecific((Classifier)this.newSpecific.getModel());
			// presentation change
			this.relation.setSource(this.newSpecific);
			this.relation.setSourceOffset(this.relationOffsetX, this.relationOffsetY);

		} else if (this.relation instanceof ContainmentPresentation) {
			// model change
			EObject specificModel = newSpecific.getModel();
			// Passes the container presentation's model and newSpecific's model to
			// ContainmentUtil.moveInto before the presentation end moves.
			ContainmentUtil.moveInto(((ContainmentPresentation)this.relation).getContainerPresentation().getModel(), specificModel);
			// presentation change
			this.relation.setSource(this.newSpecific);
			this.relation.setSourceOffset(this.relationOffsetX, this.relationOffsetY);
		}
	}

	/**
	 * 一般化・集約の場合、起終点を変更して再接続を行う。
	 */
	private void reattachToGeneral() {
		// The whole group moves: its shared point and offset are set once, then each member's
		// model and target change to newGeneral. So a group of three generalizations gets three
		// setGeneral calls. The cast assumes newGeneral's model is a Classifier.
		Classifier newGeneralModel = (Classifier) this.newGeneral.getModel();

		if (this.relation instanceof GeneralizationPresentation) {

			GeneralizationGroupPresentation groupPresentation = ((GeneralizationPresentation)relation).getGeneralizationGroup();
			groupPresentation.setOffset(this.groupOffsetX, this.groupOffsetY);
			groupPresentation.setSharedPoint(this.point);
			for (GeneralizationPresentation genPresentation : (List<GeneralizationPresentation>) (List) groupPresentation.getMembers()) {
				// モデルを変更する
				((Generalization)genPresentation.getModel()).setGeneral(newGeneralModel);

				genPresentation.setTarget(this.newGeneral);
				genPresentation.setOffset(this.relationOffsetX, this.relationOffsetY);
			}

		} else if (this.relation instanceof ContainmentPresentation) {

			ContainmentGroupPresentation groupPresentation = ((ContainmentPresentation)this.relation).getContainmentGroup();
			groupPresentation.setOffset(this.groupOffsetX, this.groupOffsetY);
			groupPresentation.setSharedPoint(this.point);
			for (ContainmentPresentation contaPresentation : (List<ContainmentPresentation>) (List) groupPresentation.getMembers()) {
				//モデルを変更する
				EObject containedModel = contaPresentation.getContainedPresentation().getModel();
				// Each member's contained model is passed with the new general model to moveInto,
				// so every containment in the group changes together.
				ContainmentUtil.moveInto(newGeneralModel, containedModel);

				contaPresentation.setTarget(this.newGeneral);
				contaPresentation.setOffset(this.relationOffsetX, this.relationOffsetY);
			}
		}
	}

	/**
	 * Generalizations are always accepted, and containments are accepted for a plain move. A
	 * containment reattachment must pass ElementUtils.canReconnect for this relation and, for a
	 * new general end, for every other group member, so one refusing member refuses all. Other
	 * relation types return false.
	 */
	private boolean canReattach() {
		if (this.relation instanceof GeneralizationPresentation) {
			return true;
		} else if (this.relation instanceof ContainmentPresentation) {
			ContainmentPresentation containmentPresentation = (ContainmentPresentation)this.relation;

			if (this.newSpecific != null || this.newGeneral != null) {

				if (!ElementUtils.canReconnect(containmentPresentation, this.newGeneral, this.newSpecific)) {
					return false;
				}

				if (this.newGeneral != null) {
					// 同じグループの他の集約も新しい集約元へ変更可能か確認する
					for (ContainmentPresentation targetPresentation : (List<ContainmentPresentation>) (List) containmentPresentation.getContainmentGroup().getMembers()) {
						// 元々のリレーションだったら変更チェックしない
						if (targetPresentation.equals(this.relation)) {
							continue;
						}
						if (!ElementUtils.canReconnect(targetPresentation, this.newGeneral, null)) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}
}
