/*
 * Inserts a shape into an existing line: the shape is centered on the line, one end of the
 * original line is moved to the shape, and a copy of the line joins the shape to the other
 * original end, all inside one transaction. The setters configure the command before execute;
 * relationCommand is required, and presentations come from setPresentations, from parentCommand,
 * or from both. Every step runs as a non-transactional sub-command, and the overridden
 * executeSubCommand turns a failed exit status into a RuntimeException so the whole insertion is
 * aborted.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;
import app.menu.handlers.StreamUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class ElementInsertionCommand extends AbstractCommand{

	/**
	 * Optional command run first to create the presentations; it runs inside this command's
	 * transaction rather than its own.
	 */
	protected AbstractCommand parentCommand;
	protected CreateRelationCommand relationCommand;
	/**
	 * When true the original line's source end moves to the inserted shape and the copy runs from
	 * the old source to the shape; when false the target end moves and the copy runs from the
	 * shape to the old target.
	 */
	protected boolean attachStart = true;
	private BinaryRelationPresentation relationPresentation;
	protected List<JomtPresentation> presentations;
	/**
	 * When true the relation command is told not to auto-layout the new line.
	 */
	protected boolean fixedLayout = false;
	/**
	 * If set, shapes are placed at the point of the line nearest this point instead of nearest
	 * their own location.
	 */
	protected Point2D2 anchorPoint = null;

	public void setParentCommand(AbstractCommand parentCommand) {
		this.parentCommand = parentCommand;
	}
	public void setRelationCommand(CreateRelationCommand relationCommand) {
		this.relationCommand = relationCommand;
	}
	public void setAttachStart(boolean attachStart) {
		this.attachStart = attachStart;
	}
	public void setRelationPresentation(
			BinaryRelationPresentation relationPresentation) {
		this.relationPresentation = relationPresentation;
	}
	public void setPresentations(List<JomtPresentation> presentations) {
		this.presentations = presentations;
	}
	
	public void setFixedLayout(boolean fixedLayout) {
		this.fixedLayout = fixedLayout;
	}
	
	public void setAnchorPoint(Point2D2 anchorpoint) {
		this.anchorPoint = anchorpoint;
	}

	@Override
	public void execute() {
		if (relationCommand == null) {
			return;
		}

		TransactionContext transaction = ProjectHolder.INSTANCE.getCurrentSession().transaction;
		try {
			// transactional is inherited; a caller that already holds a transaction can turn it
			// off so begin and commit are skipped here.
			if(transactional){
				transaction.beginTransaction();
			}

			if(parentCommand != null){
				parentCommand.setTransactional(false);
				executeSubCommand(parentCommand);
				// Presentations created by the parent command are appended to any already
				// supplied, keeping only JomtPresentation instances.
				if(parentCommand instanceof CreateModelPresentationCommand ){
					if(presentations == null){
						presentations = new ArrayList<JomtPresentation>();
					}
					List children = ((CreateModelPresentationCommand)parentCommand).getPresentations();
					presentations.addAll(StreamUtil.ofType(children, JomtPresentation.class).collect(Collectors.toList()) );
				}
			}

			// create shape
			for (JomtPresentation p: presentations)
			{
				// Only rectangle presentations are moved onto the line; others keep their
				// position.
				if(p instanceof RectPresentation){
					positionRectPresentation(relationPresentation, (RectPresentation) p);
				}

			}

			// create line
			if(presentations.size() != 1){
				throw new UnsupportedOperationException("未実装です");
			}
			JomtPresentation taragetPresentation = presentations.get(0);
			JomtPresentation lineSource = relationPresentation.getSourcePresentation();
			JomtPresentation lineTarget = relationPresentation.getTargetPresentation();
			// The copy is taken before the original's ends are moved, so it still holds the
			// original anchors and style.
			BinaryRelationPresentation movedRelation = copyRelation(relationPresentation);
			if (attachStart) {
				moveRelationEnds(relationPresentation, taragetPresentation, null);
				createRelation(movedRelation, lineSource, taragetPresentation);
			} else {
				moveRelationEnds(relationPresentation, null, taragetPresentation);
				createRelation(movedRelation, taragetPresentation, lineTarget);
			}
			copyRelationStyle(relationPresentation, movedRelation);

			if(transactional){
				transaction.commitTransaction();
			}

		} catch (RuntimeException fe){

			// Failures raised by executeSubCommand end in "fail end." and are aborted without a
			// dialog; other runtime errors are shown only when their message is non-empty.
			transaction.abortTransaction();
			String feMeg = fe.getMessage();
			if (feMeg != null && !feMeg.isEmpty()) {
				if (!feMeg.endsWith("fail end.")) {
					ErrorReporter.showError(fe);
				}
			}

		} catch (Exception e) {
			
			transaction.abortTransaction();
			ErrorReporter.showError(e);
		}

	}

	private void copyRelationStyle(BinaryRelationPresentation src, BinaryRelationPresentation dst) {
		applyLineShape(src, dst);
		dst.setStyleMap(src.getStyleMap());
	}

	private void positionRectPresentation(BinaryRelationPresentation line,
			RectPresentation p) {
		Point2D2 absPosP = p.getLocation();
		// findNearestPosition gives the position along the line closest to the anchor, and pointAt
		// turns it into coordinates.
		Point2D2 lineAnchor2 = new Point2D2(line.pointAt(net.dalvavo.jomt.jutil.LineGeometryUtil.findNearestPosition(resolveAnchor(p), line)));

		// The offset moves the shape's center onto that point: a 40 by 20 shape at (100, 50) with
		// the line point at (150, 80) moves by (30, 20), putting its top-left at (130, 70) and its
		// center at (150, 80).
		double x = lineAnchor2.getX() - absPosP.getX() - p.getWidth()/2d;
		double y = lineAnchor2.getY() - absPosP.getY() - p.getHeight()/2d;
		Offset offset = new Offset(x, y);
		p.move(offset);
	}

	private Point2D2 resolveAnchor(JomtPresentation origin) {
		return (anchorPoint != null) ? anchorPoint: origin.getLocation();
	}

	/**
	 * Reattaches one end of the existing line to the given presentation, passing the line's
	 * current anchor coordinates for both ends unchanged.
	 */
	protected void moveRelationEnds(BinaryRelationPresentation line, JomtPresentation origin, JomtPresentation target) {
		// source, target の内少なくとも一方は空(null)でない。
		ModRelationPntsCommand command = new ModRelationPntsCommand();
		command.setSourcePresentation(origin);
		command.setTargetPresentation(target);
		command.setRelation(line);
		command.setSourcePoint(line.getSourceAnchorX(), line.getSourceAnchorY());
		command.setTargetPoint(line.getTargetAnchorX(), line.getTargetAnchorY());
		command.setTransactional(false);
		executeSubCommand(command);
	}
	/**
	 * Reuses the shared relationCommand to add the copied line between the two presentations,
	 * non-interactively and inside the caller's transaction, with the presentation id taken from
	 * the origin.
	 */
	protected void createRelation(BinaryRelationPresentation line, JomtPresentation origin,	JomtPresentation taragetPresentation) {
		relationCommand.setSourcePresentation(origin);
		relationCommand.setTargetPresentation(taragetPresentation);
		relationCommand.setRelationPresentation(line);
		relationCommand.setPresentationId(origin.getPresentationId());
		relationCommand.setTransactional(false);
		relationCommand.setInteractive(false);
		relationCommand.setAutoLayout(!fixedLayout);
		executeSubCommand(relationCommand);
	}

	/**
	 * The copy drops all bend points and gets an index one less than the index parsed from the
	 * original's presentation id.
	 */
	public BinaryRelationPresentation copyRelation(BinaryRelationPresentation relation){

		// Copy source and set ID
		BinaryRelationPresentation movedRelation = EcoreUtil.copy(relation);
		movedRelation.getBendPoints().clear(); // Remove Bendpoint
		String id = relation.getPresentationId();
		int index = NodeFinder.parseIndex(id) - 1;
		movedRelation.setIndex(index);

		return movedRelation;
	}

	
	private void applyLineShape(BinaryRelationPresentation oldLine,	BinaryRelationPresentation line) {
		SetLineShapeCommand sLSC = new SetLineShapeCommand();
		sLSC.setElements(new DiagramElement[] { line });
		
		// The copied line gets the original's line.shape style value through SetLineShapeCommand
		// before copyRelationStyle copies the whole style map.
		String lineShapeValue = oldLine.getStyleValue("line.shape");
		sLSC.setStyleValue(lineShapeValue);
		
		sLSC.setTransactional(false);
		executeSubCommand(sLSC);
	}
	
	/** Throws a RuntimeException when the command ended in failure. */
	@Override
	protected void executeSubCommand(AbstractCommand command){
		
		super.executeSubCommand(command);
		// An exit status of 1 counts as failure; the message ending is what execute checks to skip
		// the error dialog.
		if(1 == command.getExitStatus()){
			
			throw new RuntimeException(String.format("%s is fail end.", command.getName()));
		}
		
		
	}

}
