/*
 * Shows the hyperlinks attached to one model object as a three-column table (name, path, comment),
 * with buttons to add file, URL or model links, and to delete, open, edit and reorder them. Each
 * change is wrapped in a command run through CommandController, after which the table is rebuilt
 * from HyperlinkUtil.getHyperlinks(element), so the model stays the source of the rows. The
 * hyperlinks list is kept in step with the table rows, and selected row indices are used both as
 * indices into it and as link indices handed to the commands. Edits work on EcoreUtil copies of a
 * link: comments through the table's cell editor, and file, URL and model targets through the
 * dialogs opened by editRow.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AdapterFactoryProvider;
import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import common.CollectionProvider;
import app.ComponentHolder;
import app.ui.property.EditableTable;
import net.dalvavo.emf.edit.provider.swing.AdapterTreeModel;
import app.ui.property.IconCache;
import app.ui.property.Resources;
import app.ui.property.TreeViewerFactory;

import com.google.common.collect.Iterators;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import net.dalvavo.golf.control.CommandController;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.HyperlinkUrlFormatter;
import net.dalvavo.jomt.jcontrol.AddHyperlinkCommand;
import net.dalvavo.jomt.jcontrol.DeleteHyperlinkCommand;
import net.dalvavo.jomt.jcontrol.DownHyperlinkCommand;
import net.dalvavo.jomt.jcontrol.HyperlinkOpener;
import net.dalvavo.jomt.jcontrol.OpenHyperlinkCommand;
import net.dalvavo.jomt.jcontrol.UpHyperlinkCommand;
import net.dalvavo.jomt.jcontrol.UpdateHyperlinkCommand;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jview.swing.ModelTreeRenderer;
import net.dalvavo.jomt.jview.swing.TreeViewerSupport;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;

/**
 * Acts as its own ActionListener: every button carries one of the command strings below, and
 * actionPerformed dispatches on it.
 */
