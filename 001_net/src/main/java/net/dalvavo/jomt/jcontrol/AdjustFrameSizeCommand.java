/*
 * Resizes frame presentations to fit their margins. Frames come from setFrames or, when none were
 * given, from the scope argument. A scope starting with "all" takes every open editor, and one
 * ending with "selected" takes the selected frames of the current view, or all of that view's
 * frames when none are selected. Each frame is resized by two ResizeCommand runs, first dragging
 * the top-left corner and then the bottom-right one. Margins and isFrame are protected hooks for
 * subclasses.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

/**
 * It fits the size of a Frame.
 */
public class AdjustFrameSizeCommand extends AbstractCommand {

	private static final String ALL_SCOPE = "all";

	private static final String SELECTED_SCOPE = "selected";

	/**
	 * An empty scope matches neither prefix nor suffix, so collectFrames finds nothing.
	 */
	private String scope = "";
	/**
	 * When non-null, this list is used as is and the scope is ignored.
	 */
	List<FramePresentation> frames;

	public void setFrames(List<FramePresentation> frames) {
		this.frames = frames;
	}

	@Override
	public void setArgument(String arg) {
		scope = arg;
	}

	private boolean isAllScope() {
		return scope.startsWith(ALL_SCOPE)? true: false;
	}

	private boolean isSelectedScope() {
		return scope.endsWith(SELECTED_SCOPE)? true: false;
	}

	@Override
	public void execute() {
		try {
			TransactionContext tx = ProjectHolder.instance.getProject().transactionContext;
			List<LabelPresentation> targets = new ArrayList<>();
			if(frames == null) {
				targets = collectFrames();
			} else {
				targets.addAll(frames);
			}
			if (targets.isEmpty()) {
				return;
			}
			try {
				if (transactional) {
					tx.beginTransaction();
				}
				for (LabelPresentation target : targets) {
					if (target == null) {
						continue;
					}
					double rightMargin = getRightMargin(target);
					double leftMargin = getLeftMargin(target);
					double topMargin = getTopMargin(target);
					double bottomMargin = getBottomMargin(target);
					double right = target.getRight();
					// The new left is the old right minus the left margin: right 300 and
					// leftMargin 250 give left 50.
					double left = right - leftMargin;
					// Width is rightMargin + leftMargin - width: margins 220 and 250 on a 200-wide
					// frame give 270.
					double width = rightMargin + leftMargin - target.getWidth();
					if (target.getMinimumWidth() > width) {
						// Growth up to the minimum is split evenly on both sides: minimum 300
						// against 270 moves left from 50 to 35.
						left -= (target.getMinimumWidth() - width) / 2;
						width = target.getMinimumWidth();
					}
					double newRight = left + width;
					double bottom = target.getBottom();
					double top = bottom - topMargin;
					double height = topMargin + bottomMargin - target.getHeight();
					if (target.getMinimumHeight() > height) {
						top -= (target.getMinimumHeight() - height) / 2;
						height = target.getMinimumHeight();
					}
					double newBottom = top + height;

					ResizeCommand command = new ResizeCommand();
					command.setTransactional(false);
					command.setTarget(target);
					// The first drag moves the top-left corner from the old edges to the new ones:
					// left 50 from 100 gives deltaX -50, and the width grows by 50.
					double deltaX = left - target.getLeft();
					double deltaY = top - target.getTop();
					command.setHandle(new Point2D2(left, top));
					command.setSize(target.getWidth() - deltaX, target.getHeight() - deltaY);
					command.setDelta(new Offset(deltaX, deltaY));
					executeSubCommand(command);

					// The second drag uses the right and bottom read before the first run:
					// newRight 320 from right 300 gives deltaX 20.
					deltaX = newRight - right;
					deltaY = newBottom - bottom;
					command.setHandle(new Point2D2(right, bottom));
					command.setSize(width, height);
					command.setDelta(new Offset(deltaX, deltaY));
					executeSubCommand(command);
				}
				if (transactional) {
					tx.endTransaction();
				}
			} catch (ModelException e) {
				ErrorReporter.report(e);
				tx.abortTransaction();
			} catch (Exception e) {
				tx.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	protected double getBottomMargin(LabelPresentation target) {
		return target.getBottomMargin();
	}

	protected double getTopMargin(LabelPresentation target) {
		return target.getTopMargin();
	}

	protected double getLeftMargin(LabelPresentation target) {
		return target.getLeftMargin();
	}

	protected double getRightMargin(LabelPresentation target) {
		return target.getRightMargin();
	}

	protected List<LabelPresentation> collectFrames() {
		List<LabelPresentation> targets = new ArrayList<>();
		if (isAllScope()) {
			// Every open editor's diagram view is searched, not only the current one.
			List<DiagramView> views = AppContext.EDITING.getViewManager().getOpenEditors().stream().map(e -> e.getDiagramView()).collect(java.util.stream.Collectors.toList());
			for (DiagramView view : views) {
				Object[] models = view.getAllModels();
				for (Object model : models) {
					DiagramElement de = DiagramElements.toDiagramElement(model);
					if (de != null && isFrame(de)) {
						targets.add((LabelPresentation) de);
					}
				}
			}
		} else if (isSelectedScope()) {
			if (AppContext.EDITING == null) {
				return targets;
			}
			DiagramView view = AppContext.EDITING.getCurrentView();
			if (view == null) {
				return targets;
			}
			List<DiagramElement> selected = java.util.Arrays.asList(view.getSelectedElements());
			for (DiagramElement de : selected) {
				if (de instanceof LabelPresentation) {
					if (isFrame((LabelPresentation) de)) {
						targets.add((LabelPresentation) de);
					}
				}
			}
			// When no selected element is a frame, every frame in the view is used instead.
			if(!targets.isEmpty()) {
				return targets;
			} else {
				Object[] models = view.getAllModels();
				for (Object model : models) {
					DiagramElement de = DiagramElements.toDiagramElement(model);
					if (de != null && isFrame(de)) {
						targets.add((LabelPresentation) de);
					}
				}
			}
		}
		return targets;
	}

	/**
	 * Hook for subclasses that treat other label presentations as frames.
	 */
	protected boolean isFrame(DiagramElement de) {
		return de instanceof FramePresentation;
	}

}
