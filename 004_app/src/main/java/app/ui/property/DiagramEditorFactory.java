/*
 * Creates diagram editors and equips them with interaction modes, key bindings, a tool palette and
 * the default drawing tool. createDiagramEditor instantiates and initializes the editor, then,
 * outside standalone mode, configureEditor attaches the palette and continues to the base class's
 * initEditor. A locked diagram makes the editor selection-only, which gives it no palette and no
 * keybinding or direct-editing mode, just the default selection mode. applyModes attaches each
 * DiagramMode to the editor, applies the default tool and button style, and hands the list to the
 * editor's ModeController. Subclasses name the toolbar and the default-tool settings key per
 * diagram; both are null here.
 */
package app.ui.property;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.KeybindMode;
import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.widget.EditorWindow;
import net.dalvavo.golf.widget.ToolPalette;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.emf.common.ecore.DiagramLocks;
import net.dalvavo.jomt.jcontrol.ModeController;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jcontrol.mode.DirectEditingMode;
import net.dalvavo.jomt.jcontrol.mode.OverlayMapMode;
import net.dalvavo.jomt.jutil.FeatureFlags;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramEditorPeer;
import net.dalvavo.jomt.jview.Editor;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.model.InstanceFactory;
import net.dalvavo.ui.provider.IDiagramEditorFactory;

@Context(
		id = "ui.editor", //$NON-NLS-1$
		baseName = "net.dalvavo.ui.handler.messages", //$NON-NLS-1$
		classes = { EditorMenu.class })
