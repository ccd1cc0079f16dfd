/*
 * Shows a list of UML properties in a single-selection table whose cells cannot be edited, and
 * reports which row the user picked. The constructor stores the list and builds the table above an
 * OK and Cancel button row. The table model turns each Property into a name, a type name, an
 * association name and an icon. OK records the selected row and closes the dialog; Cancel and
 * Escape set -1 and close it, so callers read getSelectedIndex once the dialog is gone.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.CellRenderer;
import app.ui.property.DependencyUtil2;
import app.ui.property.EditableTable;
import app.ui.property.IconCache;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.emf.edit.provider.swing.TableTransferHandler;

import org.eclipse.uml2.uml.Property;

public class PropertyChooserDialog extends BaseDialog {
	private static final long serialVersionUID = -4473385103992494761L;

	/**
	 * 選択されたインデックス番号。未選択の場合は-1
	 */
	private int selectedIndex = -1;

	/**
	 * プロパティリスト
	 */
	private List<Property> properties;
	/**
	 * Created in createTable and read by the OK listener, so initLayout must run before any button
	 * can act.
	 */
	private JTable table;

	/**
	 * Column headers are resolved once, when the class loads.
	 */
	private static final String headerNameLabel = translate("projectview.table.header.name.label");
	private static final String headerClassNameLabel = translate("projectview.table.header.class_name.label");
	private static final String headerAssociationNameLabel = translate("projectview.table.header.association_name.label");
	private static final String headerDependTypeLabel = translate("projectview.table.header.depend_type.label");

	/**
	 *
	 * コンストラクタ
	 *
	 * @param frame 表示先のフレーム
	 * @param title ダイアログのタイトル
	 * @param properties プロパティのリスト
	 */
	public PropertyChooserDialog(JFrame frame, String title, List<Property> properties) {
		super(frame, true);

		// title is a message key; translate returns the key itself when the lookup yields null.
		setTitle(translate(title));
		this.properties = properties;
		// properties must be assigned before initLayout, because createTable builds the table
		// model from it.
		initLayout();
		setLocationRelativeTo(frame);
	}

	private void initLayout() {
		JPanel panel1 = createContentPanel();
		// creating ok/cancel button panel
		JPanel panel2 = createButtonPanel();

		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		container.add(panel1, BorderLayout.CENTER);
		container.add(panel2, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * ボタンパネルを作成します。
	 *
	 * @return ボタンパネル
	 */
	private JPanel createButtonPanel() {
		// ok
		JButton jButton1 = new JButton();
		jButton1.setText(translate("projectview.button.ok.label"));
		jButton1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// This local variable shadows the field, which is why the assignment below is
				// qualified. With no row selected, an error message is shown and the dialog stays
				// open.
				int selectedIndex  = table.getSelectedRow();
				if (selectedIndex >= 0) {
					PropertyChooserDialog.this.selectedIndex = selectedIndex;
					dispose();
				}
				else
					ErrorLogger.showMessage("uml","create_part_choose_role.message");

			}
		});
		// cancel
		JButton jButton2 = new JButton();
		jButton2.setText(translate("projectview.button.cancel.label"));
		jButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel stores -1, the same value the dialog holds when nothing has been chosen.
				selectedIndex = -1;
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel();

		// Only the order of the buttons changes with Resources.isCancelButtonFirst; the listeners
		// stay the same.
		if (Resources.isCancelButtonFirst()) {
			buttonPanel.add(jButton2);
			buttonPanel.add(jButton1);
		} else {
			buttonPanel.add(jButton1);
			buttonPanel.add(jButton2);
		}

		return buttonPanel;
	}

	/**
	 * コンテンツのパネルを生成する。
	 *
	 * @return コンテンツのパネル
	 */
	private JPanel createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(BorderLayout.CENTER, createTable());
		return panel;
	}

	/**
	 * 一覧のテーブルを生成する。
	 *
	 * @return テーブルを含むスクロールペイン
	 */
	private JScrollPane createTable() {
		table = new EditableTable(new PropertyTableModel(properties));
		table.setTransferHandler(new TableTransferHandler());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// CellRenderer becomes the default renderer for the class that column 3, the icon column,
		// reports.
		table.setDefaultRenderer(table.getColumnClass(3), new CellRenderer());

		JScrollPane scrollPane = new JScrollPane(table);
		return scrollPane;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	class PropertyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 8709503307583581566L;

		/**
		 * Adds one row per Property in list order. Null names become empty strings, and a missing
		 * type or association gives an empty cell.
		 */
		public PropertyTableModel(List<Property> dependencies) {
			addColumn(headerNameLabel);
			addColumn(headerClassNameLabel);
			addColumn(headerAssociationNameLabel);
			addColumn(headerDependTypeLabel);

			for (Property property : dependencies) {
				Object rowVals[] = new Object[4];
				rowVals[0] = Objects.toString(DependencyUtil2.getNameOf(property), "");
				rowVals[1] = (property.getType() != null) ? Objects.toString(DependencyUtil2.getNameOf(property.getType()), "") : "";
				rowVals[2] = (property.getAssociation() != null) ? Objects.toString(DependencyUtil2.getNameOf(property.getAssociation()), "") : "";
				rowVals[3] = IconCache.INSTANCE.getIcon(DependencyUtil2.getImage(property));
				addRow(rowVals);
			}
		}

		/**
		 * 編集可否を定義します。
		 */
		@Override
		public boolean isCellEditable(int row, int col) {
			// 全て編集できない
			return false;
		}
	}

	/**
	 * Escape acts like Cancel: it stores -1 and disposes the dialog.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			selectedIndex = -1;
			dispose();
		}
	}

	private static String translate(String key) {
		String r = Resources.getMessages().getString(key);
		return (r == null) ? key : r;
	}
}
