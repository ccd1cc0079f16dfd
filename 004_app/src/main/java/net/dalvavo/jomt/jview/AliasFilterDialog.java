/*
 * A modal dialog with a tree of option groups on the left and a scrollable options panel for the
 * selected group in the centre. Choosing a group swaps in that group's RtfOptionsPanel, built the
 * first time from the keys listed in the settings property named by the group, and cached in
 * panels. Apply writes only the visible panel's changed values to AppSettings, saves, and
 * refreshes the diagram view's action registry. OK writes the changes of every cached panel and
 * hides the dialog. Cancel or Escape hides it with CANCEL_RESULT. getInstance hands out one shared
 * dialog, resetting its panels and result on each call.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.IconCache;
import app.ui.property.Resources;
import app.ui.property.StringLists;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AliasFilterDialog extends BaseDialog implements ActionListener, TreeSelectionListener {

    private static final long serialVersionUID = -3380356079270110440L;
    
    /**
     * Result codes read through getResult; only the OK button sets OK_RESULT.
     */
    public static final int OK_RESULT = 1;
    public static final int CANCEL_RESULT = 2;

    /**
     * Starts as CANCEL_RESULT and is set back to it by every getInstance call, so any close other
     * than OK reports a cancel.
     */
    protected int result = CANCEL_RESULT;

    /**
     * Created by the first getInstance call; the frame passed to later calls is ignored.
     */
    protected static AliasFilterDialog instance = null;
    
    protected JLabel headerLabel;
    
	protected AbstractOptionsPanel aliasPanel;
    /**
     * Group key to the options panel built for it. The "" entry is the empty placeholder made
     * during construction, and it also takes part in resetPanels and saveAll.
     */
    protected Map panels = new HashMap();
     
    protected JPanel centerPanel;
    protected JTree groupTree;

    protected JScrollPane scrollPane;
    
    /**
     * The tree is built first but selected last: setSelectionRow fires valueChanged, which needs
     * headerLabel, scrollPane and centerPanel to exist already. pack runs before that selection,
     * so the size comes from the empty placeholder panel.
     */
    protected AliasFilterDialog(Frame parentFrame) {
        super(parentFrame, true);
        JTree tree = createTree();
        centerPanel = createAliasPanel();
        JPanel buttonPanel = createButtonPanel();
        Container contentPane = getContentPane();
        contentPane.add(tree, BorderLayout.WEST);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        updateTitle();
        pack();
        setLocationRelativeTo(parentFrame);
        // Row 0 is the first group, because the tree built from an array hides its root. With an
        // empty group list there is no row 0 and no group is shown.
        tree.setSelectionRow(0);
    }

    protected void updateTitle() {
        ResourceBundle resources = Resources.getResourceBundle();
        String title = resources.getString("ui.dialog.alias_filter_option.title");
        setTitle(title);
    }

    /**
     * Splits the group list into nodes whose toString gives the translated label shown in the
     * tree. The dialog listens to the tree's selection model, so selecting a row drives showGroup.
     */
    private JTree createTree() {
        String[] groups = StringLists.split(getGroupsKey());
        GroupNode[] nodes = new GroupNode[groups.length];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new GroupNode(groups[i], translate(groups[i]));
        }
        groupTree = new JTree(nodes);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // No leaf icon, so every group row shows text only.
        renderer.setLeafIcon(null);
        groupTree.setCellRenderer(renderer);
        groupTree.setBorder(BorderFactory.createLoweredBevelBorder());
        // Single selection, so each selection event carries one group.
        groupTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        groupTree.getSelectionModel().addTreeSelectionListener(this);
        return groupTree;
    }
    
    /**
     * Returns the raw group list text that createTree splits, not a key. Subclasses can override
     * it to show other groups.
     */
    protected String getGroupsKey() {
        return AppSettings.instance.getProperty("ui.alias.group");
    }    

    private static String translate(String key) {
        return AppSettings.instance.getLabel(key);
    }

    /**
     * Builds the centre area: the coloured header, the scrolled options panel and the Apply and
     * Restore buttons. Both buttons act only on whichever panel is visible at the time.
     */
    private JPanel createAliasPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // A line border in the panel's own background colour acts as a plain 5-pixel margin.
        panel.setBorder(BorderFactory.createLineBorder(panel.getBackground(), 5));

        headerLabel = new JLabel("");
        // The label is made opaque because a JLabel paints no background otherwise, and the colour
        // would not show.
        headerLabel.setBackground(new Color(200, 200, 255));
        headerLabel.setOpaque(true);

        // Empty placeholder, stored under "", shown until the first group is selected.
        aliasPanel = getOrCreatePanel("");
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ResourceBundle resources = Resources.getResourceBundle();
        
        JButton apply = new JButton(resources.getString("projectview.button.apply.label"));
        apply.setActionCommand("APPLY");
        apply.addActionListener(this);
        buttonPanel.add(apply);
        
        JButton restore = new JButton(resources.getString("projectview.button.restore_defaults.label"));
        restore.setActionCommand("DEFAULT");
        restore.addActionListener(this);
        buttonPanel.add(restore);

        panel.add(headerLabel, BorderLayout.NORTH);
        scrollPane = new JScrollPane(aliasPanel);
        double scale = IconCache.getScale();
        
        // The base size of 250 by 150 is multiplied by the icon scale; for example, a scale of 2
        // gives 500 by 300.
        Dimension paneDim = new Dimension((int) (250 * scale), (int) (150 * scale));
        scrollPane.setPreferredSize(paneDim);
        panel.add(scrollPane, BorderLayout.CENTER);
        
        panel.add(buttonPanel, BorderLayout.SOUTH);
        panel.doLayout();
        return panel;
    }

    /**
     * Always builds a fresh panel and registers it under aliasKey, replacing any earlier one.
     * switchPanel calls it only for keys not yet in panels. For a non-empty key, the item keys
     * come from splitting that settings property.
     */
    private AbstractOptionsPanel getOrCreatePanel(String aliasKey) {
        AbstractOptionsPanel panel = new RtfOptionsPanel();

        List entries = new ArrayList();
        if (!aliasKey.equals("")) {
            String[] keys = StringLists.split(AppSettings.instance.getProperty(aliasKey));
            for (int i = 0; i < keys.length; i++) {
                entries.add(keys[i]);
            }
        }
        panel.setItemKeys(entries);
        panels.put(aliasKey, panel);
        return panel;
    }

    /**
     * OK and Cancel are ordered as Resources.isCancelFirst says, above a separator line.
     */
    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        ResourceBundle resources = Resources.getResourceBundle();
        JButton ok = new JButton(resources.getString("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);

        JButton cancel = new JButton(resources.getString("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);

        if (Resources.isCancelFirst()) {
            buttons.add(cancel);
            buttons.add(ok);
        } else {
            buttons.add(ok);
            buttons.add(cancel);
        }
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(new JSeparator(), BorderLayout.NORTH);
        buttonPanel.add(buttons, BorderLayout.SOUTH);
        return buttonPanel;
    }
    
    /**
     * The header is updated before the panel swap. The layout calls are needed because a component
     * in centerPanel was replaced.
     */
    private void showGroup(String key) {
        updateHeader(key);
        switchPanel(key);
        centerPanel.doLayout();
        aliasPanel.doLayout();
        centerPanel.repaint();
    }

    private void updateHeader(String key) {
        headerLabel.setText(translate(key));
    }

    /**
     * Reuses the cached panel for the key. A panel is refreshed only when it is first created, so
     * edits made in a group survive switching away and back. A new JScrollPane replaces the old
     * one on each switch, and aliasPanel always points to the visible panel.
     */
    private void switchPanel(String key) {
        AbstractOptionsPanel nextPanel = (AbstractOptionsPanel) panels.get(key);
        if (nextPanel == null) {
            nextPanel = getOrCreatePanel(key);
            nextPanel.refresh();
        }
        centerPanel.remove(scrollPane);
        scrollPane = new JScrollPane(nextPanel);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        aliasPanel = nextPanel;
    }

    /**
     * Creates the shared dialog on first use. It then calls reset on each cached panel and clears
     * the result before returning the dialog.
     */
    public static AliasFilterDialog getInstance(Frame frame) {
        if (instance == null) {
            instance = new AliasFilterDialog(frame);
        }
        instance.resetPanels();
        instance.result = CANCEL_RESULT;
        return instance;
    }
    
    /**
     * Returns at once when no panel has been cached yet.
     */
    public void resetPanels() {
        if (panels == null || panels.isEmpty()) {
            return;
        }
        Iterator i = panels.values().iterator();
        while (i.hasNext()) {
            AbstractOptionsPanel panel = (AbstractOptionsPanel) i.next();
            panel.reset();
        }
    }

    public int getResult() {
        return result;
    }

    /**
     * Dispatches on the action commands set when the buttons were built.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (cmd.equals("OK")) {
            // The result is set before saving, so it reads OK even though OK hides the dialog only
            // after saveAll.
            result = OK_RESULT;
            saveAll();
            setVisible(false);
        } else if (cmd.equals("CANCEL")) {
            result = CANCEL_RESULT;
            setVisible(false);
        } else if (cmd.equals("APPLY")) {
            applyChanges();
            
            // After Apply, the action registry of the diagram view's MDI view is refreshed so that
            // it sees the saved settings.
            JMTDiagramView mdiView = AppContext.diagramView.getMdiView();
            mdiView.getActionRegistry().refresh();
            
        } else if (cmd.equals("DEFAULT")) {
            // Defaults are restored in the visible panel only; nothing reaches AppSettings until
            // Apply or OK.
            restoreDefaults();
        }
    }

    /**
     * Saves just the visible panel's changes, then refreshes that panel so it shows the stored
     * values, and lays out the dialog again.
     */
    private void applyChanges() {
        saveEntries(aliasPanel.getChangedValues());
        AppSettings.instance.save();
        
        aliasPanel.refresh();
        
        doLayout();
        aliasPanel.doLayout();
        centerPanel.doLayout();
        repaint();
    }
    
    /**
     * Covers every cached panel, including hidden groups, and calls AppSettings.save once after
     * all the puts.
     */
    private void saveAll() {
        Iterator i = panels.values().iterator();
        while (i.hasNext()) {
            AbstractOptionsPanel panel = (AbstractOptionsPanel)i.next();
            saveEntries(panel.getChangedValues());
        }
        AppSettings.instance.save();
    }
    
    /**
     * Each changed key and value is put into AppSettings as it stands. Writing to disk is left to
     * the caller's save call.
     */
    private void saveEntries(Map entries) {
        Iterator i = entries.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            Object value = entries.get(key);
            AppSettings.instance.put(key, value);
        }
    }

    private void restoreDefaults() {
        aliasPanel.restoreDefaults();
    }

    /**
     * Tree node payload. The tree displays label through toString, and key is used for panel
     * lookup and the header.
     */
    private class GroupNode {
        public String key;
        public String label;
        public GroupNode(String key, String label) {
            super();
            this.key = key;
            this.label = label;
        }
        public String toString() {
            return label;
        }
    }

    /**
     * The tree built from an array wraps each GroupNode in a DefaultMutableTreeNode, so the user
     * object cast gives back the group.
     */
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        GroupNode groupNode = (GroupNode)node.getUserObject();
        showGroup(groupNode.key);
    }

    /**
     * Re-applies the current look and feel to every component in the content pane.
     */
    public void updateUI(){
        SwingUtilities.updateComponentTreeUI(getContentPane());
    }
    
    /**
     * Escape acts like Cancel.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            result = CANCEL_RESULT;
            setVisible(false);            
        }
    }

}