public class HyperlinkPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = -5853880401011159897L;
	protected JTable table;
    protected DefaultTableModel tableModel;
    private JPanel buttonPanel;
    /**
     * Rebuilt on every load in table row order, so table row i refers to hyperlinks.get(i); this
     * only holds while the table has no sorter or filter.
     */
    protected List<Hyperlink> hyperlinks;
    
    private JScrollPane scrollPane;
	/**
	 * The object whose links are listed and the target of every command; replaced by loadElement
	 * and cleared by dispose.
	 */
	private EObject element;
	/**
	 * Kept as a field, unlike the other buttons, so enableControls can re-enable it later.
	 */
	private JButton openButton;

	protected static final String ADD_URL_COMMAND = "AddHyperlinkUrl";
    protected static final String ADD_FILE_COMMAND = "AddHyperlinkFile";
    protected static final String ADD_MODEL_COMMAND = "AddHyperlinkModel";
    protected static final String DEL_COMMAND = "DelHyperlink";
    protected static final String UP_COMMAND = "UpHyperlink";
    protected static final String OPEN_COMMAND = "OpenHyperlink";
    protected static final String EDIT_COMMAND = "EditHyperlink";
    /**
     * Appended by the cell renderer to a link's name when HyperlinkOpener reports that the link
     * can't be opened.
     */
    protected static final String UNAVAILABLE_FILE_LABEL = translate("ui.hyperlink_information_dialog.unavailableFile.label");
    protected static final String DOWN_COMMAND = "DownHyperlink";
    
    /**
     * Extra pixels added to the scaled icon height; if IconCache.scaled(16) returns 16, rows are
     * 22 pixels high.
     */
    private static final int ROW_PADDING = 6;

    /**
     * Selects the first row whose path-plus-name key equals key and stops; when no row matches,
     * the selection is left unchanged.
     */
    public void selectRowByKey(int index, String key) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (getRowKey(i).equals(key)) {
                table.setRowSelectionInterval(i, i);
                return;
            }
        }
    }

    // Path column followed by name column
    private String getRowKey(int row) {
        // With path "docs" and name "a.txt" the key is "docsa.txt". The values are read by view
        // column, so moving columns changes the key.
        return table.getValueAt(row, 1).toString() + table.getValueAt(row, 0).toString();
    }

    /**
     * Resolved once, when the class is loaded, so the main window must already exist and its
     * component must be a JFrame; it parents every dialog this panel opens.
     */
    protected static final JFrame OWNER_FRAME = (JFrame) ((ComponentHolder) AppContext.diagramView.getMainView().getMainWindow()).getComponent();
    
	/**
	 * Fields must be set up in this order: initTable creates scrollPane and initButtons creates
	 * buttonPanel before both are added, and refresh needs the table in place to fill it.
	 */
	public HyperlinkPanel(EObject element){
        super(new BorderLayout());
        this.element = element;
        hyperlinks = new ArrayList<Hyperlink>(0);
        initTable();
        initButtons();
        this.add(BorderLayout.CENTER, scrollPane);
        this.add(BorderLayout.SOUTH, buttonPanel);
        // A zero minimum size lets enclosing layouts shrink the panel below its preferred size.
        setMinimumSize(new Dimension(0, 0));
        refresh();
    }
	
    public JPanel getButtonPanel() {
    	return buttonPanel;
    }
	
    private void initTable() {
        // Only the comment column is editable in place; name and path are changed through the
        // dialogs that editRow opens.
        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 9221656447096448379L;
            @Override
            public boolean isCellEditable(int row, int column) {
                if (getColumnName(column).equals(translate("projectview.table.header.comment.label"))) {
                    return true;
                }
                return false;
            }
        };
        tableModel.addColumn(translate("projectview.table.header.name.label"));
        tableModel.addColumn(translate("projectview.table.header.path.label"));
        tableModel.addColumn(translate("projectview.table.header.comment.label"));
        table = new EditableTable(tableModel) {
            private static final long serialVersionUID = 5900407828945182712L;

            @Override
            public String getToolTipText(MouseEvent e) {
                // Shows the full text of the hovered cell; an empty cell returns null, so no
                // tooltip box appears.
                Object o = getValueAt(rowAtPoint(e.getPoint()), columnAtPoint(e.getPoint()));
                String tip = o.toString();

                if (tip.equals("")) {
                    return null;
                } else {
                    return tip;
                }
            }
        };
        table.setRowHeight(getRowHeight() + ROW_PADDING);
        table.setShowGrid(false);
        table.setSurrendersFocusOnKeystroke(true);
        // Registered for the class the table reports for column 0; the DefaultTableModel here
        // reports Object for every column, so this renderer draws all three columns.
        table.setDefaultRenderer(table.getColumnClass(0), new HyperlinkCellRenderer());
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
            	// A double click on the name or path column opens the edit dialog for that row.
            	// UML elements must also not be read-only; MMTopicPresentation targets have no
            	// such check, and any other element type ignores double clicks.
            	if ( element instanceof Element) {
	                if (e.getClickCount() >= 2 && !net.dalvavo.emf.common.ecore.EObjectUtil.isReadOnly(element)) {
	                    int nameColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.name.label"));
	                    int pathColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.path.label"));
	                    int selectedColumnIndex = table.columnAtPoint(e.getPoint());
	                    int selectedRowIndex = table.rowAtPoint(e.getPoint());
	
	                    if (selectedColumnIndex == nameColumnIndex || selectedColumnIndex == pathColumnIndex) {
	                    	editRow(selectedRowIndex);
	                    }
	                }
            	} else if (element instanceof MMTopicPresentation) {
            		if (e.getClickCount() >= 2) {
            			int nameColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.name.label"));
            			int pathColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.path.label"));
                        int selectedColumnIndex = table.columnAtPoint(e.getPoint());
                        int selectedRowIndex = table.rowAtPoint(e.getPoint());

                        if (selectedColumnIndex == nameColumnIndex || selectedColumnIndex == pathColumnIndex) {
                            editRow(selectedRowIndex);
                        }
            		}
            	}
            }
        });
        // The editor fetched for row 0 of the comment column is the table's default editor for
        // that column class, so this listener fires when editing stops in any row.
        int commentColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.comment.label"));
        DefaultCellEditor editor = (DefaultCellEditor)table.getCellEditor(0, commentColumnIndex);
        editor.addCellEditorListener(new CellEditorListener(){

			@Override
			public void editingCanceled(ChangeEvent e) {
				// do nothing
			}

			@Override
			public void editingStopped(ChangeEvent e) {
				// The edited link is taken from the current selection, so the selection must still
				// be on the edited row when editing stops.
				Hyperlink link1 = getSelectedHyperlink();
				String comment = (String) ((TableCellEditor)e.getSource()).getCellEditorValue();
				
				// An unchanged comment runs no command, so simply leaving the cell causes no model
				// update.
				if (HyperlinkUtil.getHyperlinkComment(link1).equals(comment)) {
					return;
				}
				
				// The edited comment goes on a copy, and the original link is replaced through
				// UpdateHyperlinkCommand at the selected row.
				Hyperlink link2 = EcoreUtil.copy(link1);
				link2.setComment(comment);
				updateHyperlink(link2, getSelectedRow());
			}
        	
        });
        editor.getComponent().addMouseListener(new CellEditorMouseListener());
        scrollPane = new JScrollPane(table);
        // A press in the scroll pane outside the table rows ends comment editing.
        scrollPane.addMouseListener(new MouseAdapter() {
    		@Override
    		public void mousePressed(MouseEvent e) {
    			if (getSelectedHyperlink() != null) {
    				if (HyperlinkPanel.this.table != null && HyperlinkPanel.this.table.getCellEditor() != null) {
    					// Editing is stopped before the selection is cleared, because
    					// editingStopped above reads the selected link; in the reverse order it
    					// would find none.
    					HyperlinkPanel.this.table.getCellEditor().stopCellEditing();
    					HyperlinkPanel.this.table.clearSelection();
    					HyperlinkPanel.this.table.repaint();
    				}
    			}
    			super.mousePressed(e);
    			
    		}
    	});
    }

	/**
	 * Lays out three stacked rows of buttons: add (file, URL, model), actions (delete, open, edit)
	 * and move (up, down); GridLayout(1, 0) makes one row with as many columns as buttons, and
	 * GridLayout(0, 1) stacks the rows.
	 */
	public void initButtons() {
    	JButton addFileButton = new JButton(translate("ui.hyperlink_information_dialog.button.add_file.label"));
        JButton addUrlButton = new JButton(translate("ui.hyperlink_information_dialog.button.add_url.label"));
        JButton addModelButton = new JButton(translate("ui.hyperlink_information_dialog.button.add_model.label"));
        
        JButton upButton = new JButton(translate("projectview.button.up.label"));
        JButton deleteButton = new JButton(translate("projectview.button.delete.label"));
        openButton = new JButton(translate("ui.hyperlink_information_dialog.button.open_hyperlink.label"));
        JButton editButton = new JButton(translate("projectview.button.edit.label"));
        JButton downButton = new JButton(translate("projectview.button.down.label"));

        addFileButton.addActionListener(this);
        addFileButton.setActionCommand(ADD_FILE_COMMAND);
        addUrlButton.addActionListener(this);
        addUrlButton.setActionCommand(ADD_URL_COMMAND);
        addModelButton.addActionListener(this);
        addModelButton.setActionCommand(ADD_MODEL_COMMAND);
        upButton.addActionListener(this);
        upButton.setActionCommand(UP_COMMAND);
        deleteButton.addActionListener(this);
        deleteButton.setActionCommand(DEL_COMMAND);
        openButton.addActionListener(this);
        openButton.setActionCommand(OPEN_COMMAND);
        editButton.addActionListener(this);
        editButton.setActionCommand(EDIT_COMMAND);
        downButton.addActionListener(this);
        downButton.setActionCommand(DOWN_COMMAND);

        JPanel addPanel = new JPanel(new GridLayout(1, 0));
        JPanel actionPanel = new JPanel(new GridLayout(1, 0));
        JPanel movePanel = new JPanel(new GridLayout(1, 0));
        addPanel.add(addFileButton);
        addPanel.add(addUrlButton);
        addPanel.add(addModelButton);
        actionPanel.add(deleteButton);
        actionPanel.add(openButton);
        actionPanel.add(editButton);
        movePanel.add(upButton);
        movePanel.add(downButton);

        buttonPanel = new JPanel(new GridLayout(0, 1));
        buttonPanel.add(addPanel);
        buttonPanel.add(actionPanel);
        buttonPanel.add(movePanel);
        
        // When Resources.getLocale() equals "J", the add, delete and edit buttons are disabled;
        // open, up and down stay enabled.
        if (Resources.getLocale().equals("J")) {
        	addFileButton.setEnabled(false);
        	addUrlButton.setEnabled(false);
        	addModelButton.setEnabled(false);
        	deleteButton.setEnabled(false);
        	editButton.setEnabled(false);
        }
    }

	/**
	 * Replaces the shown object and rebuilds every row from its current links, then drops any open
	 * editor and the selection, since old row indices no longer match.
	 */
	public void loadElement(EObject element) {
		
		this.element = element;
		List<Hyperlink> list = HyperlinkUtil.getHyperlinks(element);

        hyperlinks.clear();
        // setNumRows sizes the model to the link count at once, so each cell below can be written
        // by index; an object with no links leaves an empty table.
        tableModel.setNumRows(list.size());

        // Column indices are looked up by their translated header text, so the writes land in the
        // right column whatever the view order.
        int nameColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.name.label"));
        int pathColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.path.label"));
        int commentColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.comment.label"));
        
        for (int i = 0; i < list.size(); i++) {
            Hyperlink hyperlink = list.get(i);

            EObject hyperlinkElement = hyperlink.getElement();
            String hyperlinkElementName = "";

            // Classifier targets are labelled by a TreeNodeFactory through ClassifierLabeler;
            // other links use HyperlinkUtil.getHyperlinkName.
            if (hyperlinkElement instanceof Classifier) {
            	ClassifierLabeler labeler = new TreeNodeFactory();
            	hyperlinkElementName = labeler.getClassifierLabel((Classifier)hyperlinkElement);
            } else {
            	hyperlinkElementName = HyperlinkUtil.getHyperlinkName(hyperlink);
            }
            
            table.setValueAt(hyperlinkElementName, i, nameColumnIndex);
            table.setValueAt(HyperlinkUrlFormatter.format(hyperlink), i, pathColumnIndex);
            table.setValueAt(HyperlinkUtil.getHyperlinkComment(hyperlink), i, commentColumnIndex);

            hyperlinks.add(hyperlink);
        }
        // removeEditor discards an editor that is still open without committing it, so an edit in
        // progress is not applied to the rebuilt rows.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
	}
	
	/** Lets go of the element and empties the table, once the panel is no longer shown. */
	public void dispose() {
		table.removeEditor();
		hyperlinks.clear();
		tableModel.setNumRows(0);
		element = null;
	}

	/**
	 * Turns on only the open button and the table; the other buttons keep their current state.
	 */
	public void enableControls() {
		if (openButton != null) {
			openButton.setEnabled(true);
		}
		table.setEnabled(true);
	}
	
    private void refresh() {
        loadElement(element);
    }
    
    /**
     * Maps each selected row to its link in ascending row order; with no selection the iterator is
     * empty.
     */
    public Iterator<Hyperlink> getSelectedHyperlinks() {
        int[] selected = table.getSelectedRows();

        List<Hyperlink> items = new ArrayList<Hyperlink>();
        for (int i = 0; i < selected.length; i++) {
            items.add(hyperlinks.get(selected[i]));
        }

        return items.iterator();
    }
    
    public int[] getSelectedRows() {
    	return table.getSelectedRows();
    }
    
    public int getSelectedRow() {
    	return table.getSelectedRow();
    }
    
    /**
     * Uses the lowest selected row, so with several rows selected only the first is returned; null
     * when nothing is selected.
     */
    public Hyperlink getSelectedHyperlink() {
    	int row = table.getSelectedRow();
    	if (row == -1)
    		return null;
    
    	return hyperlinks.get(row);
    }
    
    public int getRowCount() {
    	return table.getRowCount();
    }
    
    /**
     * Reads the comment shown in the table rather than from the link, and returns "" when no row
     * is selected.
     */
    public String getSelectedComment() {
    	int commentColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.comment.label"));
    	int row = getSelectedRow();
    	if (row != -1) {
    		return (String) table.getValueAt(row, commentColumnIndex);
    	}
    	return "";
    }
    
    /**
     * Falls back to the key itself when the lookup yields null.
     */
    protected static String translate(String key) {
        String value = Resources.getBundle().getString(key);
        return (value == null) ? key : value;
    }
    
    private int getRowHeight() {
        return IconCache.scaled(16);
    }
    
    @Override
	public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(ADD_URL_COMMAND)) {
            // chooseUrl returns null when the dialog produced no URI; nothing is added then.
            URI uri = chooseUrl(null);

            if (uri == null) {
                return;
            }

            Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
            hyperlink.setUri(URI.createURI(uri.toString()));
            hyperlink.setComment("");

            addHyperlink(hyperlink, element);
        } else if (e.getActionCommand().equals(ADD_FILE_COMMAND)) {
            // Both null and "" count as a cancelled file choice.
            String result = chooseFile(null, false);
            if (result == null || result.equals("")) {
                return;
            }

            Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
            // An absolute path becomes a file: URI via createFileURI; a relative one such as
            // "docs/a.txt" is kept as a relative URI.
            if (new File(result).isAbsolute()) {
                hyperlink.setUri(URI.createFileURI(result));
            } else {
                hyperlink.setUri(URI.createURI(result));
            }
            hyperlink.setComment("");

            addHyperlink(hyperlink, element);
        } else if (e.getActionCommand().equals(ADD_MODEL_COMMAND)) {
            // The model chooser opens with nothing preselected; a null result means no element was
            // chosen.
            EObject selectedElement = chooseModel(null);
            if (selectedElement == null) {
                return;
            }
            Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
            hyperlink.setElement(selectedElement);

            addHyperlink(hyperlink, element);
        } else if (e.getActionCommand().equals(DEL_COMMAND)) {
            deleteSelected();
        } else if (e.getActionCommand().equals(OPEN_COMMAND)) {
            openSelected();
        } else if (e.getActionCommand().equals(EDIT_COMMAND)) {
        	editRow(getSelectedRow());
        } else if (e.getActionCommand().equals(UP_COMMAND)) {
            moveUp();
        } else if (e.getActionCommand().equals(DOWN_COMMAND)) {
            moveDown();
        }
    }
    
    /**
     * Edits the link at the given row with the dialog that matches its type; -1 (no selection) and
     * unknown types do nothing. Changes go on a copy, which replaces the original through
     * updateHyperlink only when the dialog returns a value.
     */
    private void editRow(int buttonRow) {
    	if (buttonRow == -1) {
            return;
        }
        	
    	Hyperlink link1 = hyperlinks.get(buttonRow);
    	String linkType = link1.getType();
    	Hyperlink link2 = EcoreUtil.copy(link1);

    	if (linkType.equals("file")) {
    		Object elementFullPath = null;
    		String defaultPath;
    		String result;

    		// The dialog starts at the link's current location: path "docs" and name "a.txt" give
    		// "docs/a.txt", and an empty path gives just the name.
    		if (!link1.getPath().equals("")) {
    			defaultPath = link1.getPath() + "/" + link1.getName();
    		} else {
    			defaultPath = link1.getName();
    		}
    		// The relative option is preselected when the current location is not an absolute
    		// path.
    		result = chooseFile(defaultPath, !HyperlinkBinder.isAbsolutePath(defaultPath));
    		if (result == null || result.equals("")) {
    			return;
    		}

    		if (new File(result).isAbsolute()) {
    			link2.setUri(URI.createFileURI(result));
    		} else {
    			link2.setUri(URI.createURI(result));
    		}
    	} else if (linkType.equals("url")) {
    		URI newUri = null;
    		// The URL dialog is prefilled with the link's name as returned by getName.
    		newUri = chooseUrl(link1.getName());
    		if (newUri == null) {
    			return;
    		}
    		link2.setUri(newUri);
    	} else if (linkType.equals("model")) {
    		// The tree chooser opens with the current target element selected.
    		EObject selectedElement = chooseModel(link1.getElement());
    		if (selectedElement == null) {
    			return;
    		}
    		link2.setElement(selectedElement);
    	}
    	else {
    		return;
    	}
    	updateHyperlink(link2, buttonRow);
    }
    
    /**
     * Replaces the link at index with the given one through a command, then rebuilds the table,
     * which also clears the selection.
     */
    private void updateHyperlink(Hyperlink hyperlink, int index) {
    	UpdateHyperlinkCommand command = new UpdateHyperlinkCommand();
    	command.setTarget(element);
    	command.setHyperlink(hyperlink);
    	command.setIndex(index);
        CommandController.getInstance().execute(command);
        refresh();
    }

    /**
     * Opens only the first selected link.
     */
    private void openSelected() {
    	OpenHyperlinkCommand command = new OpenHyperlinkCommand();
    	command.setHyperlink(getSelectedHyperlink());
    	CommandController.getInstance().execute(command);
    }
    
    /**
     * Passes every selected row index to a single delete command, then rebuilds the table.
     */
    public void deleteSelected() {
    	DeleteHyperlinkCommand command = new DeleteHyperlinkCommand();
    	command.setElement(element);
    	command.setHyperlinkIndexes(getSelectedRows());
    	CommandController.getInstance().execute(command);
        refresh();
    }

    public void moveUp() {
    	UpHyperlinkCommand command = new UpHyperlinkCommand();
    	command.setTarget(element);
    	// The command receives the current row count as its offset, the selected rows and the
    	// table itself.
    	command.setOffset(getRowCount());
    	command.setRows(getSelectedRows());
    	command.setTable(this.table);
    	CommandController.getInstance().execute(command);
        // reloadTable is used instead of refresh; it leaves the table's selection as it is.
        reloadTable();
    }
    
    public void moveDown() {
    	DownHyperlinkCommand command = new DownHyperlinkCommand();
    	command.setTarget(element);
    	command.setOffset(getRowCount());
    	command.setRows(getSelectedRows());
    	command.setTable(this.table);
    	CommandController.getInstance().execute(command);
        reloadTable();
    }

    private void reloadTable() {
        reloadElement(element);
    }
    
    /**
     * Rebuilds the rows like loadElement, with two differences: every name comes from
     * HyperlinkUtil.getHyperlinkName, and the selection is not cleared.
     */
    private void reloadElement(EObject target) {
        this.element = target;
        List<Hyperlink> list = HyperlinkUtil.getHyperlinks(element);
        hyperlinks.clear();
        tableModel.setNumRows(list.size());

        int nameColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.name.label"));
        int pathColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.path.label"));
        int commentColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.comment.label"));
        
        for (int i = 0; i < list.size(); i++) {
        	Hyperlink hyperlink = list.get(i);
            table.setValueAt(HyperlinkUtil.getHyperlinkName(hyperlink), i, nameColumnIndex);
            table.setValueAt(HyperlinkUrlFormatter.format(hyperlink), i, pathColumnIndex);
            table.setValueAt(HyperlinkUtil.getHyperlinkComment(hyperlink), i, commentColumnIndex);

            hyperlinks.add(hyperlink);
        }
        table.removeEditor();
        table.repaint();
    }
    
    /**
     * Adds the link to target through a command, then rebuilds the table from the model.
     */
    private void addHyperlink(Hyperlink hyperlink, EObject target) {
    	AddHyperlinkCommand command = new AddHyperlinkCommand();
    	command.setTarget(target);
    	command.setHyperlink(hyperlink);
    	CommandController.getInstance().execute(command);
        refresh();
    }
    
    /**
     * Opens the file dialog, optionally prefilled and switched to relative mode, and returns the
     * path it reports once setVisible returns; callers treat null and "" as cancelled.
     */
    private String chooseFile(String defaultPath, boolean defaultRelative) {
        AddFileDialog dialog = new AddFileDialog(OWNER_FRAME);
        if (defaultPath != null) {
            dialog.setPath(defaultPath);
        }
        if (defaultRelative) {
            dialog.selectRelativeIfEnabled();
        }
        dialog.setVisible(true);
        return dialog.getResultPath();
    }

    private URI chooseUrl(String defaultUrl) {
        if (defaultUrl == null) {
            defaultUrl = "http://";
        }
        UrlInputDialog dialog = new UrlInputDialog(OWNER_FRAME, defaultUrl);
        dialog.setVisible(true);
        return dialog.getUri();
    }

    /**
     * Shows the current project as a tree in a chooser dialog and returns the picked element, or
     * null. The tree and adapter factory are built for the "net.dalvavo.HyperlinkTree" key, and
     * input holds the items collected for the same key.
     */
    private EObject chooseModel(EObject selectedObject) {
        ElementFilter filter = AppRegistry.instance.getContext().filter;
        
        StructureTree tree = new StructureTree();
        EditingDomain domain = filter.getDomain();
        AdapterFactory factory = AdapterFactoryProvider.create(domain, "net.dalvavo.HyperlinkTree");
        Project project = ProjectManager.getProject(domain.getResourceSet());
        Collection<?> input = CollectionProvider.collect(domain, "net.dalvavo.HyperlinkTree", project);

        // The root node is visible only when input has exactly one item; with more it is hidden,
        // so a preselected project is swapped for the first input item.
        if (project == selectedObject && input.size() > 1) {
        	selectedObject = (EObject) Iterators.get(input.iterator(), 0, null);
        }
        TreeViewerFactory.create(domain)
				      	 .withAdapterFactory(factory)
				      	 .withRoot(project)
				      	 .setEditable(false)
				      	 .build(tree)
				      	 .setRootVisible(input.size() == 1);
        
        ModelTreeRenderer renderer = null;
        try {
            String title = translate("ui.model_chooser_dialog.title");
            AdapterTreeModel model = (AdapterTreeModel)tree.getModel();
            TreeChooserDialog dialog = new TreeChooserDialog(OWNER_FRAME, tree, model, title);
            
            // Preselects the current target, if any, so an edit starts where the link points.
            if (selectedObject != null) {
            	dialog.setSelectedPath(model.getTreePath(selectedObject));
            }
            renderer = new ModelTreeRenderer(model);
            new TreeViewerSupport(tree);
            dialog.setVisible(true);
            
            EObject resultObject = dialog.getSelectedObject();
            // Choosing a Facet returns its first element, or null if it has none.
            if (resultObject instanceof Facet){
            	return Iterators.get(FacetUtil.getElements((Facet)resultObject), 0, null);
            }
            return dialog.getSelectedObject();
            
        } finally {
        	// Runs even if the dialog throws, releasing the tree support, the renderer and the
        	// tree viewer built above.
        	TreeViewerSupport.release(tree);
        	if (renderer != null) {
        		renderer.dispose();
        	}
        	TreeViewerFactory.release(tree);
        }
    }

    @SuppressWarnings("serial")
	class HyperlinkCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 5443351202996413140L;
		private JPanel panel;
		private JLabel iconLabel = new JLabel();
		private JLabel textLabel = new JLabel();

		public HyperlinkCellRenderer() {
			this.panel = new JPanel();
			HyperlinkLayout layout = new HyperlinkLayout(LayoutConstants.horizontalGap, LayoutConstants.verticalGap);
			this.panel.setLayout(layout);
			this.panel.setOpaque(true);
			this.iconLabel.setOpaque(true);
			this.panel.add(this.iconLabel);
			this.panel.add(this.textLabel);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Cells are cast to String because loadElement and reloadElement only write strings
			// into the model.
			this.textLabel.setText((String) value);
			// The link is looked up by row in the object's current link list, which must line up
			// with the table rows.
			List<?> hyperlinks = HyperlinkUtil.getHyperlinks(element);
			Hyperlink hyperlink = (Hyperlink) hyperlinks.get(row);
			// The unavailable suffix is set on textLabel, which is only shown for the name column,
			// so path and comment cells never show it.
			if (!HyperlinkOpener.isOpenable(hyperlink)) {
				this.textLabel.setText(this.textLabel.getText() + UNAVAILABLE_FILE_LABEL);
			}
			int baseColumnIndex = TableColumns.findColumnIndex(table, translate("projectview.table.header.name.label"));
			if (column == baseColumnIndex) {
				this.iconLabel.setIcon(getIcon(hyperlink));
				if (isSelected) {
					this.panel.setForeground(HyperlinkPanel.this.table.getSelectionForeground());
					this.panel.setBackground(HyperlinkPanel.this.table.getSelectionBackground());
					this.textLabel.setForeground(HyperlinkPanel.this.table.getSelectionForeground());
					this.textLabel.setBackground(HyperlinkPanel.this.table.getSelectionBackground());
				} else {
					this.panel.setForeground(HyperlinkPanel.this.table.getForeground());
					this.panel.setBackground(HyperlinkPanel.this.table.getBackground());
					this.textLabel.setForeground(HyperlinkPanel.this.table.getForeground());
					this.textLabel.setBackground(HyperlinkPanel.this.table.getBackground());
				}
				return this.panel;

			} else {
				// Path and comment cells fall back to the default label with the plain cell value.
				return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
		}

		private Icon getIcon(Hyperlink hyperlink) {
			return HyperlinkUtil.getHyperlinkIcon(hyperlink);
		}
	}

}
