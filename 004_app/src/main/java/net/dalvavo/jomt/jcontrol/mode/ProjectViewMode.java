/*
 * Handles mouse and keyboard input for the project tree. It keeps a record of the selection
 * between mouse press and release so that pressing inside a multi-selection does not shrink it.
 * Double clicks open diagrams, tables or mind-map topics, left clicks show the active view's popup
 * menu, and configured keys start editing, delete, open hyperlink info or, with Enter, open
 * diagrams. Finished cell edits become rename commands. Every action is sent as a named
 * CommandEvent through execute. The two-argument constructor registers the mode with the tree's
 * cell editor; with the no-argument constructor the tree and view must be set through the setters
 * before any event arrives.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.AdapterFactories;
import app.ui.property.AppSettings;
import app.ui.property.ConfigReader;
import app.ui.property.DefaultViewOptions;
import common.KeyBindings;
import app.menu.handlers.MouseButtonUtil;
import common.PopupMenuProvider;
import app.ui.property.Resources;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreePath;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreEditGuard;
import net.dalvavo.emf.edit.provider.swing.NameCellEditor;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.widget.TreeWidget;
import net.dalvavo.jmodel.EditorInput;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.DeleteModelFromPrjCommand;
import net.dalvavo.jomt.jcontrol.ModifyNameCommand;
import net.dalvavo.jomt.jcontrol.OpenDiagramEditorCommand;
import net.dalvavo.jomt.jcontrol.OpenDiagramsFromPrjCommand;
import net.dalvavo.jomt.jcontrol.OpenModelFromPrjCommand;
import net.dalvavo.jomt.jcontrol.OpenTableEditorCommand;
import net.dalvavo.jomt.jview.AliasView;
import net.dalvavo.jomt.jview.ElementTreeView;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.notation.TableView;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Signal;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectViewMode extends JomtMode implements CellEditorListener {
    protected TreeWidget treeView;
    protected ProjectView diagramView;

    /**
     * currentSelection holds the paths captured at the latest mouse press; previousSelection holds
     * the selection committed at the last mouse or key release, which is compared on the next
     * press.
     */
    private List<TreePath> previousSelection = new ArrayList<>();
    private List<TreePath> currentSelection = new ArrayList<>();
    /**
     * Read inversely in mousePressed: the press event is consumed only while this flag is false.
     */
    private boolean consumeMouse;
    /**
     * Set when Enter is pressed and cleared by the matching release or by any end of cell editing,
     * so Enter opens diagrams only when the press was seen here and no edit ended in between.
     */
    private boolean enterPressed = false;

    private static final Logger logger = LoggerFactory.getLogger(ProjectViewMode.class);

    public ProjectViewMode(){  
    }
    
    /**
     * Registering with the cell editor routes both the stop and the cancel of editing into
     * applyEditedName.
     */
    public ProjectViewMode(ProjectView diagramView, TreeWidget treeView) {
        this.treeView = treeView;
        this.diagramView = diagramView;

        treeView.getCellEditor().addCellEditorListener(this);
    }
    
    public void setDiagramView(ProjectView diagramView) {
        this.diagramView = diagramView;
    }

    /**
     * Ignored while a command is busy or when nothing is selected.
     */
    public void mousePressed(MouseEvent e) {
        if (CommandController.busy) {
            return;
        }
        
        TreePath[] path = treeView.getSelectionPaths();
        if (path == null) {
            return;
        }

        currentSelection.clear();
        for (int i = 0; i < path.length; i++) {
            currentSelection.add(path[i]);
        }

        // When the press falls inside the last committed selection, e.g. one row of a three-row
        // selection, the full earlier selection is restored so a following drag or menu acts on
        // all of it.
        if (previousSelection.containsAll(currentSelection)) {
            treeView.setSelectionPaths(previousSelection);
        }

        if (treeView.isEditing()) {
            treeView.getCellEditor().cancelCellEditing();
        }

        // Also cancels any edit in progress, so pressing elsewhere discards the uncommitted text.
        if (!isConsumeMouse()) {
            e.consume();
        }
    }

    /**
     * Commits the paths from the press as the new baseline; a release over empty space clears both
     * the selection and that baseline.
     */
    public void mouseReleased(MouseEvent e) {
        previousSelection.clear();
        previousSelection.addAll(currentSelection);

        if (treeView.getObjectAt(e.getX(), e.getY()) == null) {
            treeView.clearSelection();
            treeView.repaint();
            previousSelection.clear();
        }
    }

    /**
     * Double clicks are handled first and end processing; single clicks on empty space only
     * repaint.
     */
    public void mouseClicked(MouseEvent e) {
        if (CommandController.busy) {
            return;
        }
        
        if (isDoubleClick(e)) {
            handleDoubleClick(e);
            return;
        }
        
        Object clickedObject = treeView.getObjectAt(e.getX(), e.getY());
        if (clickedObject == null) {
            treeView.repaint();
            return;
        }
        if (!MouseButtonUtil.isLeftButton(e)) {
            return;
        }

        if (MouseButtonUtil.isPopupTrigger(e)) {
            return;
        }

        // stop Edit when click other row
        if (diagramView.getActiveView() instanceof AliasView) {
            ElementTreeView elementView = ((AliasView) diagramView.getAliasView()).getAliasTable();
            if (elementView != null) {
                int row = elementView.getEditingRow();
                int col = elementView.getEditingColumn();

                // A row or column of -1 means the alias table is not editing; otherwise stopping
                // the editor commits its value before the tree selection changes.
                if (row != -1 && col != -1) {
                    elementView.getCellEditor(row, col).stopCellEditing();
                }
            }
        }
        
        // Compares by identity; a match means the clicked item is already selected, so the menu
        // opens without changing the selection.
        TreePath[] path = treeView.getSelectionPaths();
        boolean bMenu = false;
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                if (path[i] == clickedObject) {
                    showPopupMenu(e);
                    bMenu = true;
                    break;
                }
            }
        }
        // An unselected item replaces the selection unless Ctrl or Shift is held, in which case it
        // is added to it, and the menu then opens for the new selection.
        if (!bMenu) {
            if (!e.isControlDown() && !e.isShiftDown()) {
                // The object isn't selected.  Clear other selected objects.
                treeView.clearSelection();
            }
            treeView.addToSelection(clickedObject);
            showPopupMenu(e);
        }
    }

    /**
     * Nothing is shown when the active view has no popup provider; otherwise the project view is
     * brought forward before the menu opens at the click point.
     */
    protected void showPopupMenu(MouseEvent e) {
        PopupMenuProvider handler = diagramView.getActiveView()
                .getPopupMenuProvider();
        if (handler != null) {
            diagramView.showView();
            JPopupMenu menu = handler.getPopupMenu();
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Counts as a double click only with no modifiers and the primary button, at a click count of
     * 2 or more.
     */
    private boolean isDoubleClick(MouseEvent event) {
        return !MouseButtonUtil.hasModifiers(event)
                && MouseButtonUtil.isPrimaryButton(event)
                && event.getClickCount() >= 2;
    }

    protected void handleDoubleClick(MouseEvent event) {
        openSelected(event);
    }

    private void openSelected(MouseEvent event) {
        Object object;
        
        // Prefers the first path recorded at the last press over the item under the pointer, so a
        // double click on a multi-selection opens its first path.
        if (!currentSelection.isEmpty()) {
            object = currentSelection.get(0);
        } else {
            object = treeView.getObjectAt(event.getX(), event.getY());
        }
        
        if (object == null) {
            treeView.repaint();
            return;
        }
        
        Object model = treeView.getModelOf(object);
        if (model instanceof Diagram) {
            Diagram diagram = (Diagram) model;
            if (diagram == null) {
                return;
            }
            // A diagram that has no editing domain is not opened.
            EditingDomain editingDomain = AdapterFactoryEditingDomain.getEditingDomainFor(diagram);
            if (editingDomain == null) {
                return;
            }
            
            // Table views go to the matrix editor; every other diagram opens in the diagram editor
            // with default view options.
            if (diagram instanceof TableView) {
                openTableEditor(event, diagram);
            } else {
                openDiagramEditor(event,
                        new EditorInput(diagram, new DefaultViewOptions()));
            }
        } else if ((model instanceof Classifier)
                || (model instanceof Property)
                || (model instanceof Operation)
                || (model instanceof org.eclipse.uml2.uml.Package)) {
            // Classifiers, properties, operations and packages are not opened; the tree is only
            // repainted.
            treeView.repaint();
        } else if (model instanceof MMTopicShape) {
            OpenModelFromPrjCommand openModelCmd = new OpenModelFromPrjCommand();
            // Mind-map topics are opened by passing their EMF URI as text to the open-model
            // command.
            openModelCmd.setUri(EcoreUtil.getURI((MMTopicShape) model).toString());
            CommandEvent openModelEvent = new CommandEvent(event.getSource(), event.getID(), 
                    "OpenModelFromPrj", openModelCmd, event.getModifiers());
            execute(openModelEvent);
        }
    }

    protected void openDiagramsFromKey(KeyEvent event) {
        OpenDiagramsFromPrjCommand openDiagramsFromPrjCommand = new OpenDiagramsFromPrjCommand();
        CommandEvent openDiagramsFromPrjEvent = new CommandEvent(event.getSource(), event.getID(), 
                "OpenDiagramsFromPrj", openDiagramsFromPrjCommand, event.getModifiers());
        execute(openDiagramsFromPrjEvent);
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * The branches are tested in order and only the first match runs; delete-from-diagram requires
     * no modifiers at all, while delete and hyperlink require the platform menu-shortcut modifier
     * in the event's modifiers.
     */
    public void keyPressed(KeyEvent event) {
        int menuActivationMask = Toolkit.getDefaultToolkit()
                .getMenuShortcutKeyMask();

        if (event.getKeyCode() == KeyBindings.getKeyCode(Resources
                .getDiagramViewBundle(), "diagramview.action.start_editing_node.key")) {
            startEditing(event);
            event.consume();

        } else if (event.getModifiers() == 0
                && menuActivationMask != 0
                && event.getKeyCode() == KeyBindings.getKeyCode(Resources
                        .getProjectViewBundle(),
                        "projectview.popupmenu.item.delete_from_diagram.key")) {
            deleteFromDiagram(event);
            event.consume();

        } else if ((event.getModifiers() & menuActivationMask) != 0
                && event.getKeyCode() == KeyBindings.getKeyCode(Resources
                        .getProjectViewBundle(),
                        "projectview.popupmenu.item.delete.key")) {
            deleteModel(event);
            event.consume();

        } else if ((event.getModifiers() & menuActivationMask) != 0
                && event.getKeyCode() == KeyBindings.getKeyCode(Resources
                        .getDiagramViewBundle(),
                        "diagramview.popupmenu.edit_hyperlink.key")) {
            openHyperlinkInfo(event);
            event.consume();

        } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // Only records the press; the diagrams are opened on the matching key release.
            enterPressed = true;
        }
    }

    protected void deleteFromDiagram(KeyEvent event) {
    }

    /**
     * Brings the project view forward, then sends the delete command for the current selection.
     */
    protected void deleteModel(KeyEvent event) {
        diagramView.showView();
        DeleteModelFromPrjCommand cmd = new DeleteModelFromPrjCommand();
        execute(new CommandEvent(event.getSource(), event.getID(), "DeleteModelFromPrj", cmd, event.getModifiers()));
    }

    /**
     * Runs the hyperlink action directly through actionPerformed rather than through execute.
     */
    protected void openHyperlinkInfo(KeyEvent event) {
        diagramView.showView();
        DalvavoAction edhiAct = new DalvavoAction("HyperlinkInfoFromPrj");
        edhiAct.actionPerformed(new ActionEvent(event.getSource(), event.getID(), 
                edhiAct.getCommandName(), event.getModifiers()));
    }

    public void keyReleased(KeyEvent event) {
        super.keyReleased(event); 

        // Enter opens diagrams only when this mode saw its press and no edit ended in between, so
        // the Enter that confirms a rename does not also open diagrams.
        if (event.getKeyCode() == KeyEvent.VK_ENTER && enterPressed) {
            enterPressed = false;
            openDiagramsFromKey(event);
        }

        // Keyboard selection changes become the baseline for the next mouse press, just as
        // mouseReleased does for clicks.
        TreePath path[] = treeView.getSelectionPaths();

        previousSelection.clear();
        if (path != null && path.length != 0) {
            previousSelection.addAll(Arrays.asList(path));
        }
    }

    /**
     * Only a non-root path whose unwrapped model is not locked is put into editing.
     */
    private void startEditing(KeyEvent event) {
        TreePath path = getFirstSelectedPath();
        if (path == null || !isEditable(path.getLastPathComponent())) {
            return;
        }

        treeView.startEditing(path);
    }

    /**
     * Anything that is not an EObject is editable; an EObject is editable unless EcoreEditGuard
     * reports it locked.
     */
    private boolean isEditable(Object selectedItem) {
        Object uwrd = AdapterFactories.unwrap(selectedItem);

        return !(uwrd instanceof EObject) || !EcoreEditGuard.isLocked((EObject) uwrd);
    }

    public void editingCanceled(ChangeEvent e) {
        enterPressed = false;
        applyEditedName(e);
        treeView.repaint();
    }

    /**
     * Stopping and cancelling are handled alike, so the edited value is applied in both cases.
     */
    public void editingStopped(ChangeEvent e) {
        editingCanceled(e);
    }

    private void applyEditedName(ChangeEvent e) {
        // Name cell editors are skipped here; for all other editors the edit is turned into a
        // rename command.
        if (treeView.getCellEditor() instanceof NameCellEditor) {
            return;
        }

        String oldName = "";
        
        // Flushes any pending edit, and assumes the event source is a DefaultCellEditor.
        treeView.flushEditing();
        DefaultCellEditor cellEdit = (DefaultCellEditor) e.getSource();

        TreePath path = getFirstSelectedPath();
        if (path == null) {
            return;
        }
        
        EObject element = toEObject(treeView.getModelOf(path));
            
        ModifyNameCommand modifyNameCmd = createModifyNameCommand();
        String newName = cellEdit.getCellEditorValue().toString();
        // When both name and ID are shown for a use case, the text up to the first colon is
        // removed, e.g. "UC1:Login" becomes "Login"; text with no colon is kept whole because
        // indexOf gives -1 and substring(0) returns the full text.
        if (isShowName() && isShowId() && isUseCase(element)) {
            newName = newName.substring(newName.indexOf(":") + 1);
        }

        // When only IDs are shown, an empty edit falls back to the element's current name, so
        // clearing the field does not blank the name; for a diagram the UMLDiagram name is the one
        // used.
        if (!isShowName() && isShowId() && (newName == null || newName.equals(""))) {

            if (element instanceof NamedElement) {
                newName = NamedElement.class.cast(element).getName();
            }
            if (element instanceof UMLDiagram) {
                newName = UMLDiagram.class.cast(element).getName();
            }
        }
        
        modifyNameCmd.setName(newName);
        modifyNameCmd.setElement(element);
        modifyNameCmd.setFromTree(true);

        modifyNameCmd.setOrigin("FromTree");
        CommandEvent commandEvent = new CommandEvent(e.getSource(), 0, "ModifyNameFromPrj", modifyNameCmd, 0);
        execute(commandEvent);
    }
    
    /**
     * Diagrams and named elements are used directly; any other model goes through the
     * resolveNamedElement hook, which returns null here.
     */
    private EObject toEObject(Object model) {
        if (model instanceof UMLDiagram) {
            return (EObject) UMLDiagram.class.cast(model); 
        }
        if (model instanceof NamedElement) {
            return (NamedElement) model;
        }
        return resolveNamedElement(model);
    }

    protected NamedElement resolveNamedElement(Object model) {
        return null;
    }

    /**
     * Loads the rename command class named by the configuration key and creates it by reflection;
     * it returns null when there is no config reader or when loading or creating the class fails.
     */
    protected ModifyNameCommand createModifyNameCommand() {
        ModifyNameCommand modifyNameCmd = null;
        ConfigReader conf = Resources.getConfigReader();
        if (conf != null) {
            try {
                String cmdName = conf.getString("jude.modify_name_manager");
                Class<?> cls = Class.forName(cmdName);
                modifyNameCmd = (ModifyNameCommand) cls.newInstance();
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }
        return modifyNameCmd;
    }

    /**
     * Returns the first selected path that has a parent, which skips the root, or null when no
     * such path is selected.
     */
    protected TreePath getFirstSelectedPath() {
        TreePath path[] = treeView.getSelectionPaths();
        if (path == null) {
            return null;
        }
        for (TreePath treePath : path) {
            if (treePath.getParentPath() != null) {
                return treePath;
            }
        }
        return null;
    }

    /**
     * A missing setting counts as showing names; IDs, by contrast, are shown only when their
     * setting reads true.
     */
    private boolean isShowName() {
        Object obj = AppSettings.instance.getValue("view.tree.show_name");

        if (obj == null) {
            return true;
        }
        return AppSettings.instance.getBoolean("view.tree.show_name");
    }

    private boolean isShowId() {
        return AppSettings.instance.getBoolean("view.tree.show_id");
    }

    /**
     * The EMF switch tries the most specific type first, so a use case returns true before the
     * classifier case applies; other listed kinds return false, and unlisted types yield null,
     * which is also treated as false.
     */
    private boolean isUseCase(EObject entry) {
        Boolean result = new UMLSwitch<Boolean>() {
            @Override
            public Boolean caseUseCase(UseCase object) {
                return true;
            }
            
            @Override
            public Boolean caseClassifier(Classifier object) {
                return false;
            }
            
            @Override
            public Boolean caseArtifact(Artifact object) {
                return false;
            }
            
            @Override
            public Boolean caseComponent(Component object) {
                return false;
            }
            
            @Override
            public Boolean caseDataType(DataType object) {
                return false;
            }
            
            @Override
            public Boolean caseNode(Node object) {
                return false;
            }
            
            @Override
            public Boolean caseSignal(Signal object) {
                return false;
            }
        }.doSwitch(entry);
        
        if (result == null) {
            return false;
        }
        return result;
    }

    public void setTreeView(TreeWidget treeView) {
        this.treeView = treeView;
    }

    /**
     * Controls whether mousePressed consumes the press; consuming happens when this is false.
     */
    public void setConsumeMouse(boolean consumeMouse) {
        this.consumeMouse = consumeMouse;
    }

    public boolean isConsumeMouse() {
        return consumeMouse;
    }

    /**
     * Sends the table as an OpenMatrixEditor command, carrying over the mouse event's source, ID
     * and modifiers.
     */
    private void openTableEditor(MouseEvent event, Diagram tableModel) {
        OpenTableEditorCommand openTableCmd = new OpenTableEditorCommand();
        openTableCmd.setDiagram(tableModel);
        execute(new CommandEvent(event.getSource(), event.getID(), "OpenMatrixEditor", openTableCmd, event.getModifiers()));
    }

    /**
     * Sends the editor input as an OpenDiagramEditor command with the mouse event's source, ID and
     * modifiers.
     */
    protected void openDiagramEditor(MouseEvent event, EditorInput diagramElement) {
        OpenDiagramEditorCommand openDiagramCmd = new OpenDiagramEditorCommand();
        openDiagramCmd.setInput(diagramElement);
        execute(new CommandEvent(event.getSource(), event.getID(), "OpenDiagramEditor", openDiagramCmd, event.getModifiers()));
    }
}
