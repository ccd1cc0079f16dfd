/*
 * Lists UML elements or mind map topics in a four-column table that shows each item's current
 * location, the item, its target kind and the package it will go to, and lets the user change that
 * package. buildRows fills one row per item from the items set. It takes the kind from topicKind
 * or the diagram type, and the target package from the owner or from the active editor's diagram.
 * When no owner is given, double-clicking a package cell opens a package tree chooser that writes
 * the chosen path back into the cell. Callers read the result through getNameToPackageMap, keyed
 * by the item objects in the name column.
 */
package net.dalvavo.jomt.jview;

import common.DataTableModel;
import common.ElementNames;
import app.menu.handlers.ElementUtil;
import app.ui.property.AdapterFactoryProvider;
import app.ui.property.DependencyUtil2;
import app.ui.property.EditableTable;
import app.ui.property.ComponentHolder3;
import app.ui.property.TreeModelAdapter;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.Resources;
import app.ui.property.TreeViewerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.ElementTransferHandler;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetUtil;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.State;

/*
 * Lists elements or mind map topics to convert, with their kind and target package.
 */
public class TopicConvertPanel extends JPanel implements MouseListener {

	private static final long serialVersionUID = -9002801617691445530L;
	/**
	 * These instance fields initialise before columnNames, which is declared later and so sees the
	 * resolved labels. Columns are later found by these labels.
	 */
	protected final String parentLabel = getLabel("projectview.table.header.mindmap_topic_uml_convert.parent.label");
	protected final String nameLabel = getLabel("projectview.table.header.mindmap_topic_uml_convert.name.label");
	protected final String kindLabel = getLabel("projectview.table.header.mindmap_topic_uml_convert.kind.label");
	protected final String packageLabel =
			getLabel("projectview.table.header.mindmap_topic_uml_convert.package.label");

	protected DataTableModel model;
	protected JTable table;
	private JScrollPane scrollPane;
	/**
	 * Column order is location, item, kind, target package, matching the cell order buildRows
	 * writes.
	 */
	private String[] columnNames = {parentLabel, nameLabel, kindLabel, packageLabel};
	protected Set items;
	private Diagram diagram;
	protected String topicKind;
	/**
	 * When set, every element row targets this element's display name, and the package chooser is
	 * not attached.
	 */
	private EObject owner;

	public TopicConvertPanel(EObject parentElement, Set items, Diagram diagram, String topicKind) {
		this.owner = parentElement;
		this.items = items;
		this.diagram = diagram;
		this.topicKind = topicKind;
		setLayout(new BorderLayout());

		// The fields must be assigned before initTable, because buildRows and addRowClickListener
		// read items, diagram, topicKind and owner.
		initTable();
		scrollPane = new JScrollPane(table);
		add(scrollPane, BorderLayout.CENTER);

		//select whole row
		table.setRowSelectionAllowed(true);
		// The initial sort is on the name column, found by its label.
		model.setSortColumn(findColumnIndex(table, nameLabel));
		table.getTableHeader().addMouseListener(this);
	}

	public TopicConvertPanel(Set<?> items, Diagram diagram, String topicKind) {
		// Passes no owner, so package cells get the default package and can be changed through the
		// chooser.
		this(null, items, diagram, topicKind);
	}

	private void initTable() {
		Object[][] data = buildRows(columnNames.length);
		// Cells cannot be edited by typing; the package cell changes only when the chooser calls
		// setValueAt.
		model = new DataTableModel(data, columnNames) {

			private static final long serialVersionUID = 7186578776089345698L;

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};

		table = new EditableTable(model);
		table.setTransferHandler(new ElementTransferHandler());
		table.getTableHeader().setReorderingAllowed(false);
		addRowClickListener();
		setColumnWidths();
		setNameRenderer();
	}

	private void setColumnWidths() {
		table.getColumn(parentLabel).setPreferredWidth(200);
		table.getColumn(nameLabel).setPreferredWidth(200);
		table.getColumn(kindLabel).setPreferredWidth(150);
		table.getColumn(packageLabel).setPreferredWidth(200);
	}

	private void setNameRenderer() {
		table.getColumn(nameLabel).setCellRenderer(new NameCellRenderer());
	}

	/**
	 * Returns a new list copied from the set in its iteration order, so changes to the list leave
	 * items unchanged.
	 */
	public List<Object> getItemList() {
		return new ArrayList<Object>(items);
	}

