/*
 * A modal dialog for picking one node from a given tree model. OK takes the selected node as an
 * EObject and stores its path in a static field shared by every instance; the next dialog built
 * with a tree preselects that path. Cancel, or OK with nothing selected, disposes the dialog
 * without setting selectedObject. The four-argument constructor must set tree and model before
 * initLayout, which uses both.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.DialogCloseListener;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.eclipse.emf.ecore.EObject;

public class TreeChooserDialog extends JDialog implements ActionListener {
    
    public static final String OK_BUTTON_NAME = "tree_chooser_dialog.ok_button";
    public static final String CANCEL_BUTTON_NAME = "tree_chooser_dialog.cancel_button";
    
    private static final long serialVersionUID = -6818933205395498533L;
    
    protected EObject selectedObject;
    protected JTree tree;
    protected TreeModel model;
    /**
     * Shared across all instances, so a path chosen in one dialog is reselected in later ones
     * until clearLastSelectionPath runs.
     */
    protected static TreePath lastSelectionPath;
    
    /**
     * Builds no layout; tree and model stay null.
     */
    public TreeChooserDialog(Frame parentFrame) {
        super(parentFrame,true);
        addWindowListener(new DialogCloseListener());
    }
    
    public TreeChooserDialog(Frame parentFrame, JTree tree, TreeModel model, String title) {
        super(parentFrame, true);
        addWindowListener(new DialogCloseListener());
        DialogDecorator.decorate((RootPaneContainer)this);
        this.tree = tree;
        this.model = model;
        initLayout();
        setTitle(title);
        pack();
        setLocationRelativeTo(parentFrame);
    }
    
    /**
     * DialogDecorator.adjustBounds runs after every pack, including the one in the constructor.
     */
    public void pack() {
        super.pack();
        DialogDecorator.adjustBounds(this);
    }
    
    protected void initLayout() {
        JPanel treePanel = createTreePanel();
        JPanel buttonPanel = createButtonPanel();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(treePanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        
    }
    
    protected JPanel createTreePanel() {
        JScrollPane treePane = createScrollPane();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(treePane, BorderLayout.CENTER);
        return panel;
    }
    
    /**
     * The model is installed before the remembered path is selected, so the path refers to the new
     * model's nodes.
     */
    protected JScrollPane createScrollPane() {
        tree.setModel(model);
        tree.setAutoscrolls(true);
        tree.setShowsRootHandles(true);
        tree.setBackground(UIManager.getColor("Tree.background"));
        // Subclasses may override getSelectionMode, but confirmSelection reads only the first
        // selected path.
        tree.getSelectionModel().setSelectionMode(getSelectionMode());
        
        if (lastSelectionPath != null) {
            selectPath(lastSelectionPath);
        }
        
        return new JScrollPane(tree);
    }
    
    protected int getSelectionMode() {
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
    }
    
    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel();
        JButton ok = new JButton(translate("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        ok.setName(OK_BUTTON_NAME);
        
        JButton cancel = new JButton(translate("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);
        cancel.setName(CANCEL_BUTTON_NAME);
        
        if (Resources.isCancelFirst()) {
            buttons.add(cancel);
            buttons.add(ok);
        } else {
            buttons.add(ok);
            buttons.add(cancel);
        }
        return buttons;
    }
    
    private String translate(String key) {
        String message = Resources.getResourceBundle().getString(key);
        if (message == null) {
            return key;
        }
        return message;
        
    }
    
    /**
     * A failed confirmation has already disposed the dialog. Cancel falls through to dispose.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("OK")) {
            if(!confirmSelection()){
                return;
            }
        } else if (event.getActionCommand().equals("CANCEL")) {
            // nop
        }
        dispose();
    }
    
    protected boolean confirmSelection() {
        TreePath path = tree.getSelectionPath();
        
        if(path == null){
            dispose();
            return false;
        }

        // The model's nodes must be EObjects, or this cast fails.
        selectedObject = (EObject) path.getLastPathComponent();
        lastSelectionPath = path;
        
        return true;
    }

    public EObject getSelectedObject() {
        return selectedObject;
    }
    
    public static TreePath getLastSelectionPath() {
        return lastSelectionPath;
    }
    
    public static void clearLastSelectionPath() {
        TreeChooserDialog.lastSelectionPath = null;
    }
    
    public void setSelectedPath(TreePath path) {
        selectPath(path);
    }
    
    /**
     * Clearing first makes the selection change even when the path is already selected, so
     * listeners hear about it. The chosen path is then collapsed.
     */
    public void selectPath(TreePath path) {
        tree.setSelectionPath(null);
        tree.setSelectionPath(path);
        tree.collapsePath(path);
    }
}
