/*
 * Shows validation results in a message dialog. showValidationDialog gathers the constraint
 * statuses inside an IStatus, builds a sortable three-column table of them, and places it under
 * the title text in a JOptionPane whose icon type comes from the status. The table's scroll pane
 * makes the dialog that hosts it resizable once the pane is added to that dialog.
 */
package net.dalvavo.jomt.jview.swing;

import app.menu.handlers.DefaultTableSettings;
import common.Severities;
import app.menu.handlers.AdapterFactories;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.emf.edit.provider.swing.ElementLabelProvider;
import net.dalvavo.jomt.jview.ConstraintStatuses;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.validation.model.IConstraintStatus;

public class ValidationResultDialog {
	public static void showValidationDialog(Component parentComponent, String title, String proressStatus, IStatus status) {
		int type = StatusDialogs.messageType(status);
		Component component = createResultTable(ConstraintStatuses.collect(status));

		// The message is an Object array, so JOptionPane stacks the title string above the table
		// component, while the proressStatus argument becomes the window title.
		JOptionPane.showMessageDialog(parentComponent, new Object[] { title, component }, proressStatus,
				type);
	}

	public static Component createResultTable(List<IConstraintStatus> statuses) {
		// The adapter factory comes from the current project's editing domain, so a project must
		// be loaded before this is called. The same factory drives both the table builder and the
		// element label provider.
		AdapterFactory af = AdapterFactories.getAdapterFactory(ProjectHolder.INSTANCE.getProject().context.getDomain());

		// Sort priority 0 makes severity the primary key and the element label the secondary one.
		// Each column maps a row to its cell value: the status target for the element column, the
		// int severity for the severity column, and the message text for the last one.
		JTable table = TableBuilder.builder()
				.adapterFactory(af)
				.settings(new DefaultTableSettings())
				.column(ColumnBuilder.of(getLocalizedString("validationview.table.header.element.label"), new ElementLabelProvider(af))
						.mapped(IConstraintStatus.class, IConstraintStatus::getTarget)
						.sortOrder(SortOrder.ASCENDING)
						.sortPriority(1)
						.width(150))
				.column(ColumnBuilder.of(getLocalizedString("validationview.table.header.severity.label"), new Severities.SeverityLabelProvider())
						.mapped(IStatus.class, IStatus::getSeverity)
						.sortOrder(SortOrder.ASCENDING)
						.sortPriority(0)
						.width(100))
				.column(ColumnBuilder.of(getLocalizedString("validationview.table.header.message.label"))
						.mapped(IStatus.class, IStatus::getMessage)
						.sortOrder(SortOrder.UNSORTED)
						.sortPriority(2)
						.width(500))
				.rows(statuses).build();

		// All columns share extra width, so the 150/100/500 widths act as starting proportions
		// rather than fixed sizes.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setShowGrid(true);
		JScrollPane pane = new JScrollPane(table);
		// The 640x480 preferred size gives the option pane a fixed starting size regardless of how
		// many rows the table has.
		pane.setPreferredSize(new Dimension(640, 480));
		// JOptionPane dialogs are not resizable by default. This listener waits until the pane has
		// a Dialog ancestor and then enables resizing. It runs on every hierarchy change, but the
		// isResizable check turns repeat calls into no-ops.
		pane.addHierarchyListener(new HierarchyListener() {

			@Override
			public void hierarchyChanged(HierarchyEvent e) {
				if (SwingUtilities.getWindowAncestor(pane) instanceof Dialog) {
					Dialog window = (Dialog) SwingUtilities.getWindowAncestor(pane);
					if (!window.isResizable()) {
						window.setResizable(true);
					}
				}
			}
		});
		// Stretching the table to the viewport height keeps the grid area filled when there are
		// only a few rows.
		table.setFillsViewportHeight(true);
		return pane;
	}

	private static String getLocalizedString(String key) {
		// Looks up the column header labels by key in the application's message bundle.
		return MessageResources.getBundle().getString(key);
	}

}