	/**
	 * Rows follow the set's iteration order through toArray. An item that is neither an Element
	 * nor an MMTopicShape leaves a row of nulls, and a null set gives zero rows.
	 */
	private Object[][] buildRows(final int noOfColumn) {
		// Computed once for all rows, from the diagram open in the active editor.
		String defaultPackageName = getDefaultPackageName();
		Object[][] dataRows = null;
		if (items != null) {
			dataRows = new Object[items.size()][noOfColumn];
			Object[] itemArray = items.toArray();
			for (int row = 0; row < itemArray.length; row++) {
				if (itemArray[row] instanceof Element) {
					Element element = (Element) itemArray[row];
					int col = 0;
					dataRows[row][col++] = getPackageName(element);
					dataRows[row][col++] = element;
					dataRows[row][col++] = getElementKind(element);
					if (owner == null) {
						dataRows[row][col++] = defaultPackageName;
					} else {
						dataRows[row][col++] = DependencyUtil2.getDisplayName(owner);
					}
				} else if (itemArray[row] instanceof MMTopicShape) {
					MMTopicShape topic = (MMTopicShape) itemArray[row];
					int col = 0;
					dataRows[row][col++] = getTopicPath(topic);
					dataRows[row][col++] = topic;
					dataRows[row][col++] = getTopicKind(topic);
					dataRows[row][col++] = defaultPackageName;
				}
			}
		} else {
			dataRows = new Object[0][noOfColumn];
		}
		return dataRows;
	}

	/**
	 * Uses the owner of the diagram open in the active editor, not the diagram field. A package
	 * owner gives its own path, and another namespace owner gives the path of its nearest package.
	 * Unsupported diagrams and owners that are not namespaces give an empty string.
	 */
	protected String getDefaultPackageName() {
		Diagram diagram = AppContext.diagramView.getEditor().getDiagram();
		if (!supportsDiagram(diagram)) {
			return "";
		}
		EObject namespace = null;
		if (diagram instanceof UMLDiagram) {
			namespace = ((UMLDiagram) diagram).getOwner();
		} else if (diagram instanceof MMDiagram) {
			namespace = ((MMDiagram) diagram).getOwner();
		}
		if (namespace instanceof Namespace) {
			if (namespace instanceof org.eclipse.uml2.uml.Package) {
				return ElementNames.getPathName((Namespace) namespace);
			}
			org.eclipse.uml2.uml.Package nearestPackage = ((Namespace) namespace).getNearestPackage();
			return ElementNames.getPathName(nearestPackage);
		}
		return "";
	}

	/**
	 * Returns true for every diagram except the four UML kinds listed, including non-UML diagrams
	 * such as mind maps and a null diagram.
	 */
	private boolean supportsDiagram(Diagram diagram) {
		if (diagram instanceof UMLDiagram) {
			if (diagram instanceof UMLActivityDiagram || diagram instanceof UMLStateChartDiagram
					|| diagram instanceof UMLSequenceDiagram || diagram instanceof UMLCommunicationDiagram) {
				return false;
			}
		}
		return true;
	}

	private String getPackageName(Element element) {
		// The element must have a nearest package, because the result is dereferenced directly.
		org.eclipse.uml2.uml.Package pkg = element.getNearestPackage();
		return pkg.getQualifiedName();
	}

	protected static String getLabel(String key) {
		// When the lookup gives null, the key itself is returned, so the header shows the key
		// rather than null.
		String label = Resources.getBundle().getString(key);
		if (label == null) {
			label = key;
		}
		return label;
	}

	private Object getTopicKind(MMTopicShape topic) {
		// Topics get a kind only when a topic kind was given; the topic itself is not consulted.
		if (topicKind != null && !"".equals(topicKind)) {
			return getKindLabelForType();
		} else {
			return "";
		}

	}

