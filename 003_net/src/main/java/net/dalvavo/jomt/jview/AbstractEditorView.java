package net.dalvavo.jomt.jview;

import app.ui.CompositeContainer;
import app.ui.ContextAdapter;
import app.ui.InteractiveView;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;

import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.golf.widget.Tool;
import net.dalvavo.golf.widget.WidgetEvent;
import net.dalvavo.golf.widget.WidgetSet;
import net.dalvavo.ui.model.AContext;

import org.eclipse.emf.ecore.EObject;

/**
 * Base of the editors shown in the editor area (diagram, table and matrix editors). It follows the
 * life cycle of its window (open, activate, deactivate, iconify), describes itself for printing
 * and tells which model objects it can show.
 */
public abstract class AbstractEditorView extends CompositeContainer {

    /**
     * Keeps the tool and the child view that the editor's widget events go to.
     */
    public static class WidgetAdapter {

        private Tool tool;

        private InteractiveView activeView;

        public void setTool(Tool tool) {
            this.tool = tool;
        }

        public Tool getTool() {
            return tool;
        }

        public void setActiveView(InteractiveView activeView) {
            this.activeView = activeView;
        }

        public InteractiveView getActiveView() {
            return activeView;
        }

        /** The tool at work as the mode's selected tool; null when there is none. */
        public app.SelectedTool getActiveTool() {
            return tool instanceof app.SelectedTool ? (app.SelectedTool) tool : null;
        }
    }

    /** The mode of the editor: its tool and the child view its widget events go to. */
    public WidgetAdapter getMode() {
        return widgetAdapter;
    }

    protected final WidgetAdapter widgetAdapter = new WidgetAdapter();

    /** The container this editor is a child of: the same as parent. */
    protected CompositeContainer parentView;

    private boolean active;

    private boolean iconified;

    /** The window the editor is shown in, or null while it is docked. */
    private WidgetWindow window;

    public WidgetWindow getWindow() {
        return window;
    }

    /** Called by the window that shows the editor. */
    public void setWindow(WidgetWindow window) {
        this.window = window;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Called when the editor's window is opened; the base editor has nothing to prepare.
     */
    public void onOpen() {
    }

    /**
     * Called when this editor has become the active one; the base editor does nothing more.
     */
    public void onActivate() {
    }

    /**
     * Called when this editor stops being the active one; the base editor does nothing more.
     */
    public void onDeactivate() {
    }

    /**
     * The window of this editor became active: the parent makes it its active child.
     */
    public void activated() {
        active = true;
        iconified = false;
        if (parent != null) {
            parent.setActiveChild(this);
        }
        onActivate();
    }

    /**
     * The window of this editor lost the activation.
     */
    public void deactivated() {
        active = false;
    }

    /**
     * The window of this editor was iconified; an iconified editor is not active.
     */
    public void onIconified() {
        iconified = true;
        active = false;
    }

    /**
     * A short text naming what the editor shows, such as the diagram name.
     */
    public abstract String getDescription();

    /**
     * The kind of the editor, as named in the messages of its context.
     */
    public abstract String getType();

    public abstract Map<String, Action> getActions();

    public abstract void setProperty(String key, String value);

    public abstract boolean canAdd(EObject element);

    public abstract boolean canRemove(EObject element);

    public abstract Printable getPrintable();

    public abstract List<Printable> getPrintables(PageFormat format);

    public abstract Printable getPageSetupPrintable();

    /**
     * The number of pages the editor prints on in the format; the same as getPageCount.
     */
    public int computePageCount(PageFormat format) {
        return getPageCount(format);
    }

    /**
     * The number of pages the editor prints on in the format: one, unless the editor spreads
     * over several.
     */
    public int getPageCount(PageFormat format) {
        return 1;
    }

    public abstract void setPageIndex(int pageIndex);

    private final SelectionModel selectionModel = new SelectionModel();

    /**
     * The model of the selection shown in this editor; the base editor keeps its own.
     */
    public SelectionModel getSelectionModel() {
        return selectionModel;
    }

    @Override
    public void setParent(CompositeContainer parent) {
        super.setParent(parent);
        this.parentView = parent;
    }

    /**
     * The tool whose widgets make up this editor's selection: the one set on the widget adapter.
     */
    protected Tool getTargetWidget() {
        return widgetAdapter.getTool();
    }

    /**
     * Lets the editor replace the selected widgets before they are handed on; the base editor
     * keeps them as they are.
     */
    protected WidgetSet filterBefore(WidgetSet widgetSet) {
        return widgetSet;
    }

    /**
     * Lets the editor transform a widget event before it is handled; the base editor keeps it.
     */
    protected WidgetEvent filterBefore(WidgetEvent event) {
        return event;
    }

    /**
     * Looks the key up in the messages of the editor's context, then in those of its ancestors.
     * The key itself comes back when no bundle holds it.
     */
    protected String getValue(String key) {
        ContextAdapter adapter = getResources();
        if (adapter != null && adapter.getTarget() instanceof AContext) {
            for (AContext context = (AContext) adapter.getTarget(); context != null; context = context.getParentContext()) {
                ResourceBundle bundle = context.getResourceBundle();
                if (bundle != null) {
                    try {
                        return bundle.getString(key);
                    } catch (MissingResourceException e) {
                        // try the parent context
                    }
                }
            }
        }
        return key;
    }
}
