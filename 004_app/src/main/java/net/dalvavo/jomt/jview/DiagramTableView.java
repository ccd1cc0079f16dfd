/*
 * Shows the current project's diagrams in a sortable table and builds it each time a view is
 * attached. setView drives the flow: with a view, it loads the shared resource bundle once and
 * builds the table and its four columns from one adapter factory. It then puts the table in a
 * scroll pane, hands the panel to the base view and opens the diagram peer. With null, it detaches
 * the table support. The selection helpers read the table's rows, and remove disposes the
 * providers made in createTable, so it relies on an earlier setView with a view. Widgets fetched
 * by name go through WidgetCache, which asks the peer's widget factory.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AbstractView;
import app.ui.property.AdapterFactoryProvider;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.BaseView;
import app.menu.handlers.ColumnBuilder;
import app.ColumnProvider;
import app.TableComponentHolder;
import app.ui.property.ConfigReader;
import app.ui.property.DiagramTreeViewer;
import app.ui.property.IconCache;
import app.KindLabels;
import app.ui.property.MouseWheelHandler;
import app.PanelHolder;
import app.ParentLabels;
import app.ui.property.Resources;
import app.SwingProvider;
import app.SwingTables;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import app.ui.ViewContext;

import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.emf.edit.provider.swing.SwingItemProvider;
import net.dalvavo.emf.edit.provider.swing.TableSupport;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.ProjectManager;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

@View
@Context(id = "ui.view.project.DiagramView")
public class DiagramTableView extends BaseView implements KeyListener {

	/**
	 * Replaced by a new table on every initTable, so the getters and selection helpers see the
	 * table of the latest attached view.
	 */
	private JTable projectTable;
	private WidgetCache widgetCache = new WidgetCache();
	/**
	 * Shared by every instance and loaded lazily by the first initTable; getDiagramResources
	 * returns null until then.
	 */
	private static ConfigReader resourceBundle;

	/**
	 * The factory behind every provider in createTable and behind the item-provider lookup in
	 * getParent.
	 */
	private AdapterFactory myAdapterFactory;
	private DiagramTreeViewer contentProvider;
	private SwingProvider swingItemProvider;
	private ColumnProvider nameProvider;
	private ColumnProvider kindProvider;
	private ColumnProvider parentProvider;

	@Evaluate
	public boolean isVisible() {
		// Visibility follows one boolean setting alone, with no check of the project or selection.
		return AppSettings.settings.getBoolean("basic.editor.show_diagram_view");
	}

	@Override
	public void setView(final AbstractView v) {
		super.setView(v);
		// A null view tears the table down, and any other view builds a fresh one.
		if (v == null) {
			TableSupport.detach(projectTable);
		} else {
			initTable();
		}
	}

	private void initTable() {

		// The bundle is fetched only while the static field is still null, so later views reuse
		// it; a missing bundle aborts the build before any component exists.
		if (resourceBundle == null) {
			resourceBundle = Resources.getBundle();
			if (resourceBundle == null) {
				throw new RuntimeException("resource not found for diagram view");
			}
		}

		// The table must exist before the mouse-wheel handler, the scroll pane and the holder are
		// wired to it.
		projectTable = createTable();
		projectTable.addMouseWheelListener(new MouseWheelHandler());

		JPanel swingPanel = new JPanel(new BorderLayout());
		PanelHolder panel = new PanelHolder(swingPanel);
		swingPanel.add(new JScrollPane(projectTable));

		attachHolder(new TableComponentHolder(projectTable));
		setContent(panel);

		// getDiagramController casts the inherited peer, so the peer must be a DiagramViewPeer
		// here; it gets the bundle and a new, empty diagram map.
		getDiagramController().open(resourceBundle, new HashMap<String, Diagram>());
	}

	private JTable createTable() {
		// Every provider below shares the current project's editing domain, and the table gets the
		// project read from that domain's resource set.
		EditingDomain ed = AppRegistry.projectRegistry.currentProject().editingContext.getDomain();
		myAdapterFactory = AdapterFactoryProvider.create(ed, "net.dalvavo.StructureTree");
		contentProvider = new DiagramTreeViewer(myAdapterFactory);
		swingItemProvider = new SwingItemProvider(myAdapterFactory);
		nameProvider = TableBuilder.providerFor(ed, myAdapterFactory);
		kindProvider = TableBuilder.providerFor(ed, myAdapterFactory, KindLabels.KIND);
		parentProvider = TableBuilder.providerFor(ed, myAdapterFactory, ParentLabels.PARENT);

		// Four ascending columns with model indices 0 to 3: model, kind, parent and name. Model
		// reuses the name provider on values mapped by FacetUtil::toModel, and parent uses
		// getParent for Diagram rows.
		JTable table = TableBuilder.builder(ed)
				.withTree(contentProvider)
				.withColumn(
						ColumnBuilder.column(getLocalizedString("projectview.table.header.name.label"), nameProvider)
								.sortOrder(SortOrder.ASCENDING)
								.columnIndex(3)
								.width(IconCache.widthOf(200)))
				.withColumn(ColumnBuilder.column(getLocalizedString("projectview.table.header.kind.label"), kindProvider)
						.sortOrder(SortOrder.ASCENDING)
						.columnIndex(1))
				.withColumn(ColumnBuilder.column(getLocalizedString("projectview.table.header.model.label"), nameProvider)
						.mapped(EObject.class, FacetUtil::toModel)
						.sortOrder(SortOrder.ASCENDING)
						.columnIndex(0)
						.width(IconCache.widthOf(45)))
				.withColumn(
						ColumnBuilder.column(getLocalizedString("projectview.table.header.parent.label"), parentProvider)
								.mapped(Diagram.class, this::getParent)
								.sortOrder(SortOrder.ASCENDING)
								.columnIndex(2))
				.withProject(ProjectManager.fromResourceSet(ed.getResourceSet()))
				.build();

		table.setDragEnabled(false);
		// Several separate ranges may be selected, so getSelectedDiagrams can return more than one
		// diagram.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		return table;
	}

	private Object getParent(Object element) {
		// a diagram stands at the top of its resource: its parent is the element that owns it
		if (element instanceof UMLDiagram) {
			return ((UMLDiagram) element).getOwner();
		}
		// For anything that is not a UMLDiagram, the parent comes from the editing-domain item
		// provider the factory adapts; if no such provider is found, the result is null.
		if (myAdapterFactory.adapt(element, IEditingDomainItemProvider.class) instanceof IEditingDomainItemProvider itemProvider) {
			return itemProvider.getParent(element);
		} else {
			return null;
		}
	}

	public static ConfigReader getDiagramResources() {
		return resourceBundle;
	}

	public void selectRowAt(final Point point) {
		// rowAtPoint gives -1 for a point off every row, so the range check leaves the selection
		// as it was; a point below the last row changes nothing.
		int row = projectTable.rowAtPoint(point);
		if (row >= 0 && row < projectTable.getRowCount()) {
			projectTable.setRowSelectionInterval(row, row);
		}
	}

	public Object getSelectedValue() {
		// getSelectedRow gives the lowest selected row or -1; the value returned comes from view
		// column 0 of that row.
		int row = projectTable.getSelectedRow();
		if (row == -1) {
			return null;
		} else {
			return projectTable.getValueAt(row, 0);
		}
	}

	public List<Object> getSelectedDiagrams() {
		// Selected rows that are not Diagram instances are dropped, so a selection with no
		// diagrams yields an empty list, not null.
		Iterable<?> list = SwingTables.selectedItems(projectTable);
		List<Object> diagramList = new ArrayList<>();
		for (Object object : list) {
			if (object instanceof Diagram) {
				diagramList.add((Diagram) object);
			}
		}

		return diagramList;
	}

	/** The diagrams of the selected rows: what the project view takes while this tab is active. */
	@Override
	public Object[] getSelectedModels() {
		return getSelectedDiagrams().toArray();
	}

	public JTable getTable() {
		return projectTable;
	}

	public void resetSelection() {
		projectTable.clearSelection();
		// The selection is cleared first, and the content provider then refreshes without waiting.
		contentProvider.refreshAsync();
	}

	public static String getLocalizedString(final String key) {
		// Reads the project view bundle on every call, not the cached resourceBundle.
		return Resources.getProjectViewBundle().getString(key);
	}

	public void remove() {
		TableSupport.detach(projectTable);

		// Disposes the item provider and the three column providers built in createTable; with no
		// earlier initTable these fields are null.
		swingItemProvider.dispose();
		nameProvider.dispose();
		kindProvider.dispose();
		parentProvider.dispose();
	}

	protected ViewContext getViewContext() {
		// Each call asks the application's diagram panel for a new diagram view peer.
		return AppContext.diagramPanel.createDiagramViewPeer();
	}

	@Override
	public String getTitle() {
		return getLabelString("projectview.view.diagram.label");
	}

	@Override
	public String getTooltip() {
		return getLabelString("projectview.view.diagram.tooltip");
	}

	private String getLabelString(String key) {
		// The title and tooltip are looked up afresh in Resources.getBundle() on every call.
		return Resources.getBundle().getString(key);
	}

	@Override
	public void onSelected() {
		super.onSelected();
	}

	private DiagramViewPeer getDiagramController() {
		return (DiagramViewPeer) peer;
	}

	public DiagramWidget getWidget(String name) {
		return this.widgetCache.getWidget(name);
	}

	class WidgetCache {
		/**
		 * Keyed by diagram name; a null lookup result is stored too, but get then yields null
		 * again, so the factory is asked once more next time.
		 */
		private Map<String, DiagramWidget> widgetMap = new HashMap<String, DiagramWidget>();

		public WidgetCache() {
		}

		public DiagramWidget getWidget(String diagramName) {
			DiagramWidget widget = widgetMap.get(diagramName);
			if (widget == null) {
				widget = getDiagramController().getWidgetFactory().findWidget(diagramName);
				widgetMap.put(diagramName, widget);
			}
			return widget;
		}

		public void hideAllWidgets() {
			Iterator<DiagramWidget> iter = widgetMap.values().iterator();
			while (iter.hasNext()) {
				DiagramWidget widget = iter.next();
				if (widget != null) {
					// Null entries are skipped; hidden widgets stay in the map and are returned by
					// later lookups.
					widget.setVisible(false);
				}
			}
		}

		public Map<String, DiagramWidget> getWidgetMap() {
			return widgetMap;
		}
	}
}