	private String getElementKind(Element element) {
		String kind = "";

		// A given topic kind takes precedence over the diagram-based kind for elements too.
		if (topicKind != null && !"".equals(topicKind)) {
			return getKindLabelForType();
		}
		// On a use case diagram, classes, states (submachine or not), call behaviour actions and
		// other actions all get the use case label. Any other element, or any other diagram, gives
		// an empty kind.
		if (diagram instanceof UMLUseCaseDiagram) {
			if (element instanceof org.eclipse.uml2.uml.Class) {
				kind = getLabel("ui.uml_dnd_convert.use_case.label");
			} else if (element instanceof State) {
				if (((State) element).isSubmachineState()) {
					kind = getLabel("ui.uml_dnd_convert.use_case.label");
				} else {
					kind = getLabel("ui.uml_dnd_convert.use_case.label");
				}
			} else if (element instanceof CallBehaviorAction) {
				kind = getLabel("ui.uml_dnd_convert.use_case.label");
			} else if (element instanceof Action) {
				kind = getLabel("ui.uml_dnd_convert.use_case.label");
			}
		}
		return kind;
	}

	/**
	 * Maps the four recognised topicKind values Class, Actor, Interface and UseCase to their
	 * labels. Any other value, including null, gives an empty string.
	 */
	protected String getKindLabelForType() {
		String label = "";
		if ("Class".equals(topicKind)) {
			label = getLabel("ui.uml_dnd_convert.class.label");
		} else if ("Actor".equals(topicKind)) {
			label = getLabel("ui.uml_dnd_convert.actor.label");
		} else if ("Interface".equals(topicKind)) {
			label = getLabel("ui.mindmap_topic_uml_convert.interface.label");
		} else if ("UseCase".equals(topicKind)) {
			label = getLabel("ui.mindmap_topic_uml_convert.usecase.label");
		}
		return label;
	}

	/**
	 * Builds the path of the topic's ancestors from the root down, joined by ::, leaving the topic
	 * itself out. Example: topic B under A under root R starts at parent A, prepends ::A, then
	 * prepends R, giving R::A. A child of the root gives just R, and the root itself gives an
	 * empty string.
	 */
	private String getTopicPath(MMTopicShape topic) {
		if (topic.isRoot()) {
			return "";
		}
		StringBuilder path = new StringBuilder();
		MMTopicShape parent = topic.getParentShape();
		while (!parent.isRoot()) {
			path.insert(0, "::" + parent.getText());
			parent = parent.getParentShape();
		}
		path.insert(0, parent.getText());
		return path.toString();
	}

	/**
	 * Renders a boolean cell as a centered check box.
	 */
	class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = 8154730907740218735L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {

