/*
 * Shows a table of child descriptors, with every row selected at first, and on OK runs a job that
 * creates one child of the owner for each selected descriptor. When the source has a diagram
 * geometry and the owner is a diagram element, the job also places a shape for each new top-level
 * shape result, stacked downward from the source's location. Each table row reaches its cells
 * through getPropertySource, which wraps IItemPropertySource rows. OK closes the dialog only after
 * the job reports completion. dispose releases the table and any disposable descriptors.
 */
package app.ui;

import app.menu.handlers.CommandJob;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.emf.edit.provider.swing.ItemPropertySource;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.geom2D.Geometry;
import net.dalvavo.jomt.jview.DialogUtils;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import app.menu.handlers.Messages;
import app.menu.handlers.ColumnBuilder;
import app.ui.property.JobRunner;

public class ConvertObjectsDialog extends JDialog implements PropertySourceProvider {
	
	private static final long serialVersionUID = 1L;
	
	protected TransactionalEditingDomain editingDomain;
	
	protected Object owner;
	
	protected Object object;
	
	protected Collection<?> descriptors;
	
	protected JTable table;
	
	/**
	 * Domain, object and descriptors must be non-null, but owner is not checked here. The fields
	 * are assigned before buildContent because createTable reads editingDomain and descriptors.
	 */
	public ConvertObjectsDialog(Frame parent, TransactionalEditingDomain domain, Object owner, Object object, Collection<?> descriptors) {
		super(parent);
		this.editingDomain = Objects.requireNonNull(domain, "domain");
		this.owner = owner;
		this.object = Objects.requireNonNull(object, "object");
		this.descriptors = Objects.requireNonNull(descriptors, "descriptors");
		DialogUtils.bindEscapeKey((RootPaneContainer) this);
		setTitle(getDialogTitle());
		buildContent();
		pack();
	}

	@Override
	public void pack() {
		super.pack();
		// Runs after super.pack so that DialogUtils.fitPreferredWidth starts from the packed size.
		DialogUtils.fitPreferredWidth(this);
	}
	
	@Override
	public void dispose() {
		// The table is released first, then only the descriptors that implement IDisposable are
		// disposed, and the window is disposed last.
		TableBuilder.release(table);
		for (Object descriptor : descriptors) {
			if (descriptor instanceof IDisposable) {
				((IDisposable) descriptor).dispose();
			}
		}
		super.dispose();
	}
	
	protected String getDialogTitle() {
		return translate("ui.mindmap_topic_uml_convert_dialog.title");
	}
	
	protected void buildContent() {
		// The table must exist before createButtonPanel, because the ConvertOkAction constructor
		// registers on the table's selection model.
		table = createTable();
		
		setLayout(new BorderLayout());
		getContentPane().add(createScrollPane(), BorderLayout.CENTER);
		getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
	}
	
	protected JComponent createScrollPane() {
		final JScrollPane scrollPane = new JScrollPane(table);
		// Sets the scroll pane's preferred size to 480 by 200, scaled by Dpi, which pack then uses
		// to size the dialog.
		scrollPane.setPreferredSize(new Dimension(Dpi.scale(480), Dpi.scale(200)));
		return scrollPane;
	}
	
	protected JTable createTable() {
		// The name column shows the SOURCE property and the kind column shows the editable VALUE
		// property. Both are UNSORTED, so rows keep the order of the descriptors collection.
		JTable t = EditingViewFactory.createFactory(editingDomain)
			.addColumn(ColumnBuilder.ofProperty(translate("projectview.table.header.name.label"), "SOURCE").sortOrder(SortOrder.UNSORTED).width(Dpi.scale(120)))
			.addColumn(ColumnBuilder.ofProperty(translate("projectview.table.header.kind.label"), "VALUE").editable(true).sortOrder(SortOrder.UNSORTED).width(Dpi.scale(80)))
			.configure(new RowSelectionSetup())
			.propertySourceProvider(this)
			.input(descriptors)
			.build();
		t.setDragEnabled(false);
		t.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Starting with every row selected means OK converts all descriptors unless the user
		// deselects some. With no descriptors the selection stays empty and OK starts disabled.
		t.selectAll();
		return t;
	}
	
