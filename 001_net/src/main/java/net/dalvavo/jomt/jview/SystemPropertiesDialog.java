/*
 * Shows a modal settings dialog with a tree of setting groups on the left and, in the centre, a
 * property grid for the selected setting. Selecting a leaf builds or reuses a grid for that leaf's
 * resource key and swaps it into a new scroll pane. Grids are cached in panels by key. Apply saves
 * only the visible grid, while OK saves every cached grid. Saving writes changed values through
 * Messages, fires property-change and EMF viewer notifications, and can then run a command that
 * applies the settings to the open project. A single instance is kept in a static field and reused
 * by getInstance, and result tells the caller whether the dialog closed with OK or CANCEL.
 */
package net.dalvavo.jomt.jview;

import common.IconLibrary;
import app.menu.handlers.Messages;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.ResourceScope;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.dalvavo.core.GroupRegistry;
import net.dalvavo.jomt.jutil.DropEventWrapper;
import net.dalvavo.golf.widget.ValueWidget;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jcontrol.SetProjectPropertyCommand;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.ViewerNotification;

@SuppressWarnings("serial")
public class SystemPropertiesDialog extends BaseDialog implements ActionListener,
																  TreeSelectionListener {

	private static final long SERIAL_VERSION = -3789371716894367093L;
	
	/** knobの表示サイズ */
	private static final String knobSizeKey = "diagram.editor.knob_size";

	/** OK */
	public static final int RESULT_OK = 1;

	/** CANCEL */
	public static final int RESULT_CANCEL = 2;

	/** 対象となるグループ */
	private static final String groupKey = 
			MessageResources.isMac() ? "ui.sysprop.group.mac" : "ui.sysprop.group";

	/** ダイアログの最小幅 */
	private static final int MIN_WIDTH = 600;

	/** ダイアログの余白(横) */
	private static final int PADDING = 10;

	/** 結果 */
	private int result = RESULT_CANCEL;
	
	/**
	 * Shared dialog created on the first getInstance call and reused after that, so every cached
	 * grid and the tree live as long as the class.
	 */
	private static SystemPropertiesDialog instance;

	/** 説明ラベル */
	private JLabel descriptionLabel;

	/** 編集中のパネル */
	private AbstractPropertyGrid currentPanel;

	/** 設定のパネル */
	private Map<String, AbstractPropertyGrid> panels = new HashMap<String, AbstractPropertyGrid>();

	/** コンテントパネル */
	private JPanel contentPanel;

	/** ツリー */
	private JTree tree;

	/** スクロールパネル */
	private JScrollPane scrollPane;

	/** プロジェクトに適用するかどうか */
	private JCheckBox applyToProjectCheckBox;

	/**
	 * コンストラクタ
	 * @param frame 親フレーム
	 */
	private SystemPropertiesDialog(Frame frame) {
		// Modal dialog. createTree also stores the tree in the field that selectNode uses.
		// createEditorPanel sets currentPanel and scrollPane, which the width calculation below
		// reads, so these calls must run in this order.
		super(frame, true);

		// ツリー
		final JTree tree = createTree();

		// 設定関係
		contentPanel = createEditorPanel();

		// ボタン
		JPanel buttonPanel = createButtonPanel();

		// ダイアログ
		Container container = getContentPane();

		container.add(new JScrollPane(tree), BorderLayout.WEST);
		container.add(contentPanel, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.SOUTH);

		String title = MessageResources.getMessages().getString("ui.dialog.system_properties.title");
		setTitle(title);

		// ツリーを展開する
		expandTree(tree);


		// expandTree has already selected the first leaf, which goes through valueChanged and
		// showSettings and may create and cache that leaf's grid, so the grid's width is counted
		// here. The content width is the widest cached grid, or the scaled minimum if that is
		// wider, plus the scroll pane's extra width.
		final int width = getMinPanelWidth(panels) + getExtraScrollPaneWidth();
		contentPanel.setPreferredSize(new Dimension(width, scrollPane.getPreferredSize().height));

		pack();
		setLocationRelativeTo(frame);
	}
	
	/**
	 * 設定のツリーを展開状態にする
	 * @param tree ツリー
	 */
	private void expandTree(JTree tree) {
		final Object root = tree.getModel().getRoot();
		// Rows are expanded from the bottom up, so expanding a row does not shift the indices of
		// the rows still to be visited.
		for (int i = tree.getRowCount(); i >= 0; --i) {
			tree.expandRow(i);
		}
		
		// Selecting the first leaf fires valueChanged, so the dialog opens showing that leaf's
		// panel instead of an empty centre.
		if (root instanceof TreeNode) {
			selectFirstLeaf((TreeNode) root);
		}
	}
	
	/**
	 * 一番上のリーフが選択されるようにする
	 * @param treeNode ノード
	 */
	private void selectFirstLeaf(TreeNode treeNode) {
		// Follows first children depth-first. A node with no children stops the search without
		// selecting anything.
		if (treeNode.getChildCount() > 0) {
			final TreeNode child = treeNode.getChildAt(0);
			if (child.isLeaf()) {
				selectNode(child);
			} else {
				selectFirstLeaf(child);
			}
		}
	}
	
	private void selectNode(TreeNode node) {
		// A path holding only the node would not match the tree's rows. For a
		// DefaultMutableTreeNode, getPath gives the full path from the root, which
		// setSelectionPath needs.
		TreePath treePath = new TreePath(node);
		if (node instanceof DefaultMutableTreeNode) {
			treePath = new TreePath(((DefaultMutableTreeNode) node).getPath());
		} 
		tree.setSelectionPath(treePath);
	}

	/**
	 * パネルの最小幅を取得する
	 * @param panels パネル
	 * @return 最小幅
	 */
	private int getMinPanelWidth(Map<String, AbstractPropertyGrid> panels) {
		// The scaled MIN_WIDTH is the floor, and any cached grid with a wider preferred size
		// raises it.
		int minWidth = IconLibrary.scale(MIN_WIDTH);
		for (String key : panels.keySet()) {
			minWidth = Math.max(minWidth, panels.get(key).getPreferredSize().width);
		}
		return minWidth;
	}

	/**
	 * スクロールパネルによるサイズの差
	 * @return 幅の差
	 */
	private int getExtraScrollPaneWidth() {
		// Gives the width the scroll pane adds around its view, plus PADDING. For example, a
		// scroll pane preferring 430 around a grid preferring 400 gives 30 + 10 = 40.
		return scrollPane.getPreferredSize().width - currentPanel.getPreferredSize().width
				+ PADDING;
	}

	/**
	 * @return ツリー
	 */
	private JTree createTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();

		// Unlike the registry groups below, the Basic branch is added even when the resource
		// yields no items, in which case it shows as a leaf with no settings.
		List<SettingItem> defaultList = createItems(Messages.instance.getResources().getString(groupKey));
		DefaultMutableTreeNode defaultNode = new DefaultMutableTreeNode("Basic");
		for (SettingItem settingItem : defaultList) {
			defaultNode.add(new DefaultMutableTreeNode(settingItem));
		}
		root.add(defaultNode);


		// Each registered group becomes a branch labelled with its map key. Groups whose item list
		// is empty are skipped.
		Map<String, String> groups = GroupRegistry.getGroups();
		for (String key : groups.keySet()) {
			List<SettingItem> list = createItems(groups.get(key));
			
			if (list.isEmpty()) {
				continue;
			}
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(key);
			for (SettingItem settingItem : list) {
				node.add(new DefaultMutableTreeNode(settingItem));
			}
			root.add(node);
		}

		tree = new JTree(root);
		

		final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		// A null leaf icon shows setting items as plain text. The label comes from
		// SettingItem.toString.
		renderer.setLeafIcon(null);
		tree.setCellRenderer(renderer);
		tree.setBorder(BorderFactory.createLoweredBevelBorder());
		// Single selection lets valueChanged work on exactly one path. The listener is registered
		// on the selection model.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(this);
		// The unnamed root is hidden, so the groups appear as the top-level rows and the root
		// handles let them fold.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		return tree;
	}

	/**
	 * @param key キー
	 * @return ローカライズされた文字列
	 */
	private String localize(String key) {
		return Messages.instance.getLabel(key);
	}

	/**
	 * アイテムを生成する
	 * @param key リソースキー
	 * @return アイテム
	 */
	private List<SettingItem> createItems(String key) {
		// A missing resource string yields an empty, unmodifiable list, which the caller treats as
		// no items.
		if (key == null) {
			return Collections.emptyList();
		}
		List<SettingItem> list = new ArrayList<SettingItem> ();

		// Each piece of the split resource string becomes an item whose key is the piece itself
		// and whose label is its localized text.
		for (String item : ColorFormatter.split(key)) {
			list.add(new SettingItem(item, localize(item)));
		}
		return list;
	}

	/**
	 * @return エディター
	 */
	private JPanel createEditorPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createLineBorder(mainPanel.getBackground(), 5));
		
		// 説明ラベル
		descriptionLabel = new JLabel("");
		// Under a custom theme the label gets a fixed light-blue background. Otherwise it takes
		// the list selection colours so it looks like a highlighted row. setOpaque is needed
		// because a JLabel paints no background by default.
		if (ResourceScope.isCustomTheme()) {
			Color descriptionBackground = new Color(200, 200, 255);
			descriptionLabel.setBackground(descriptionBackground);
		} else {
			final Color windowTextColor = UIManager.getColor("List.selectionForeground");
			final Color windowColor = UIManager.getColor("List.selectionBackground");
			descriptionLabel.setForeground(windowTextColor);
			descriptionLabel.setBackground(windowColor);
		}
		descriptionLabel.setOpaque(true);

		// プロパティ
		currentPanel = createSettingsPanel("");
		// コントロール
		final JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		// 単体で適用ボタン
		final JButton applyButton = new JButton(MessageResources.getMessages()
				.getString("projectview.button.apply.label"));
		// The action commands set here are what actionPerformed dispatches on.
		applyButton.setActionCommand("APPLY");
		applyButton.addActionListener(this);
		controlPanel.add(applyButton);

		// 単体でデフォルトに戻すボタン
		final JButton restoreDefaultButton = new JButton(MessageResources.getMessages()
				.getString("projectview.button.restore_defaults.label"));
		restoreDefaultButton.setActionCommand("DEFAULT");
		restoreDefaultButton.setName("projectview.button.restore_defaults.label");
		restoreDefaultButton.addActionListener(this);
		controlPanel.add(restoreDefaultButton);
		
		mainPanel.add(descriptionLabel, BorderLayout.NORTH);

		// The first scroll pane wraps the empty-key placeholder grid. That grid is also registered
		// in panels under "", so resetPanels and saveAll include it.
		scrollPane = new JScrollPane(currentPanel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(25);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(controlPanel, BorderLayout.SOUTH);
		
		mainPanel.doLayout();
		return mainPanel;
	}


	/**
	 * 設定のパネル
	 * @param key リソースキー
	 * @return パネル
	 */
	private AbstractPropertyGrid createSettingsPanel(String key) {
		final AbstractPropertyGrid settingsPanel = new AbstractPropertyGrid();
		
		List<String> items = new ArrayList<String> ();
		// The empty key gives a grid with no items. Any other key is resolved to a property string
		// that is split into item keys.
		if (!key.equals("")) {
			final String[] groups = ColorFormatter.split(Messages.instance.getPropertyString(key));
			for (int i = 0; i < groups.length; ++i) {
				items.add(groups[i]);
			}
		} 

		settingsPanel.setItems(items);
		// This one group is laid out in a single column. All others keep the grid's default column
		// count.
		if (key.equals("ui.sysprop.group.default_size")) {
			settingsPanel.setColumnCount(1);
		}
		// Caching by key lets showPanel reuse a grid and keep its edits while the user switches
		// between leaves.
		panels.put(key, settingsPanel);
		return settingsPanel;
	}

	/**
	 * @return ボタンに関するパネル
	 */
	private JPanel createButtonPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		applyToProjectCheckBox = new JCheckBox(MessageResources.getMessages()
				.getString("projectview.button.apply_to_current_project.label"));
		// The checkbox starts from the persisted flag, and OK writes the flag back.
		applyToProjectCheckBox.setSelected(
				Messages.instance.getBoolean("apply_project_setting_to_current_project"));
		panel.add(applyToProjectCheckBox);

		// OK
		final JButton okButton = new JButton(MessageResources.getMessages()
				.getString("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.setName("projectview.button.ok.label");
		okButton.addActionListener(this);

		// キャンセル
		final JButton cancelButton = new JButton(MessageResources.getMessages().getString(
				"projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.setName("projectview.button.cancel.label");
		cancelButton.addActionListener(this);
		// On macOS Cancel comes before OK. Elsewhere OK comes first.
		if (MessageResources.isMac()) {
			panel.add(cancelButton);
			panel.add(okButton);
		} else {
			panel.add(okButton);
			panel.add(cancelButton);
		}

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(new JSeparator(), BorderLayout.NORTH);
		northPanel.add(panel, BorderLayout.SOUTH);

		return northPanel;
	}
	
	/**
	 * パネルと説明ラベルの切替を行う
	 * @param key リソースキー
	 */
	private void showSettings(String key) {
		// The width is captured before switching, so the dialog only grows. For example, with a
		// current width of 700 and a new grid needing 650 + 30, nothing changes; if the grid needs
		// 720, the content is resized and packed.
		final int panelWidth = contentPanel.getPreferredSize().width;
    	updateTitle(key);
		showPanel(key);
		
		(scrollPane).getVerticalScrollBar().setUnitIncrement(25);
		// A new scroll pane was just built by showPanel, so the containers must be laid out and
		// repainted for it to appear.
		contentPanel.doLayout();
		scrollPane.doLayout();
		currentPanel.doLayout();
		contentPanel.repaint();
		
		final int setPanelWidth = currentPanel.getPreferredSize().width + 
				getExtraScrollPaneWidth();
		if (setPanelWidth > panelWidth) {
			contentPanel.setPreferredSize(new Dimension(setPanelWidth, 
					MessageResources.isLinux() ? scrollPane.getSize().height 
										: scrollPane.getPreferredSize().height));
			pack();
		}
	}

	/**
	 * タイトルを更新する
	 * @param key リソースキー
	 */
	private void updateTitle(String key) {
		final String title = localize(key);
		descriptionLabel.setText(title);
	}

	/**
	 * パネルを表示する
	 * @param key リソースキー
	 */
	private void showPanel(String key) {
		// A grid is reloaded only when it is first built. A cached grid keeps any unsaved edits.
		AbstractPropertyGrid panel = panels.get(key);
		if (panel == null) {
			panel = createSettingsPanel(key);
			panel.reload();
		}

		// Wrapping the grid in a left-aligned FlowLayout keeps it at its preferred size in the
		// top-left corner rather than stretched. Each switch replaces the scroll pane, which is
		// why showSettings sets the scroll increment again afterwards.
		JPanel flowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		flowPanel.add(panel);

		contentPanel.remove(scrollPane);
		scrollPane = new JScrollPane(flowPanel);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		// currentPanel is the grid that Apply, Restore Defaults, refresh and the width calculation
		// act on.
		currentPanel = panel;
	}
	
	/**
	 * プロジェクトに適用するかどうかのチェックボックスを更新する
	 */
	private void updateApplyCheckBox() {
		// The checkbox is disabled while no project is open, though its selected state is kept.
		applyToProjectCheckBox.setEnabled(hasCurrentProject());
	}

	/**
	 * @return プロジェクトが開かれている場合true
	 */
	private boolean hasCurrentProject() {
		return ProjectHolder.instance.getCurrentProject() != null;
	}

	/**
	 * @param owner 親ウィンドウ
	 * @return ダイアログ
	 */
	public static SystemPropertiesDialog getInstance(Frame owner) {
		// Only the first caller's owner becomes the parent. Each call clears earlier edits in
		// every cached grid.
		if (instance == null) {
			instance = new SystemPropertiesDialog(owner);
		}
		instance.resetPanels();
		return instance;
	}
	
	/**
	 * プロパティパネルをリセットする。<br>
	 * 直前の編集中の情報などをクリア。<br>
	 */
	public void resetPanels() {
		// After construction panels always holds at least the "" placeholder grid, so this early
		// return is reached only before then.
		if (panels == null || panels.isEmpty()) {
			return;
		}
		for (AbstractPropertyGrid panel : panels.values()) {
			panel.reset();
		}
		
		updateApplyCheckBox();
	}

	/**
	 * @return 結果
	 */
	public int getResult() {
		return result;
	}

	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// OK saves every grid. If the checkbox is selected and a project is open, a command in
		// "system" mode is run through DropEventWrapper. A non-zero status keeps the dialog open
		// after persisting the flag and refreshing. Otherwise the flag is persisted and the dialog
		// is hidden.
		if (command.equals("OK")) {
			result = RESULT_OK;
			saveAll();
			if (applyToProjectCheckBox.isSelected() && ProjectHolder.instance.getCurrentProject() != null) {
				SetProjectPropertyCommand cmd = new SetProjectPropertyCommand();
				cmd.setProjectMode("system");

				DropEventWrapper e2 = new DropEventWrapper(cmd);
				e2.run();
				if (cmd.getStatus() != 0) {
					Messages.instance.setBoolean("apply_project_setting_to_current_project", 
											applyToProjectCheckBox.isSelected());
					refresh();
					return;
				}
			}
			Messages.instance.setBoolean("apply_project_setting_to_current_project", 
											applyToProjectCheckBox.isSelected());
			setVisible(false);
		} else if (command.equals("CANCEL")) {
			// Cancel only hides the dialog. Values already stored by Apply stay stored, and
			// unsaved grid edits are cleared by the next getInstance call.
			result = RESULT_CANCEL;
			setVisible(false);
		} else if (command.equals("APPLY")) {
			applyChanges();
		} else if (command.equals("DEFAULT")) {
			restoreDefaults();
		}
	}

	/**
	 * 変更を保存する
	 */
	private void applyChanges() {
	    // Only the visible grid is saved, but the viewer notification and the Messages save affect
	    // everything stored so far.
	    saveChanges(currentPanel);
		fireChangeNotification();
		Messages.instance.save();
		
		refresh();
	}
	
	/**
	 * 各部の再描画
	 */
	private void refresh() {
		// Reloads the visible grid from the stored values, then lays out the dialog, the grid, the
		// grid's children and the content.
		currentPanel.reload();
		doLayout();
		currentPanel.doLayout();
		layoutComponents();
		contentPanel.doLayout();
		repaint();
	}


	/**
	 * 変更を保存する
	 */
	private void saveAll() {
		// Covers every cached grid, including ones that were never shown after a reset and the ""
		// placeholder.
		for (AbstractPropertyGrid panel : panels.values()) {
		    saveChanges(panel);
		}
		fireChangeNotification();
		Messages.instance.save();
	}

	/**
	 * 全コンポーネントの再描画
	 */
	private void layoutComponents() {
		// Lays out only the direct children of the grid, one level deep.
		for (int i = 0; i < currentPanel.getComponents().length; ++i) {
			currentPanel.getComponents()[i].doLayout();
		}
	}

	/**
	 * 変更された項目のみ反映
	 * @param panel
	 */
	private void saveChanges(AbstractPropertyGrid panel) {
		// Only keys the grid reports as edited are written, and each old value is looked up from
		// the grid's current values. For example, if key k is edited to "" and the flag
		// k.forbid_empty is true, the old value is stored and announced again.
		Map<String, Object> currentValues = panel.getCurrentValues();
		Map<String, Object> editedValues = panel.getEditedValues();
		for (String key : editedValues.keySet()) {

			Object newValue = editedValues.get(key);
			final Object oldValue = currentValues.get(key);

			if (newValue.equals("") && Messages.instance.getBoolean(key + ".forbid_empty")) {
				newValue = oldValue;
			}
			Messages.instance.setValue(key, newValue);

			// When the old value is a ValueWidget, the event carries its inner value, and neither
			// the knob-size step nor the shouldNotify filter below applies.
			if (oldValue instanceof ValueWidget) {
				Messages.instance.firePropertyChange(key, 
				    ((ValueWidget) oldValue).getValue(), newValue);
			} else {
				if (key.equals(knobSizeKey)) {
					if (newValue != null) {
						// The knob size must be an Integer here. A null value leaves the current
						// size in place.
						DiagramView.setKnobSize((Integer) newValue);
					}
				}
				// Keys filtered out by shouldNotify are still stored but fire no property change.
				if (shouldNotify(key)) {
					Messages.instance.firePropertyChange(key, oldValue, newValue);
				}
			}
		}
	}

	/**
	 * 変更した時にレイアウトする必要があるコントロールはこうしている
	 */
	private void fireChangeNotification() {
		
		// Without an open project nothing is notified. Otherwise a ViewerNotification with no
		// element, no content refresh and a label update is sent through the editing domain's
		// adapter factory, which makes the project's viewers redraw their labels.
		ProjectModel project = ProjectHolder.instance.getCurrentProject();
		if (project == null) {
			return;
		}
		EditingDomain editingDomain =  project.domainProvider.getDomain();
		if (editingDomain instanceof AdapterFactoryEditingDomain) {
			AdapterFactory adapterFactory = ((AdapterFactoryEditingDomain) editingDomain)
					.getAdapterFactory();
			if (adapterFactory instanceof IChangeNotifier) {
				NotificationImpl rawNote = new NotificationImpl(-1, null, null);
				ViewerNotification note = new ViewerNotification(rawNote, null, false, true);
				((IChangeNotifier) adapterFactory).fireNotifyChanged(note);
			}
		}
	}

	/**
	 * 通知するかを判定する
	 * @param key プロパティキー
	 * @return 通知すべきならtrue
	 */
	private boolean shouldNotify(String key) {
		// Exactly six keys are filtered. Every other key is announced after being stored.
		if ("shadow.on.elements".equals(key)) {
			return false;
		}
		if ("view.gradation_element.selected".equals(key)) {
			return false;
		}
		if ("view.gradation_background.selected".equals(key)) {
			return false;
		}
		if ("diagram.editor.rect.anti-aliasing".equals(key)) {
			return false;
		}
		if ("diagram.editor.text.anti-aliasing".equals(key)) {
			return false;
		}
		if ("diagram.editor.other.anti-aliasing".equals(key)) {
			return false;
		}
		return true;
	}

	/**
	 * デフォルトに戻す
	 */
	private void restoreDefaults() {
		// Resets only the visible grid. Nothing is stored until Apply or OK.
		currentPanel.restoreDefaults();
		currentPanel.refreshAll();
	}

	/* (非 Javadoc)
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// A leaf is shown only when it has a grandparent, meaning it is a setting under a group.
		// An empty group such as an itemless Basic node is a leaf whose grandparent is null, so
		// selecting it does nothing. Selecting a group shows its label and removes the scroll
		// pane, leaving only the label and the buttons.
		final DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) e.getPath()
				.getLastPathComponent();
		if (defaultMutableTreeNode.isLeaf()) {
			if (defaultMutableTreeNode.getParent().getParent() != null) {
				showSettings(((SettingItem) defaultMutableTreeNode.getUserObject()).key);
			}
		} else {
			descriptionLabel.setText((String) defaultMutableTreeNode.getUserObject());
			contentPanel.remove(scrollPane);
			contentPanel.repaint();
		}
	}

	/**
	 * ツリーに表示する設定項目
	 */
	private class SettingItem {
		/**
		 * The resource key used to cache the grid and to build the description text.
		 */
		public String key;

		public String displayName;
		
		/**
		 * @param key キー
		 * @param displayName 表示名
		 */
		public SettingItem(String key, String displayName) {
			this.key = key;
			this.displayName = displayName;
		}

		/* (非 Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return displayName;
		}
	}

	/**
	 * Reapplies the current look and feel to the content pane and everything in it.
	 */
	public void updateLookAndFeel() {
		SwingUtilities.updateComponentTreeUI(getContentPane());
    }


	/**
	 * When called with Escape, the dialog closes exactly as Cancel does.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = RESULT_CANCEL;
			setVisible(false);
		}
	}

	@Override
	public void repaint() {
		super.repaint();
	}
}