			// The value must be a non-null Boolean, since it is cast and unboxed. The background
			// is set to white on every call, so this column stays white even in selected rows.
			setSelected(((Boolean) value).booleanValue());
			setHorizontalAlignment(SwingConstants.CENTER);
			setBackground(Color.WHITE);
			return this;
		}
	}

	/**
	 * Adds the package column click listener when no owner is given.
	 */
	private void addRowClickListener() {
		if (owner == null) {
			table.addMouseListener(new PackageCellClickListener());
		}
	}

	/**
	 * Subclasses return true to keep the package chooser from opening for the
	 * given row. By default every row can be changed.
	 */
	protected boolean canEditRow(int row) {
		return false;
	}

	/**
	 * Return Map key = element or topic, value = package name.
	 */
	public Map getNameToPackageMap() {
		// Keys are the name-column objects, the elements or topics themselves, and values are the
		// package-column strings, possibly changed by the chooser. If an item appears in two rows,
		// the later row's value wins.
		Map nameToPackageMap = new HashMap();
		int nameIndex = findColumnIndex(table, nameLabel);
		int packageIndex = findColumnIndex(table, packageLabel);
		for (int row = 0; row < table.getRowCount(); row++) {
			Object name = table.getValueAt(row, nameIndex);
			Object packageName = table.getValueAt(row, packageIndex);
			nameToPackageMap.put(name, packageName);
		}
		return nameToPackageMap;
	}

	/**
	 * get default selected package in package chooser
	 */
	EObject findOwnerPackage(ElementFilter filter, EObject target) {
		// Picks the chooser root from the target's facet: the first Package among the facet's
		// elements. Without a facet, or with no package in it, the project's root package is used.
		Facet facet = FacetUtil.getFacet(target);
		if (facet == null) {
			return ProjectAccess.getRootPackage(filter);
		}
		Stream<?> filtered = ElementUtil.filterByType(facet.getElements(), org.eclipse.uml2.uml.Package.class);
		Optional<?> findFirst = filtered.findFirst();
		if (findFirst.isPresent()) {
			return (EObject) findFirst.get();
		} else {
			return ProjectAccess.getRootPackage(filter);
		}
	}

	/*
	 * Listener to display package chooser if click package column
	 */
	class PackageCellClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent me) {
			// Only double clicks (click count two or more) inside the package column open the
			// chooser.
			if (me.getClickCount() >= 2) {
				int columnIndex = findColumnIndex(table, packageLabel);
				int column = table.columnAtPoint(me.getPoint());
				int row = table.rowAtPoint(me.getPoint());
				if (column == columnIndex) {
					if (canEditRow(row)) {
						return;
					}
					showPackageChooser(column, row);
				}
			}
		}

		/**
		 * The active window's component must be a JFrame, since it is cast to one to parent the
		 * dialog. The row's name cell is cast to EObject and used to pick the tree root. The tree
		 * shows the editing domain's package tree.
		 */
		private void showPackageChooser(int column, int row) {
			JFrame frame = (JFrame) ((ComponentHolder3) AppContext.diagramView.getWindowManager().getActiveWindow())
					.getComponent();
			EObject selected = (EObject) table.getValueAt(row, findColumnIndex(table, nameLabel));
			ElementFilter filter = AppRegistry.instance.getProjectContext().elementFilter;
			EObject wholeRoot = findOwnerPackage(filter, selected);
			EditingDomain domain = filter.getDomain();
			AdapterFactory adapterFactory = AdapterFactoryProvider.create(domain, "net.dalvavo.uml.PackageTree");
			JTree tree = TreeViewerFactory.forDomain(domain).withFactory(adapterFactory)
					.forObject(wholeRoot).createTree();
			// The finally block releases the tree on every way out, including a cancelled choice
			// and an exception from the dialog.
			try {
				String title = getLabel("ui.package_chooser.dialog.title");
				TreeModelAdapter adapter = (TreeModelAdapter) tree.getModel();
				TreeChooserDialog dialog = new TreeChooserDialog(frame, tree, adapter, title);
				dialog.setVisible(true);
				NamedElement sourcePackage = (NamedElement) dialog.getSelectedObject();
				// If nothing was chosen, the cell is left unchanged.
				if (sourcePackage == null) {
					return;
				}
				String selectedPackage = ElementNames.getPathName(sourcePackage);
				// The chosen package's path replaces the cell, and getNameToPackageMap later
				// returns it for this row.
				table.setValueAt(selectedPackage, row, column);
			} finally {
				TreeViewerFactory.release(tree);
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		// Handles single clicks on the header only. The clicked view column is mapped to its model
		// index and that column's sort is toggled; double clicks and clicks past the last column
		// do nothing.
		if (me.getClickCount() > 1) {
			return;
		}
		if (me.getSource() instanceof JTableHeader) {
			JTableHeader header = (JTableHeader) me.getSource();
			int column = header.getColumnModel().getColumnIndexAtX(me.getX());
			if (column == -1) {
				return;
			}
			column = header.getColumnModel().getColumn(column).getModelIndex();
			DataTableModel tableModel = ((DataTableModel) header.getTable().getModel());
			if (me.getClickCount() == 1 && column != -1) {
				tableModel.toggleSort(column);
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent me) {
	}

	@Override
	public void mouseEntered(MouseEvent me) {
	}

	@Override
	public void mouseExited(MouseEvent me) {
	}

	/**
	 * Linear search over the view's column names. Returns the first column whose header equals
	 * name, or -1 when none does.
	 */
	private int findColumnIndex(JTable table, String name) {
		int index = -1;
		for (int columnIndex = 0; columnIndex < table.getColumnCount(); columnIndex++) {
			if (table.getColumnName(columnIndex).equals(name)) {
				index = columnIndex;
				break;
			}
		}
		return index;
	}

	public boolean isSortable() {
		return true;
	}

	/**
	 * Draws the name cell as text: an element's name, or an empty string when the name is null; a
	 * topic's text; any other value through toString.
	 */
	class NameCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 5159390205563936970L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Passes the derived text to the default renderer, so selection colours and focus
			// borders still apply.
			super.getTableCellRendererComponent(table, toDisplayName(value), isSelected, hasFocus, row, column);
			return this;
		}

		private String toDisplayName(Object value) {
			if (value instanceof NamedElement) {
				return Objects.toString(((NamedElement) value).getName(), "");
			} else if (value instanceof MMTopicShape) {
				return ((MMTopicShape) value).getText();
			}
			return value.toString();
		}

	}
}
