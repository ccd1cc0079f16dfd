package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.CanvasHost;
import app.ModeToolbars;
import app.ui.property.Resources;
import app.ui.property.ShapeCommands;

import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import net.dalvavo.golf.control.Mode;
import net.dalvavo.golf.control.ModeCommand;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramEditorPeer;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.ui.listener.DiagramDropTargetListener;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazily created singleton. It builds ModeCommands from mode names by reflection and keeps the
 * diagram drop target listeners.
 */
public class ModeController {

    /**
     * Mode names without a dot are resolved as classes in this package.
     */
    private static final String MODE_PACKAGE = "net.dalvavo.jomt.jcontrol.mode";

    private static ModeController instance;
    private List<DropTargetListener> dropTargetListeners = new ArrayList<DropTargetListener>();
    private List<DropTargetListener> serviceDropTargetListeners;

    /**
     * Editors that already have the line-style action listener of applyTool.
     */
    private static final Set<DiagramEditor> toolListenerEditors =
            Collections.newSetFromMap(new WeakHashMap<DiagramEditor, Boolean>());

    /**
     * The editor whose input modes this controller holds, or null for the shared instance, which
     * works on the active editor.
     */
    private DiagramEditor owner;

    /**
     * The input modes of the owner's canvas, in the order they get the events.
     */
    private Mode[] modes = new Mode[0];

    private ModeController() {
    }

    /**
     * A controller for the input modes of one editor.
     */
    public ModeController(DiagramEditor owner) {
        this.owner = owner;
    }

    private DiagramEditor getEditor() {
        if (owner != null) {
            return owner;
        }
        return AppContext.diagramView == null ? null : AppContext.diagramView.getDiagramEditor();
    }

    /**
     * Hands the canvas input to the modes: the modes set before are taken off the canvas, and the
     * new ones are added in order, so the first mode gets each event first.
     */
    public void setModes(Mode[] newModes) {
        Component canvas = getCanvasComponent();
        if (canvas != null) {
            for (Mode mode : modes) {
                canvas.removeKeyListener(mode);
                canvas.removeMouseListener(mode);
                canvas.removeMouseMotionListener(mode);
                canvas.removeMouseWheelListener(mode);
            }
        }
        modes = newModes == null ? new Mode[0] : newModes.clone();
        if (canvas != null) {
            for (Mode mode : modes) {
                canvas.addKeyListener(mode);
                canvas.addMouseListener(mode);
                canvas.addMouseMotionListener(mode);
                canvas.addMouseWheelListener(mode);
            }
        }
    }

    /**
     * The component that takes the focus for the editor's canvas: the panel holding the canvas
     * when there is one, else the canvas itself; null while the editor has no canvas.
     */
    public Component getFocusOwner() {
        Component canvas = getCanvasComponent();
        if (canvas != null && canvas.getParent() instanceof CanvasHost) {
            return canvas.getParent();
        }
        return canvas;
    }

    private Component getCanvasComponent() {
        DiagramEditor editor = getEditor();
        if (editor == null || editor.getCanvas() == null) {
            return null;
        }
        return editor.getCanvas().getComponent();
    }