	protected JPanel createButtonPanel() {
		final JPanel buttonarea = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton okButton = new JButton(new ConvertOkAction());
		final JButton cancelButton = new JButton(new ConvertCancelAction());
		
		// Messages.isReverseButtonOrder decides whether Cancel comes before OK.
		if (Messages.isReverseButtonOrder()) {
			buttonarea.add(cancelButton);
			buttonarea.add(okButton);
		} else {
			buttonarea.add(okButton);
			buttonarea.add(cancelButton);
		}
		
		final JPanel buttonPanel = new JPanel(new BorderLayout());
		// Placing the flow panel at EAST keeps the buttons against the right edge as the dialog
		// widens.
		buttonPanel.add(buttonarea, BorderLayout.EAST);
		
		return buttonPanel;
	}
	
	/**
	 * Subclasses can override this to supply a different job. The dialog's object becomes the
	 * job's source, and only the selected descriptors are passed on.
	 */
	protected Job createConvertJob(Collection<?> selectedItems) {
		return new ConvertObjectsJob(editingDomain, object, owner, selectedItems);
	}
	
	private static String translate(String key) {
		// If the bundle lookup yields null, the key itself is shown as the text.
		return java.util.Objects.toString(Messages.getBundle().getString(key), key);
	}
	
	public List<Object> getSelectedItems() {
		// Copies the selected row objects into a new mutable list, so later selection changes do
		// not alter it.
		return Lists.newArrayList(SelectedRowsFinder.find(table));
	}
	
	@Override
	public PropertySource getPropertySource(Object object) {
		if (object instanceof IItemPropertySource) {
			return new ItemPropertySource(object, (IItemPropertySource) object);
		}
		return null;
	}
	
	/**
	 * A command job labelled "Convert objects". Owner and descriptors must be non-null, while
	 * source may be null.
	 */
	protected static class ConvertObjectsJob extends CommandJob {
		
		protected final Object source;
		
		protected final Object owner;
		
		protected final Collection<?> descriptors;
		
		public ConvertObjectsJob(TransactionalEditingDomain domain, Object source, Object owner, Collection<?> descriptors) {
			super(domain, "Convert objects");
			this.source = source;
			this.owner = Objects.requireNonNull(owner, "owner");
			this.descriptors = Objects.requireNonNull(descriptors, "descriptors");
		}
		
		protected Command createCommand() {
			CompoundCommand cc = new CompoundCommand() {
				
				@Override
				public void execute() {
					// Running the appended CreateChildCommands first fills getResult, which
					// appendShapes reads afterwards.
					super.execute();
					
					Geometry g = DiagramElementLookup.geometryOf(source);
					// Shapes are placed only when the source has a geometry and the owner is a
					// DiagramElement. Otherwise the children are created and no shapes are added.
					if (g != null && owner instanceof DiagramElement) {
						Point location = PointFactory.locationOf(g);
						appendShapes(location);
					}
				}
				
				// each following shape is placed below the previous one
				private void appendShapes(Point location) {
					final BoundsCalculator boundHelper = new BoundsCalculator();
					EObject prev = null;
					// Keeps only the Shape results, and filterDescendants drops any shape
					// contained in another result, so only top-level shapes get a location. The
					// first one uses the source's location. For example, if the previous shape has
					// left 30, top 100 and height 40, the next one goes to (30, 190).
					for (EObject newElement : (List<EObject>) (List) EcoreUtil.filterDescendants(Lists.newArrayList(Iterables.filter(getResult(), Shape.class)))) { 
						if (prev != null) {
							Bounds b = boundHelper.boundsOf(prev);
							location = DCFactory.eINSTANCE.pointAt(b.left(), b.top() + b.getHeight() + 50d);
						}
						Command cmd = CreateShapeCommandFactory.createShapeCommand(domain, source, newElement, location);
						// appendAndExecute runs the shape command at once and keeps it in this
						// compound, so undoing the compound also removes the shapes.
						appendAndExecute(cmd);
						prev = newElement;
					}
				}
				
			};
			for (Object d : descriptors) {
				// Builds one CreateChildCommand for each descriptor, with the owner as both the
				// parent and the sole selection.
				cc.append(CreateChildCommand.create(domain, owner, d, Collections.singleton(owner)));
			}
			return cc;
		}
		
	}

