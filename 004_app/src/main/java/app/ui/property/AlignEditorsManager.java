/*
 * Keeps a group of editors laid out together in one alignment mode (horizontal, vertical or grid)
 * and reruns the matching layout command as editors join or leave the group. startAligning sets
 * the mode and the group, and a non-null mode is what counts as aligning. onEditorAdded and
 * onEditorRemoved collect changes into pending lists and schedule one deferred task per batch
 * through LayoutUtil.invokeLater. That task merges the batch and then either realigns the group,
 * or ends aligning and resets editor bounds to the canvas. All of this state lives in the single
 * INSTANCE.
 */
package app.ui.property;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.dalvavo.golf.control.CommandController;
import app.menu.handlers.DiagramCanvas;
import net.dalvavo.jomt.jcontrol.AlignEditorsCommand;
import net.dalvavo.jomt.jcontrol.GridLayoutEditorsCommand;
import net.dalvavo.jomt.jcontrol.HorizontalEditorsCommand;
import net.dalvavo.jomt.jcontrol.VerticalEditorsCommand;
import net.dalvavo.jomt.jutil.LayoutUtil;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.jomt.jview.EditorAligner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlignEditorsManager implements EditorAligner {
	
	/** The logger. */
	static final Logger LOG = LoggerFactory.getLogger(AlignEditorsManager.class);
	
	/** The singleton instance. */
	public static final AlignEditorsManager INSTANCE = new AlignEditorsManager();
	
	/**
	 * Null means not aligning; isAligning and createAlignCommand both read it, and clear() resets
	 * it.
	 */
	private EditorAligner.AlignKind alignKind = null;
	/**
	 * Editors in the current alignment; startAligning replaces its contents and the deferred tasks
	 * add to it or remove from it.
	 */
	private final List<Editor> editors = new ArrayList<>();
	/**
	 * Editors reported between scheduling a deferred task and that task running; the list is also
	 * the lock that guards itself.
	 */
	private final List<Editor> pendingAdds = new ArrayList<>();
	private final List<Editor> pendingRemovals = new ArrayList<>();
	
	/**
	 * Private so that INSTANCE is the only instance.
	 */
	private AlignEditorsManager() {
	}
	
	@Override
	public void startAligning(EditorAligner.AlignKind alignKind, List<Editor> targetEditors) {
		// Both null checks run before any field changes, so a null argument leaves the previous
		// alignment untouched.
		Objects.requireNonNull(targetEditors, "editors");
		this.alignKind = Objects.requireNonNull(alignKind, "alignKind");
		editors.clear();
		editors.addAll(targetEditors);
		// Editors are made visible only when StringLists.requiresVisibilityRefresh() returns true.
		if (StringLists.requiresVisibilityRefresh()) {
			targetEditors.forEach(e -> e.setVisible(true));
		}
	}
	
	@Override
	public boolean isAligning() {
		return alignKind != null;
	}
	
	@Override
	public void onEditorAdded(Editor addedEditor) {
		Objects.requireNonNull(addedEditor, "editor");
		if (! isAligning()
				|| isDetached(addedEditor)
				) return;
		synchronized (pendingAdds) {
			pendingAdds.add(addedEditor);
			// Only the first add of a batch schedules a task, so three adds in a row give one
			// alignment run that covers all three.
			if (pendingAdds.size() == 1) {
				LayoutUtil.invokeLater(() -> {
					List<Editor> aligningEditors;
					// The task takes the lock again because it runs later; emptying the batch here
					// lets the next add schedule a fresh task.
					synchronized (pendingAdds) {
						editors.addAll(pendingAdds);
						pendingAdds.clear();
						aligningEditors = editors;
					}
					alignEditors(aligningEditors);
				});
			}
		}
	}
	
	@Override
	public void onEditorRemoved(Editor removedEditor) {
		Objects.requireNonNull(removedEditor, "editor");
		if (! isAligning()
				|| isDetached(removedEditor)
				) return;
		synchronized (pendingRemovals) {
			pendingRemovals.add(removedEditor);
			if (pendingRemovals.size() == 1) {
				LayoutUtil.invokeLater(() -> {
					synchronized (pendingRemovals) {
						editors.removeAll(pendingRemovals);
						pendingRemovals.clear();
					}
					
					// The remaining count picks the outcome: with 0 aligning ends; with 1 there is
					// nothing to align against, so aligning ends and that editor fills the canvas
					// and is shown; with 2 or more the group is realigned.
					int count = editors.size();
					if (count == 0) {
						// empty
						clear();
					} else if (count == 1) {
						// clear and restore bounds
						List<Editor> restore = Collections.singletonList(editors.get(0));
						clear();
						applyBounds(restore, true);
					} else {
						// re-run alignment for all remaining editors
						alignEditors(editors);
					}
				});
			}
		}
	}

	/**
	 * Ends aligning at once, then later sets the other editors to fill the canvas hidden, and the
	 * removed one to fill it shown.
	 */
	public void removeEditor(Editor removed) {
		Objects.requireNonNull(removed, "editor");
		if (! isAligning()
				|| isDetached(removed)
				) return;
		
		// layout to another editors (except `removed`)
		List<Editor> snapshot = Lists.newArrayList(editors);
		clear();
		LayoutUtil.invokeLater(() -> {
			List<Editor> restore = snapshot;
			restore.remove(removed);
			applyBounds(restore, false);
			// restore bounds for `removed`
			List<Editor> singleton = Collections.singletonList(removed);
			applyBounds(singleton, true);
		});
	}
	
	public void realignEditors() {
		if (! isAligning()) return;
		LayoutUtil.invokeLater(() -> alignEditors(editors));
	}
	
	private void clear() {
		alignKind = null;
		editors.clear();
	}

	/**
	 * If the mode was cleared before a deferred call runs, no command is created and nothing
	 * happens.
	 */
	private void alignEditors(List<Editor> editors) {
		AlignEditorsCommand command = createAlignCommand();
		if (command == null) {
			return;
		}
		command.setEditors(editors);
		CommandController.getInstance().execute(command);
	}

	private AlignEditorsCommand createAlignCommand() {
		if (alignKind != null) {
			switch (alignKind) {
				case HORIZONTAL:
					return new HorizontalEditorsCommand();
				case VERTICAL:
					return new VerticalEditorsCommand();
				case GRID:
					return new GridLayoutEditorsCommand();
			}
		}
		return null;
	}
	
	/**
	 * Each editor is hidden, set to bounds (0, 0, canvas width, canvas height) and shown again
	 * only when visible is true; an empty list returns before the canvas is read.
	 */
	private void applyBounds(
			List<Editor> editors, boolean visible) {
		if (editors.isEmpty()) return;
		
		DiagramCanvas canvas = AppContext.diagramView.getPane().getCanvas();
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		for (Editor e : editors) {
			e.setEditorVisible(false);
			e.getComponent().setBounds(0, 0, width, height);
			if (visible) {
				e.setEditorVisible(true);
			}
		}
	}
	
	/**
	 * An editor with no container counts as detached, and the event handlers ignore it.
	 */
	private boolean isDetached(Editor e) {
		return e.getContainer() == null;
	}
}
