/*
 * Takes generalization and containment lines out of their shared groups and restores each
 * separated line's default routing. The presentations come from setPresentations or, when none
 * were set, from the current diagram selection. Each grouped one has its position reset, both end
 * offsets set to 0.5 and its bend points cleared. A group that is small enough is removed with a
 * delete command. When the inherited transactional flag is set, all edits run in the project's
 * model transaction; failures abort it and are reported through ErrorReporter.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.ContainmentPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.GeneralizationPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.edit.domain.EditingDomain;

public class SeparateStyleCommand extends AbstractCommand {

	/**
	 * Null until setPresentations or the first execute fills it. Once filled from the selection it
	 * stays, so a later execute on the same instance reuses that list instead of rereading the
	 * selection.
	 */
	private List<? extends Presentation> selectedPresentations = null;

	public void setPresentations(List<? extends Presentation> selectedPresentations) {

		this.selectedPresentations = selectedPresentations;
	}

	@Override
	public void execute() {
		ModelTransaction transaction = ProjectHolder.INSTANCE.getContext().transaction;
		try {
			if (selectedPresentations == null) {
				DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
				Object[] dgElements = diagramView.getSelectedModels();

				List<Presentation> newPresentations;
				newPresentations = new ArrayList<Presentation>();
				// Only DiagramModelObject entries are read, and of those only generalization and
				// containment presentations are kept; the rest of the selection is ignored.
				for (DiagramModelObject dElem : Iterables.filter(Arrays.asList(dgElements), DiagramModelObject.class)) {
					Presentation p = dElem.getPresentation();
					if (p instanceof GeneralizationPresentation) {
						newPresentations.add(p);
					} else if (p instanceof ContainmentPresentation) {
						newPresentations.add(p);
					}
				}
				selectedPresentations = newPresentations;
			}

			// With nothing to separate, the command returns before any transaction is begun.
			if (selectedPresentations.size() == 0) {
				return;
			}

			try {
				if (transactional) {
					transaction.beginTransaction();
				}
				for (Object designModel : selectedPresentations) {
					if (designModel instanceof GeneralizationPresentation) {
						GeneralizationPresentation gp = (GeneralizationPresentation) designModel;
						// Presentations that are not in a group are skipped entirely, so they keep
						// their offsets and bend points.
						if (gp.isInGroup()) {
							GeneralizationGroupPresentation group = gp.getGroup();
							gp.resetPosition();
							gp.setSourceOffset(0.5, 0.5);
							gp.setTargetOffset(0.5, 0.5);
							gp.getBendPoints().clear();

							// Only when the group has at most two members is every member reset the
							// same way and the group handed to a command from CommandFactory.
							// Larger groups are left in place.
							if (group.getMembers().size() <= 2) {
								List groupMemebers = group.getMembers();
								for (int i = 0; i < groupMemebers.size(); i++) {
									GeneralizationPresentation gpResfresh = (GeneralizationPresentation) groupMemebers.get(i);
									gpResfresh.resetPosition();
									gpResfresh.setSourceOffset(0.5, 0.5);
									gpResfresh.setTargetOffset(0.5, 0.5);
									gpResfresh.getBendPoints().clear();
								}

								EditingDomain domain = transaction.getDomain();
								CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, group));
							}
						}
					} else if (designModel instanceof ContainmentPresentation) {
						ContainmentPresentation cp = (ContainmentPresentation) designModel;
						if (cp.isInGroup()) {
							ContainmentGroupPresentation group = cp.getGroup();
							cp.resetPosition();
							cp.setSourceOffset(0.5, 0.5);
							cp.setTargetOffset(0.5, 0.5);
							cp.getBendPoints().clear();

							// Members that are not containment lines are filtered out before the
							// size test. A group of three that holds two containment lines
							// therefore counts as two and is dissolved.
							List<ContainmentPresentation> groupMemebers = Lists.newArrayList(Iterables.filter(group.getMembers(),
									ContainmentPresentation.class));
							if (groupMemebers.size() <= 2) {
								for (ContainmentPresentation cpResfresh : groupMemebers) {
									cpResfresh.resetPosition();
									cpResfresh.setSourceOffset(0.5, 0.5);
									cpResfresh.setTargetOffset(0.5, 0.5);
									cpResfresh.getBendPoints().clear();
								}

								EditingDomain domain = transaction.getDomain();
								CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, group));
							}
						}
					}
				}
				if (transactional) {
					transaction.commit();
				}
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
}
