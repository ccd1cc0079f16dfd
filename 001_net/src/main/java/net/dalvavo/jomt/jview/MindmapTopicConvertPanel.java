/*
 * Lets the user decide, for each mind map topic, which UML kind it becomes and in which package
 * before conversion. The constructor fills a four-column table (parent path, topic text, kind,
 * package) with one row per shape. It offers only the kinds listed for the current diagram type
 * and preselects a kind resolved from the topic. Only the kind column has an editor; the package
 * column changes through a package-tree dialog on double click and through the kind combo box
 * listener, which blanks or restores it. Callers run collectSelection and then read the three
 * parallel selected lists.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.TreeBuilder;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.WindowHost;
import app.menu.handlers.PresenterFactoryBase;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.AdapterFactoryLookup;
import net.dalvavo.emf.edit.provider.swing.AdapterTreeModel;
import app.menu.handlers.BasicTable;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.TableTransferHandler;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

public class MindmapTopicConvertPanel extends JPanel {

	private static final long serialVersionUID = -6384946327085085387L;

	/**
	 * Field initializers run before the constructor body, so these headers exist when
	 * createColumnNames and initTable use them; columns are later looked up by these header texts.
	 */
	protected final String parentHeader = translate("projectview.table.header.mindmap_topic_uml_convert.parent.label");

	protected final String nameHeader = translate("projectview.table.header.mindmap_topic_uml_convert.name.label");

	protected final String kindHeader = translate("projectview.table.header.mindmap_topic_uml_convert.kind.label");

	protected final String packageHeader = translate("projectview.table.header.mindmap_topic_uml_convert.package.label");

	protected DefaultTableModel tableModel;

	protected JTable table;

	protected JScrollPane tableScrollPane;

	private KindComboBox<String> kindComboBox;

	protected String[] columnNames;

	/**
	 * One remembered package per row, indexed like the table rows; it keeps a row's package while
	 * its kind is switched to one without a package, so switching back can restore it.
	 */
	protected String[] packageNames;

	protected List<String> kindItems;

	protected List<MMTopicShape> shapes;

	protected List<MMTopicShape> selectedShapes;

	protected List<String> selectedKinds;

	protected List<String> selectedPackages;

	public MindmapTopicConvertPanel(List<MMTopicShape> shapes) {
		// packageNames and shapes must be set before initTable, because createTableData fills
		// packageNames from shapes.
		packageNames = new String[shapes.size()];
		columnNames = createColumnNames();
		this.shapes = shapes;

		setLayout(new BorderLayout());

		initTable();

		tableScrollPane = new JScrollPane(table);
		this.add(tableScrollPane, BorderLayout.CENTER);

	}

	protected String[] createColumnNames() {
		return new String[] { parentHeader, nameHeader, kindHeader, packageHeader };
	}

	protected void initTable() {
		// Kind items must be loaded before createTableData, which picks each row's initial kind
		// from them.
		loadKindItems();
		Object[][] rowData = createTableData(columnNames.length);
		tableModel = new DefaultTableModel(rowData, columnNames) {

			private static final long serialVersionUID = 5750993380003283012L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the kind cell opens an editor; the package cell still changes through
				// table.setValueAt, which does not consult this check.
				if (column == TableColumns.findColumnIndex(table, kindHeader)) {
					return true;
				}
				return false;
			}
		};
		table = new BasicTable(tableModel);
		table.setTransferHandler(new TableTransferHandler());
		JTableHeader header = table.getTableHeader();
		header.setReorderingAllowed(false);

		addPackageChooserListener();
		initKindEditor();
		setColumnWidths();
	}

	private void initKindEditor() {
		kindComboBox = new KindComboBox<String>();
		for (int i = 0; i < kindItems.size(); i++) {
			kindComboBox.addItem(kindItems.get(i));
		}

		// One combo box serves every row, so its listener below works on whichever row is being
		// edited at the time.
		KindCellEditor kindEditor = new KindCellEditor(kindComboBox);
		TableColumn kindColumn = table.getColumn(kindHeader);
		kindColumn.setCellEditor(kindEditor);

		kindComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				// event.getItem is the kind being selected or deselected. JComboBox fires
				// DESELECTED for the old kind before SELECTED for the new one. For example,
				// switching a row from a kind with a package to the note kind first saves the
				// package cell into packageNames, then blanks the cell. Switching back restores
				// the saved name, or the diagram default if the saved one is blank.
				String currentKind = (String) event.getItem();
				int packageColumnIndex = TableColumns.findColumnIndex(table, packageHeader);
				// getEditingRow is -1 when no kind cell is being edited, so events fired outside
				// an edit are ignored.
				int row = table.getEditingRow();
				// 編集セルが選択されてない場合を考慮してみる
				if (row == -1) {
					return;
				}

				// マウス操作：新しい種類で選択された時
				if (event.getStateChange() == ItemEvent.SELECTED) {
					if (isNonPackageKind(currentKind)) {
						table.setValueAt("", row, packageColumnIndex);
					} else {
						String previousPackage = packageNames[row];
						if ("".equals(previousPackage)) {
							previousPackage = defaultPackageName();
						}
						table.setValueAt(previousPackage, row, packageColumnIndex);
					}
				}
				// マウス操作：選択が外れる時
				// キーボード操作：新しい種類が通る度に選択と非選択イベントが発生
				else {
					// Only kinds that carry a package save the cell, so the blank shown for a
					// non-package kind does not replace the remembered name.
					if (!isNonPackageKind(currentKind)) {
						packageNames[row] = (String) table.getValueAt(row, packageColumnIndex);
					}
				}
			}
		});
	}

	protected boolean isNonPackageKind(String kindLabel) {
		// Compares case-insensitively against the translated labels, so it must be given the same
		// translated text the combo box shows.
		if (kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.activity.label"))
				|| kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.state.label"))
				|| kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.object.label"))
				|| kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.lifeline.label"))
				|| kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.processbox.label"))
				|| kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.anchor.label"))
				|| kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.note.label"))
				|| kindLabel.equalsIgnoreCase(translate("ui.mindmap_topic_uml_convert.text.label"))) {
			return true;
		}
		return false;
	}

	protected void loadKindItems() {
		Diagram diagram = AppContext.INSTANCE.getDiagramViewManager().getCurrentDiagram();

		if (!(diagram instanceof UMLDiagram)) {
			return;
		}

		// Chooses a message key by diagram type; the resource value behind each key lists the kind
		// entries for that diagram, and any other UML diagram type falls to the default key.
		kindItems = new PresenterFactoryBase<List<String>>() {

			@Override
			public List<String> caseUMLClassDiagram(UMLClassDiagram object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.class");
			}

			@Override
			public List<String> caseUMLObjectDiagram(UMLObjectDiagram object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.object");
			}

			@Override
			public List<String> caseUMLPackageDiagram(UMLPackageDiagram object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.package");
			}

			@Override
			public List<String> caseUMLUseCaseDiagram(UMLUseCaseDiagram object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.usecase");
			}

			@Override
			public List<String> caseUMLActivityDiagram(UMLActivityDiagram diagram) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.activity");
			}

			@Override
			public List<String> caseUMLStateChartDiagram(UMLStateChartDiagram diagram) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.statechart");
			}

			@Override
			public List<String> caseUMLSequenceDiagram(UMLSequenceDiagram object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.sequence");
			}

			@Override
			public List<String> caseUMLCommunicationDiagram(UMLCommunicationDiagram object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.collabo");
			}

			@Override
			public List<String> caseUMLCompositeStructureDiagram(UMLCompositeStructureDiagram object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.composite_structure");
			}

			@Override
			public List<String> defaultCase(EObject object) {
				return loadKindLabels("ui.mindmap_topic_uml_convert.kind.default");
			}

		}.doSwitch(diagram);
	}

	protected void setColumnWidths() {
		table.getColumn(parentHeader).setPreferredWidth(200);
		table.getColumn(nameHeader).setPreferredWidth(200);
		table.getColumn(kindHeader).setPreferredWidth(200);
		table.getColumn(packageHeader).setPreferredWidth(200);
	}

	/**
	 * Each row holds the parent path, the topic text, the kind and the package; packageNames is
	 * filled alongside so the kind listener can restore packages later.
	 */
	protected Object[][] createTableData(int columnCount) {
		Object[][] result = null;

		// Computed once, since it depends only on the current diagram and not on the row.
		String defaultPackageFullName = defaultPackageName();

		if (shapes != null) {
			result = new Object[shapes.size()][columnCount];
			for (int i = 0; i < shapes.size(); i++) {
				MMTopicShape data = shapes.get(i);
				int j = 0;
				result[i][j++] = qualifiedName(data);
				result[i][j++] = data.getText();
				String selectedKind = "";

				String kind = TopicUmlKindResolver.resolve(data);
				// A topic whose resolved kind is missing, or not offered for this diagram, gets
				// the first listed kind.
				if (kind == null) {
					selectedKind = kindItems.get(0);
				} else {
					int kindIndex = kindItems.indexOf(kind);
					if (kindIndex == -1) {
						selectedKind = kindItems.get(0);
					} else {
						selectedKind = kindItems.get(kindIndex);
					}
				}

				result[i][j++] = selectedKind;
				// パッケージを持たない種類ではパッケージ欄を空にする
				if (isNonPackageKind(selectedKind)) {
					result[i][j++] = "";
					packageNames[i] = "";
				} else {
					result[i][j++] = defaultPackageFullName;
					packageNames[i] = defaultPackageFullName;
				}
			}
		} else {
			result = new Object[0][columnCount];
		}
		return result;
	}

	protected String defaultPackageName() {
		// Returns null when the current diagram is not a UMLDiagram, and blank for activity, state
		// chart, sequence and communication diagrams.
		Diagram current = AppContext.INSTANCE.getDiagramViewManager().getCurrentDiagram();

		if (!(current instanceof UMLDiagram)) {
			return null;
		}

		UMLDiagram diagram = (UMLDiagram) current;
		if (diagram instanceof UMLActivityDiagram) {
			return "";
		}
		if (diagram instanceof UMLStateChartDiagram) {
			return "";
		}
		if (diagram instanceof UMLSequenceDiagram) {
			return "";
		}
		if (diagram instanceof UMLCommunicationDiagram) {
			return "";
		}

		EObject owner = diagram.getOwnerElement();
		// An owner that is a namespace but not itself a package is replaced by its nearest
		// enclosing package, so a diagram owned by a class defaults to the package containing that
		// class.
		if (owner instanceof Namespace && !(owner instanceof org.eclipse.uml2.uml.Package)) {
			owner = ((Namespace) owner).getNearestPackage();
		}

		return PackageNames.getFullName((Namespace) owner);
	}

	/**
	 * 修飾名の構築処理
	 */
	private String qualifiedName(MMTopicShape item) {
		String result = "";

		// The root topic has no parent, so its path is empty.
		if (item.isRootTopic()) {
			return result;
		}

		// Walks up from the parent to the root topic, prefixing each name with "::"; the topic's
		// own text is not included. Example: root R, then A, then B, then the item builds "::B",
		// then "::A::B", and finally "R::A::B".
		StringBuilder builder = new StringBuilder();
		MMTopicShape parent = item.getParentTopic();
		while (!parent.isRootTopic()) {
			builder.insert(0, "::" + parent.getText());
			parent = parent.getParentTopic();
		}
		// 最上位素材名設定
		builder.insert(0, parent.getText());

		result = builder.toString();

		return result;
	}

	/**
	 * Snapshots the current cells into three parallel lists in row order, pairing row i with
	 * shapes.get(i); the getters return null until this has run.
	 */
	public void collectSelection() {

		int selectedKindIndex = TableColumns.findColumnIndex(table, kindHeader);
		int selectedPackageIndex = TableColumns.findColumnIndex(table, packageHeader);

		selectedShapes = new ArrayList<MMTopicShape>();
		selectedKinds = new ArrayList<String>();
		selectedPackages = new ArrayList<String>();
		for (int row = 0; row < table.getRowCount(); row++) {
			selectedShapes.add(shapes.get(row));
			String kind = (String) table.getValueAt(row, selectedKindIndex);
			selectedKinds.add(kind);
			String packageFullName = (String) table.getValueAt(row, selectedPackageIndex);
			selectedPackages.add(packageFullName);
		}
	}

	public List<MMTopicShape> getSelectedShapes() {
		return selectedShapes;
	}

	public List<String> getSelectedKinds() {
		return selectedKinds;
	}

	public List<String> getSelectedPackages() {
		return selectedPackages;
	}

	/**
	 * No check is made; every table state is accepted.
	 */
	public boolean isInputValid() {
		return true;
	}

	/**
	 * The resource value for messageKey is split at commas by ColorFormatter.split, and each piece
	 * plus ".label" is translated again; a value of "a,b" yields the translations of "a.label" and
	 * "b.label".
	 */
	protected static List<String> loadKindLabels(String messageKey) {
		List<String> result = new ArrayList<String>();
		String itemTitle = translate(messageKey);
		String[] labels = null;
		if (itemTitle != null) {
			labels = ColorFormatter.split(itemTitle, ",");
		}
		for (int i = 0; i < labels.length; i++) {
			result.add(translate(labels[i] + ".label"));
		}
		return result;
	}

	/**
	 * Falls back to the key itself when no resource exists for it.
	 */
	protected static String translate(String key) {
		String result = MessageResources.getInstance().getString(key);
		if (result == null) {
			result = key;
		}
		return result;
	}

	protected void addPackageChooserListener() {
		table.addMouseListener(new MouseAdapter() {

			// Builds a package tree from the project root with the package-tree adapter factory,
			// shows it in a TreeChooserDialog and reads the choice once setVisible returns; the
			// tree is disposed in finally, even when the choice is cancelled or an exception is
			// thrown.
			private void setPackageName(int colIndex, int rowIndex) {
				JFrame parent = (JFrame) (AppContext.INSTANCE.getWindowManager()
						.getMainWindow()).getComponent();
				ModelTransaction transaction = ProjectHolder.INSTANCE.getCurrentProject().transaction;

				EObject element = ModelElementHelper.getRootElement(transaction);

				final EditingDomain domain = transaction.getDomain();
				AdapterFactory factory = AdapterFactoryLookup.find(domain, "net.dalvavo.uml.PackageTree");
				TreeBuilder treeBuilder = TreeBuilder.create(domain).adapterFactory(factory)
						.root(element);
				JTree tree = treeBuilder.build();
				try {

					String title = translate("ui.package_chooser.dialog.title");
					AdapterTreeModel model = (AdapterTreeModel) tree.getModel();

					TreeChooserDialog dialog = new TreeChooserDialog(parent, tree, model, title);
					dialog.setVisible(true);

					NamedElement selected = (NamedElement) dialog.getSelectedObject();
					if (selected == null) {
						// ダイアログでキャンセルした場合は何もしない
						return;
					}
					String packageFullName = PackageNames.getFullName(selected);
					table.setValueAt(packageFullName, rowIndex, colIndex);
				} finally {
					// ツリーのリソースを解放する
					TreeBuilder.dispose(tree);
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double click on the package cell of a row whose kind carries a package
				// opens the chooser; the chosen full name is written into the clicked cell.
				if (e.getClickCount() >= 2) {
					int colIndex = TableColumns.findColumnIndex(table, packageHeader);
					int targetColumn = table.columnAtPoint(e.getPoint());
					int targetRow = table.rowAtPoint(e.getPoint());

					if (targetColumn == colIndex) {
						int kindIndex = TableColumns.findColumnIndex(table, kindHeader);
						String kind = (String) table.getValueAt(targetRow, kindIndex);

						if (!isNonPackageKind(kind)) {
							setPackageName(targetColumn, targetRow);
						}
					}
				}
			}

		});
	}
}