public abstract class DiagramEditorFactory extends
        BaseEditorFactory<DiagramEditor> implements IDiagramEditorFactory {

    @Override
    public DiagramEditor createDiagramEditor(ProjectModel model,
            EditorWindow window) {

        // createEditor gets a fresh instance, initialize binds it to the project model and window,
        // and only non-standalone runs get the palette and base initialization.
        DiagramEditor obj = createEditor();
        obj.initialize(model, window);
        if (!AppContext.isStandalone()) {
            configureEditor(obj);
        }
        return obj;
    }

    protected DiagramEditor createEditor() {
        // The instance comes from InstanceFactory for this factory's runtime class and is cast to
        // DiagramEditor.
        DiagramEditor editor = (DiagramEditor) InstanceFactory.instance.newInstance(getClass());
        // the editor's actions, which its key bindings and popup run
        editor.setListenerFactory(new net.dalvavo.jomt.jview.DiagramActionManager());
        return editor;
    }

    protected void configureEditor(DiagramEditor obj) {
        obj.setToolPalette(createToolBarHandler(obj,
                isDefaultSelection(obj)));
        super.initEditor(obj);
    }

    protected boolean isDefaultSelection(DiagramEditor obj) {
        // A locked diagram makes the editor selection-only, which drops the palette and the
        // editing modes.
        return DiagramLocks.isLocked(obj.getDiagram());
    }

    protected void addModes(DiagramEditor obj, boolean selection) {
        List<Mode> list = createModes(obj,
                selection);
        // The overlay map mode is appended after the others when the saved pane list contains
        // "editor".
        if (isMapDisplayed(obj)) {
            list.add(new OverlayMapMode());
        }
        applyModes(obj, list);
    }

    protected boolean isMapDisplayed(DiagramEditor obj) {
        String panes = AppSettings.store
                .getString("basic.map.display_pane.selected");
        // Any saved pane value whose text contains "editor" turns the map on.
        return panes.contains("editor");
    }

    protected ToolPalette createToolBarHandler(
            DiagramEditor obj, boolean selection) {
        if (!selection) {
            String toolBarName = getToolBarName(obj.getDiagram());
            if (toolBarName != null) {
                JToolBar toolBar = obj.getToolBarManager()
                        .findToolBar(toolBarName);
                // Throws NullPointerException with message toolBar if the toolbar manager has no
                // toolbar of that name.
                return new ToolBarWidget(Objects.requireNonNull(
                        toolBar, "toolBar"));
            }
        }
        // Null for selection-only editors and whenever getToolBarName gives null, as it does here.
        return null;
    }

    protected String getToolBarName(Diagram diagram) {
        return null;
    }

    @Override
    protected List<Mode> createModes(
            DiagramEditor obj, boolean selection) {
        List<Mode> list = super.createModes(obj,
                selection);
        // Keybinding and direct-editing modes need the action map and are skipped for
        // selection-only editors; the default selection mode is appended in both cases.
        if (!selection) {
            Diagram diagram = obj.getDiagram();

            list.add(this.createKeybindMode(obj.getActionMap(),
                    diagram));
            list.add(new DirectEditingMode(obj.getActionMap()));
        }
        list.add(this.createDefaultSelectionMode());
        return list;
    }

    protected Mode createDefaultSelectionMode() {
        try {
            final String modeClassName = "net.dalvavo.jomt.jcontrol.mode.DefaultSelectionMode";

            // Loaded by class name at run time; any failure, such as a missing class or a
            // constructor error, becomes an UnsupportedOperationException carrying the cause.
            return (Mode) Class
                    .forName(
                            modeClassName)
                    .newInstance();
        } catch (Exception nf) {
            throw new UnsupportedOperationException(
                    "Failed to create DefaultSelectionMode", nf);
        }
    }

    protected void applyModes(DiagramEditor obj, List<Mode> list) {
        // DiagramModes are attached to the editor before the controller receives them.
        for (Mode mode : list) {
            if (mode instanceof DiagramMode) {
                ((DiagramMode) mode).attachView(obj);
            }
        }
        // The default tool and icon style are applied before setModes.
        applyKeybindings(obj);
        applyIconButtonStyle(obj);
        ModeController controller = obj.getModeController();
        controller.setModes(list.toArray(new Mode[list
                .size()]));
        // Turning off focus traversal keys on the canvas lets Tab and Shift+Tab reach it as key
        // events instead of moving focus.
        if (controller.getFocusOwner() instanceof CanvasHost) {
            ((CanvasHost) controller.getFocusOwner()).canvas
                    .setFocusTraversalKeysEnabled(false);
        }
    }

    protected void applyKeybindings(DiagramEditor obj) {
        // Applies the default drawing tool only; key strokes are bound separately in
        // createKeybindMode.
        String defaultTool = getDefaultTool(obj);
        applyLineTool(obj, defaultTool);
    }

    protected void applyLineTool(DiagramEditor obj,
            String defaultTool) {
        AppContext.viewControl.applyTool(obj, defaultTool);

        // Equality compares exact text, so other tools, such as the plain "line" default, leave
        // the peer mode and the toolbar layout enabled.
        if (defaultTool.equals("line_right_angle")
                || defaultTool
                        .equals("line_directed_right_angle")) {
            ((DiagramEditorPeer) (obj
                    .getPeer()))
                            .setModeEnabled(
                                    "ModifySetCenterPntMode",
                                    false);

            obj.getToolBarHolder().getLayout().setEnabled(false);
        }
    }

    protected String getDefaultTool(DiagramEditor obj) {
        // getEditorTool records the subclass's tool name on the editor even when it is null; a
        // non-null name is a settings key whose stored string is the tool, e.g. a key storing
        // "line_right_angle" selects that tool, and otherwise the tool is "line".
        String editorTool = getEditorTool(obj);
        if (editorTool != null) {
            return AppSettings.store.getString(editorTool);
        }
        return "line";
    }

    private String getEditorTool(DiagramEditor obj) {
        String defaultTool = getDefaultToolName(obj.getDiagram());
        obj.setDefaultTool(defaultTool);
        return defaultTool;
    }

    // Returns null here, so this base factory always starts with the plain line tool.
    protected String getDefaultToolName(Diagram diagram) {
        return null;
    }

    protected void applyIconButtonStyle(DiagramEditor obj) {
        boolean iconButton = AppSettings.store.getBoolean(
                "diagram.editor.icon_button");
        AppContext.viewControl.setIconButtons(obj, iconButton);
    }

    private KeybindMode createKeybindMode(
            Map<String, Action> actionMap, Diagram diagram) {
        // Each binding pairs a key-stroke string from the diagram messages, looked up by the
        // settings-style key, with an action from actionMap; ids are either literal names or
        // localized action names from the message bundles, so the map must use the same text.
        KeybindMode mode = new KeybindMode();
        bindAction(mode, actionMap,
                "diagramview.action.start_editing_node.key",
                "StartEditingNode");
        bindAction(
                mode,
                actionMap,
                "diagramview.popupmenu.attribute.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.create_attribute"));
        bindAction(
                mode,
                actionMap,
                "diagramview.popupmenu.method.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.create_method"));
        bindAction(
                mode,
                actionMap,
                "diagramview.popupmenu.enumeration_literal.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.create_enumeration_literal"));
        bindAction(
                mode,
                actionMap,
                "diagramview.popupmenu.add_stereotype.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.create_stereotype_from_prj"));
        bindAction(
                mode,
                actionMap,
                "diagramview.action.dgm_editor_pressed_enter.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.pressed_enter"));
        bindAction(
                mode,
                actionMap,
                "diagramview.action.default_selection_mode.key",
                Resources.judeMessages()
                        .getString(
                                "jude.default_selection_command_manager"));
        bindAction(mode, actionMap,
                "diagramview.action.toggle_font_bold.key",
                "ToggleFontBold");
        bindAction(mode, actionMap,
                "diagramview.action.toggle_font_italic.key",
                "ToggleFontItalic");
        bindAction(
                mode,
                actionMap,
                "diagramview.action.dgm_editor_move_up.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.move_up"));
        bindAction(
                mode,
                actionMap,
                "diagramview.action.dgm_editor_move_down.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.move_down"));
        bindAction(
                mode,
                actionMap,
                "diagramview.action.delete_from_diagram.key",
                Resources.diagramMessages()
                        .getString(
                                "diagram.editor.action.delete_from_diagram"));
        // Delete-from-model is bound only for keymap type "T".
        if (Resources.keymapType().equals("T")) {
            bindDeleteFromModel(actionMap, mode);
        }
        // The hyperlink binding is added only when the feature flag enables hyperlinks.
        if (FeatureFlags.isHyperlinkEnabled()) {
            bindAction(mode, actionMap,
                    "diagramview.popupmenu.edit_hyperlink.key",
                    "HyperlinkInfoFromDgm");
        }

        return mode;
    }

    private void bindDeleteFromModel(
            Map<String, Action> actionMap,
            KeybindMode mode) {
        String id = "DeleteFromModel";
        Action action = actionMap.get(id);
        // Falls back to a new DalvavoAction with the same id when the map has none, so the key
        // stroke is still bound.
        if (action == null) {
            action = new DalvavoAction(id);
        }
        bindKey(mode,
                "diagramview.popupmenu.delete_from_model.key",
                action);
    }

    private void bindAction(KeybindMode mode,
            Map<String, Action> actionMap, String key, String actionId) {
        bindKey(mode, key, actionMap.get(actionId));
    }

    private void bindKey(KeybindMode mode, String key,
            Action action) {
        // The key is resolved against the diagram messages to get the stroke text.
        bindKeyStroke(mode, action,
                Resources.diagramMessages()
                        .getString(key));
    }

    private void bindKeyStroke(KeybindMode mode,
            Action action, String keyStroke) {
        // A missing stroke string binds nothing.
        if (keyStroke != null) {
            // On macOS the first "control" becomes "meta", a meta stroke's first "released"
            // becomes "pressed", and the first "DELETE" becomes "BACK_SPACE"; e.g. "control
            // released DELETE" ends as "meta pressed BACK_SPACE".
            if (Resources.isMac()) {
                String newStroke = keyStroke.replaceFirst(
                        "control",
                        "meta");
                if (newStroke
                        .indexOf("meta") >= 0) {
                    newStroke = newStroke.replaceFirst(
                            "released",
                            "pressed");
                }
                keyStroke = newStroke.replaceFirst(
                        "DELETE", "BACK_SPACE");
            }
            KeyStroke stroke = KeyStroke
                    .getKeyStroke(keyStroke);
            // KeyStroke.getKeyStroke returns null for text it cannot parse, so such strokes are
            // dropped without notice.
            if (stroke != null) {
                mode.bind(stroke,
                        action);
            }
        }
    }

    protected void applyEditorModes(Editor obj,
            List list) {
        // These Editor-typed hooks cast to DiagramEditor, so they throw ClassCastException for any
        // other editor type.
        applyModes((DiagramEditor) obj, list);
    }

    protected void installModes(Editor obj,
            boolean selection) {
        addModes((DiagramEditor) obj, selection);
    }

    protected boolean isSelectionOnly(
            Editor obj) {
        return isDefaultSelection((DiagramEditor) obj);
    }

    @Override
    protected void initEditor(Editor obj) {
        // Routes the base initialization through configureEditor so the palette is set first;
        // configureEditor then calls the base initEditor, not this override, so there is no
        // recursion.
        this.configureEditor((DiagramEditor) obj);
    }
}