	/**
	 * Toggles between selecting every row and clearing the selection, and renames itself to match
	 * the current state.
	 */
	protected static class SelectAllRowsAction extends AbstractAction implements ListSelectionListener {
		
		private static final long serialVersionUID = 1L;
		
		protected JTable table;
		
		public SelectAllRowsAction(JTable table) {
			this.table = Objects.requireNonNull(table, "table");
			table.getSelectionModel().addListSelectionListener(this);
			update();
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if (isAllSelected()) {
				table.clearSelection();
			} else {
				table.selectAll();
			}
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are skipped, so the label is recomputed once per finished selection
			// change.
			if (!e.getValueIsAdjusting()) {
				update();
			}
		}
		
		protected void update() {
			if (isAllSelected()) {
				putValue(NAME, translate("projectview.button.deselect_all.label"));
			} else {
				putValue(NAME, translate("projectview.button.select_all.label"));
			}
		}
		
		/**
		 * All rows count as selected only if the selection starts at or before row 0, reaches the
		 * last row, and has no gap. With 5 rows and rows 0, 1, 3 and 4 selected, the check at
		 * index 2 returns false.
		 */
		private boolean isAllSelected() {
			ListSelectionModel selectionModel = table.getSelectionModel();
			if (selectionModel.isSelectionEmpty()) {
				return false;
			}
			
			int min = selectionModel.getMinSelectionIndex();
			int max = selectionModel.getMaxSelectionIndex();
			if (min <= 0 && max >= (table.getRowCount() - 1)) {
				for (int i = min; i <= max; i++) {
					if (!selectionModel.isSelectedIndex(i)) {
						return false;
					}
				}
				return true;
			}
			
			return false;
		}
		
	}

	/**
	 * An inner class because it reads the dialog's table and calls getSelectedItems, so it must be
	 * built after createTable. It is enabled only while some row is selected.
	 */
	protected class ConvertOkAction extends AbstractAction implements ListSelectionListener {
		
		private static final long serialVersionUID = 1L;
		
		public ConvertOkAction() {
			super(translate("projectview.button.ok.label"));
			table.getSelectionModel().addListSelectionListener(this);
			update();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final Collection<?> selectedItems = getSelectedItems();
			
			// A click with nothing selected does nothing and leaves the dialog open.
			if (!selectedItems.isEmpty()) {
				Job job = createConvertJob(selectedItems);
				// The close callback is registered before schedule, and the dialog is hidden and
				// disposed only once JobRunner reports the job done.
				JobRunner.whenDone(job).thenRun(() -> {
					setVisible(false);
					dispose();
				});
				job.schedule();
			}
		}
		
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Unlike the select-all toggle, this also reacts to adjusting events, so the enabled
			// state follows a drag as it happens.
			update();
		}
		
		protected void update() {
			setEnabled(!table.getSelectionModel().isSelectionEmpty());
		}
		
	}
	
	/**
	 * Closes whichever window holds the event's source component, so it can be used in any dialog.
	 * For this dialog, the dispose call runs the overridden dispose above.
	 */
	public static class ConvertCancelAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		
		public ConvertCancelAction() {
			// Reads the bundle directly, without the key fallback that translate provides.
			super(Messages.getBundle().getString("projectview.button.cancel.label"));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			final Component comp = PopupMenuItem.findSourceComponent(e);
			if (comp != null) {
				final Container cp = SwingUtilities.getAncestorOfClass(Window.class, comp);
				if (cp != null) {
					cp.setVisible(false);
					if (cp instanceof Dialog) {
						((Dialog) cp).dispose();
					}
				}
			}
		}
		
	}
	
}