    /**
     * True when the named mode is the editor's active mode, or one of its input modes. A mode is
     * named by its class name, simple or fully qualified.
     */
    public boolean isMode(String modeName) {
        if (modeName == null) {
            return false;
        }
        DiagramEditor editor = getEditor();
        if (editor != null && modeName.equals(getModeClassName(String.valueOf(editor.getModeCommandName())))) {
            return true;
        }
        for (Mode mode : modes) {
            if (modeName.equals(mode.getClass().getSimpleName()) || modeName.equals(mode.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    public static ModeController getInstance() {
        if (instance == null) {
            instance = new ModeController();
        }
        return instance;
    }

    /**
     * select Mode.
     */
    public void selectMode(String modeCommandName) {
        // Clears the selection and the widget, takes focus, then activates the mode and shows its
        // button.
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        ModelWidget widget = editor.getModelWidget();
        editor.getSelectionManager().reset();
        widget.clear();
        widget.updateWidget();
        widget.repaint();
        widget.requestFocus();
        activateMode(editor, modeCommandName, true);
    }

    public void setModeCommand(String modeCommandName) {
        // Same reset as selectMode, but without taking focus, and it binds the button as
        // "SetMode%" plus the name.
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        ModelWidget widget = editor.getModelWidget();
        editor.getSelectionManager().reset();
        widget.clear();
        widget.updateWidget();
        widget.repaint();
        activateModeCommand(editor, modeCommandName, true);
    }

    protected void activateMode(DiagramEditor editor, String modeName, boolean bindButton) {
        // The current command is cleared first. When no command is built, the editor keeps no
        // command and its mode name stays unchanged.
        editor.getCommandManager().clearCommand();
        ModeCommand command = createModeCommand(modeName, editor);
        if (command != null) {
            editor.getCommandManager().setCommand(command);
            editor.setModeName(modeName);
        }
        // With bindButton false, the default mode's button is shown instead of the requested one.
        if (bindButton) {
            selectActiveMode(modeName, editor);
        } else {
            selectActiveMode(getDefaultModeCommand(), editor);
        }
    }

    private String getDefaultModeCommand() {
        return Resources.getResourceBundle().getString("jude.default_selection_command_manager");
    }

    protected void activateModeCommand(DiagramEditor editor, String modeName, boolean bindButton) {
        editor.getCommandManager().clearCommand();
        ModeCommand command = createModeCommand(modeName, editor);
        if (command != null) {
            editor.getCommandManager().setCommand(command);
            editor.setModeName(modeName);
        }
        if (bindButton) {
            selectActiveMode("SetMode%" + modeName, editor);
        } else {
            selectActiveMode(getDefaultModeCommand(), editor);
        }
    }

    /**
     * Switches the current diagram back to the default mode unless <code>flag</code> is set
     * or the mode tool bar is locked.
     */
    public void setModeLocked(boolean flag) {
        DiagramEditor de = AppContext.diagramView.getDiagramEditor();
        if (de == null) {
            return;
        }
        // Reads the lock state from the peer under the key "diagramview.modetoolbar.lock".
        boolean isLocked = ((DiagramEditorPeer) de.getPeer()).isLocked("diagramview.modetoolbar.lock");
        if (!flag && !isLocked) {
            activateMode(de, getDefaultModeCommand(), false);
        }
    }

    private void selectActiveMode(String modeName, DiagramEditor editor) {
        ((DiagramEditorPeer) editor.getPeer()).setActiveMode(modeName);
    }

    /**
     * Returns null for a null or default name, for a class that fails to load or instantiate
     * (logged), and for an object that is not a ModeCommand. For example, "LineMode%abc" loads
     * net.dalvavo.jomt.jcontrol.mode.LineMode with pending text "abc".
     */
    private ModeCommand createModeCommand(String modeName, DiagramEditor editor) {
        if (modeName == null) {
            return null;
        }
        if (modeName.equals(getDefaultModeCommand())) {
            return null;
        }
        // A dot anywhere, even in the argument after '%', stops the package prefix, so the class
        // name must then be fully qualified.
        String cname = modeName.indexOf(".") == -1 ? MODE_PACKAGE + "." + modeName : modeName;
        Object obj = null;
        try {
            Class cl = Class.forName(getModeClassName(cname));
            if (cl == null) {
                return null;
            }
            // The mode class needs an accessible no-argument constructor.
            obj = cl.newInstance();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            return null;
        }
        ModeCommand command = null;
        if (obj instanceof ModeCommand) {
            command = (ModeCommand) obj;
        } else {
            return null;
        }
        // Only a DiagramMode gets the editor and the pending text. The pending text is null when
        // the name has no '%'.
        if (obj instanceof DiagramMode) {
            DiagramMode diagramMode = (DiagramMode) obj;
            diagramMode.attachView(editor);
            String pendingText = getModeArgument(cname);
            diagramMode.setPendingText(pendingText);
        }
        return command;
    }

    private String getModeClassName(String modeName) {
        // Returns the text before the first '%', or the whole name when there is none.
        int index = modeName.indexOf('%');
        if (0 <= index) {
            return modeName.substring(0, index);
        }
        return modeName;
    }

    private String getModeArgument(String modeName) {
        // Returns the text after the first '%', which may be empty, or null when there is no '%'.
        int index = modeName.indexOf('%');
        if (0 <= index) {
            return modeName.substring(index + 1);
        }
        return null;
    }

    public ModeCommand getCurrentModeCommand(DiagramEditor editor) {
        // Builds a new command on every call, not the one held by the command manager.
        return createModeCommand(editor.getModeCommandName(), editor);
    }

    /**
     * Each line-style action stores its style in preferences, keyed by the editor's frame key.
     * Action commands not listed are ignored.
     */
    public void applyTool(final DiagramEditor editor, String modeName) {
        if (editor == null) {
            return;
        }
        editor.setCurrentModeName(modeName);
        ModeToolbars.forDiagram(editor.getDiagram()).select(ShapeCommands.forMode(modeName));

        if (!toolListenerEditors.add(editor)) {
            return;
        }
        editor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shadows the modeName parameter. The preference key is the frame key, not the
                // name passed in.
                final String modeName = ModeController.getModeName(editor);
                if (modeName == null) {
                    return;
                }
    
                String saveLine = null;
                String actionCommand = e.getActionCommand();
                if (actionCommand.equals("*cLineMode")) {
                    saveLine = "line";
                } else if (actionCommand.equals("*cDirectedRightAngleLineMode")) {
                    saveLine = "line_directed_right_angle";
                } else if (actionCommand.equals("*cRightAngleLineMode")) {
                    saveLine = "line_right_angle";
                } else if (actionCommand.equals("*cCurveMode")) {
                    saveLine = "curve";
                } else if (actionCommand.equals("*cRightAngleCurveMode")) {
                    saveLine = "curve_right_angle";
                }
    
                if (saveLine == null) {
                    return;
                }
                AppSettings.preferences.setProperty(modeName, saveLine);
    
                ModeToolbars.forDiagram(editor.getDiagram()).select(ShapeCommands.forMode(saveLine));
            }
        });
    }

    private static String getModeName(DiagramEditor editor) {
        return editor.getFrameKey();
    }

    /**
     * set AutoScroll when autoscroll has changed.
     *
     * @param flag new AutoScroll flag
     */
    public void setAutoScroll(DiagramEditor editor, boolean flag) {
        if (editor != null) {
            editor.setAutoScroll(flag);
        }
    }

    /**
     * Gets AutoScroll flag about current diagram.
     */
    public boolean isAutoScroll() {
        boolean isAutoScroll = false;
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        if (editor != null) {
            isAutoScroll = editor.isAutoScroll();
        }
        return isAutoScroll;
    }

    /**
     * set snapping activation flag.
     *
     * @param flag new snapping activation flag
     */
    public void setGridSnap(DiagramEditor editor, boolean flag) {
        if (editor != null) {
            editor.setGridSnap(flag);
        }
    }

    /**
     * Gets grid snapping flag.
     */
    public boolean isGridSnap() {
        boolean isGridSnap = false;
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        if (editor != null) {
            isGridSnap = editor.isGridSnap();
        }
        return isGridSnap;
    }

    /**
     * set showing guide flag.
     *
     * @param flag new guide display flag
     */
    public void setShowGuides(DiagramEditor editor, boolean flag) {
        if (editor != null) {
            editor.setShowGuides(flag);
        }
    }

    /**
     * Gets guide displaying flag.
     */
    public boolean isShowGuides() {
        boolean isShowGuides = false;
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        if (editor != null) {
            isShowGuides = editor.isShowGuides();
        }
        return isShowGuides;
    }

    /**
     * select Mode with index.
     */
    public void selectIndexedMode(String indexedModeCommandName) {

        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        ModelWidget widget = editor.getModelWidget();
        editor.getSelectionManager().reset();
        widget.clear();
        widget.updateWidget();
        widget.repaint();
        activateIndexedMode(editor, indexedModeCommandName, true);
    }

    protected void activateIndexedMode(DiagramEditor editor, String indexedModeName, boolean bindButton) {
        // The argument must be "name$index", for example "LineMode$2", which gives mode "LineMode"
        // and button index 2. Without '$', substring throws, and a non-numeric index throws
        // NumberFormatException.
        int index = indexedModeName.indexOf("$");
        String modeName = indexedModeName.substring(0, index);
        int modeIndex = Integer.parseInt(indexedModeName.substring(index + 1));

        editor.getCommandManager().clearCommand();
        ModeCommand command = createModeCommand(modeName, editor);
        if (command != null) {
            editor.getCommandManager().setCommand(command);
            editor.setModeName(modeName);
        }

        if (bindButton) {
            setModeIndex(modeIndex, editor);
        } else {
            // An index of -1 is used when no button should be bound.
            setModeIndex(-1, editor);
        }

    }

    public void activateModeWithFlag(DiagramEditor editor, String modeName, boolean bindButton) {
        activateMode(editor, modeName, bindButton);
    }

    private void setModeIndex(int index, DiagramEditor editor) {
        ((DiagramEditorPeer) editor.getPeer()).setActiveIndex(index);
    }

    /**
     * @param flag set true if canvas flag active.
     */
    public void setCanvasFlag(DiagramEditor editor, boolean flag) {
        if (editor != null) {
            editor.setCanvasFlag(flag);
        }
    }

    /**
     * Gets CanvasFlag flag of current editor.
     */
    public boolean isCanvasFlag() {
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        boolean canvasFlag = false;
        if (editor != null) {
            canvasFlag = editor.isCanvasFlag();
        }
        return canvasFlag;
    }

    /**
     * Loads the DiagramDropTargetListener services on first use and returns all drop target listeners.
     */
    public List<DropTargetListener> getDropTargetListeners() {
        // Services are loaded once, injected with the project view's Eclipse context, and appended
        // after any listeners already added. The live list is returned.
        // The services take the project view's context, so they are loaded once there is one.
        if (serviceDropTargetListeners == null && AppContext.diagramView.getProjectView() != null) {
            ProjectView pv = AppContext.diagramView.getProjectView();
            IEclipseContext context = pv.getContextProvider().getContext();

            ServiceLoader<DiagramDropTargetListener> listeners = ServiceLoader.load(DiagramDropTargetListener.class);
            serviceDropTargetListeners = new ArrayList<DropTargetListener>();
            for (DiagramDropTargetListener listener : listeners) {
                ContextInjectionFactory.inject(listener, context);
                serviceDropTargetListeners.add(listener);
            }
            dropTargetListeners.addAll(serviceDropTargetListeners);
        }
        return dropTargetListeners;
    }

    /**
     * Removes the listeners that were loaded as services.
     */
    public void unloadDropTargetListeners() {
        // Only service-loaded listeners are uninjected and removed. Manually added ones stay, and
        // the next getDropTargetListeners call loads the services again.
        if (serviceDropTargetListeners == null) {
            return;
        }
        ProjectView pv = AppContext.diagramView.getProjectView();
        IEclipseContext context = pv.getContextProvider().getContext();
        for (DropTargetListener listener : serviceDropTargetListeners) {
            ContextInjectionFactory.uninject(listener, context);
        }
        dropTargetListeners.removeAll(serviceDropTargetListeners);
        serviceDropTargetListeners = null;
    }

    public void addDropTargetListener(DropTargetListener listener) {
        dropTargetListeners.add(listener);
    }

    public void removeDropTargetListener(DropTargetListener listener) {
        dropTargetListeners.remove(listener);
    }

    /**
     * Redraws the current diagram editor after a model change; does nothing when
     * <code>updateView</code> is false or no diagram editor is open.
     */
    public void refresh(boolean updateView) {
        if (!updateView || AppContext.diagramView == null) {
            return;
        }
        DiagramEditor editor = AppContext.diagramView.getDiagramEditor();
        if (editor != null) {
            editor.refreshView();
        }
    }

    /**
     * Redraws every open diagram editor; does nothing when <code>updateView</code> is false.
     */
    public void refreshAll(boolean updateView) {
        if (!updateView || AppContext.diagramView == null) {
            return;
        }
        for (DiagramEditor editor : AppContext.diagramView.getDiagramEditors()) {
            editor.refreshView();
        }
    }

    /**
     * Marks the open project as changed or saved.
     */
    public void setDirty(boolean dirty) {
        AppContext.PROJECT_STATE.setDirty(dirty);
    }

    /**
     * Shows the tool bar buttons of the editor as icons only (true) or with their text (false).
     * Buttons without an icon keep their text.
     */
    public void setIconButtons(DiagramEditor editor, boolean iconButtons) {
        if (editor == null || !(editor.getPeer() instanceof Container)) {
            return;
        }
        for (JToolBar toolBar : findToolBars((Container) editor.getPeer(), new ArrayList<JToolBar>())) {
            for (Component c : toolBar.getComponents()) {
                if (c instanceof AbstractButton && ((AbstractButton) c).getIcon() != null) {
                    ((AbstractButton) c).setHideActionText(iconButtons);
                }
            }
            toolBar.revalidate();
        }
    }

    private static List<JToolBar> findToolBars(Container container, List<JToolBar> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof JToolBar) {
                found.add((JToolBar) c);
            } else if (c instanceof Container) {
                findToolBars((Container) c, found);
            }
        }
        return found;
    }

    /**
     * Stops painting the component while it is changed programmatically; {@link #resume} paints
     * it again.
     */
    public static void suspend(Component component) {
        if (component != null) {
            component.setIgnoreRepaint(true);
        }
    }

    public static void resume(Component component) {
        if (component != null) {
            component.setIgnoreRepaint(false);
            component.repaint();
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(ModeController.class);

}
