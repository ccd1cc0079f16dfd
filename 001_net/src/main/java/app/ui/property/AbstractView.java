package app.ui.property;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import app.menu.handlers.EditorContainer;
import app.ui.InteractiveView;
import app.ui.ViewContext;

import net.dalvavo.golf.control.Controller;
import net.dalvavo.golf.control.InputMode;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.SelectionEvent;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.SelectionProvider;

/**
 * The base of the program's views. A view gets its peer from {@link #getViewContext()} when it is
 * made; subclasses name the peer by the kind they expect ({@link #peer}, {@link #controller},
 * {@link #viewComponent}, {@link #viewPeer} are the same object). The Swing side that shows the
 * view is set with {@link #setPeer}.
 * <p>
 * A view may hold child views. One child is the current one; the views that are shown are laid out
 * by {@link #viewLayout}.
 * <p>
 * A view is the context of its selection: it keeps the selection made in it and tells the views
 * listening to it when it changes. Binding to a widget is left to the peer.
 */
public abstract class AbstractView
        implements DockableView, ViewContext, FocusListener, WindowListener, ComponentListener {

    /** Lays out the child views that are shown. */
    public interface ViewLayout {
        void showViews(List<DockableView> views);
    }

    /** Told when an editor of the view becomes the active one. */
    public interface EditorListener {
        void editorActivated(Object editor);
    }

    protected ViewContext peer;

    protected ViewContext controller;

    protected ViewContext viewComponent;

    protected ViewContext viewPeer;

    /** For a view that is the peer of another view: the view it serves. */
    protected AbstractView delegate;

    /** The view that holds this one as a child, or null. */
    protected AbstractView viewManager;

    /** The current child view, or null. */
    protected DockableView activeView;

    /** By default every view given is told that it is shown. */
    protected ViewLayout viewLayout = new ViewLayout() {
        @Override
        public void showViews(List<DockableView> views) {
            for (DockableView view : views) {
                if (view instanceof AbstractView) {
                    ((AbstractView) view).viewShown();
                }
            }
        }
    };

    /** By default an activated editor that is a view is told so. */
    protected EditorListener editorListener = new EditorListener() {
        @Override
        public void editorActivated(Object editor) {
            if (editor instanceof AbstractView) {
                ((AbstractView) editor).activated();
            }
        }
    };

    /** The Swing component of the view, taken from its Swing side when that is set. */
    protected Component component;

    private ViewPeer componentPeer;

    /** The controllers that take the input of the view's component. */
    private Controller[] controllers = new Controller[0];

    /** The input modes that take the input of the view's component. */
    private InputMode[] inputModes = new InputMode[0];

    private final List<DockableView> views = new ArrayList<DockableView>();

    private SelectionResult selection = new SelectionResult();

    private final List<SelectionProvider> selectionViews = new ArrayList<SelectionProvider>();

    private boolean detachable = true;

    private boolean shown;

    private boolean listening;

    /** The window the view listens to, or null. */
    private Window listenedWindow;

    /** The tabbed pane that holds the editors of the view, one tab each; null until the Swing side sets it. */
    private EditorContainer container;

    protected AbstractView() {
        ViewContext made = getViewContext();
        peer = made;
        controller = made;
        viewComponent = made;
        viewPeer = made;
        if (made instanceof AbstractView) {
            ((AbstractView) made).delegate = this;
        } else if (made instanceof BasePeer) {
            ((BasePeer) made).view = this;
        }
    }

    /** Makes the peer of the view; by default the one createViewContext makes. */
    protected ViewContext getViewContext() {
        return createViewContext();
    }

    /** Makes the peer of the view; null for a view that has none. */
    protected ViewContext createViewContext() {
        return null;
    }

    // ---- the Swing side

    @Override
    public ViewPeer getPeer() {
        return componentPeer;
    }

    @Override
    public void setPeer(ViewPeer peer) {
        if (this.componentPeer != peer) {
            removeListeners();
        }
        uninstall(controllers);
        uninstall(inputModes);
        this.componentPeer = peer;
        Component peerComponent = componentOf(peer);
        if (peerComponent != null) {
            component = peerComponent;
        }
        install(controllers);
        install(inputModes);
    }

    /** Sets the Swing side and starts listening to its component. */
    @Override
    public void attachPeer(ViewPeer peer) {
        setPeer(peer);
        addListeners();
    }

    /**
     * Drops the Swing side: the view stops listening to its component and forgets it. The peer
     * the view acts through stays, so that it can be removed after this.
     */
    public void releasePeer() {
        removeListeners();
        uninstall(controllers);
        uninstall(inputModes);
        componentPeer = null;
        component = null;
    }

    /** The view that holds this one as a child, or null. */
    public AbstractView getOwner() {
        return viewManager;
    }

    /**
     * Makes the controllers take the mouse and key input of the view's component, in place of
     * those set before.
     */
    public void setControllers(Controller[] controllers) {
        uninstall(this.controllers);
        this.controllers = controllers != null ? controllers.clone() : new Controller[0];
        install(this.controllers);
    }

    /** The controllers stop taking the input of the view's component. */
    public void removeControllers() {
        uninstall(controllers);
        controllers = new Controller[0];
    }

    /**
     * Makes the modes take the mouse and key input of the view's component, in place of the modes
     * set before.
     */
    public void setInputModes(InputMode[] modes) {
        uninstall(inputModes);
        this.inputModes = modes != null ? modes.clone() : new InputMode[0];
        install(inputModes);
    }

    public InputMode[] getInputModes() {
        return inputModes.clone();
    }

    /** The component that takes the input: the widget's component, else the view's one. */
    protected Component getInputComponent() {
        Widget widget = asWidget();
        if (widget != null && widget.getComponent() != null) {
            return widget.getComponent();
        }
        return getViewComponent();
    }

    private void install(Object[] handlers) {
        Component target = getInputComponent();
        if (target == null) {
            return;
        }
        for (Object handler : handlers) {
            if (handler instanceof KeyListener) {
                target.addKeyListener((KeyListener) handler);
            }
            if (handler instanceof MouseListener) {
                target.addMouseListener((MouseListener) handler);
            }
            if (handler instanceof MouseMotionListener) {
                target.addMouseMotionListener((MouseMotionListener) handler);
            }
            if (handler instanceof MouseWheelListener) {
                target.addMouseWheelListener((MouseWheelListener) handler);
            }
        }
    }

    private void uninstall(Object[] handlers) {
        Component target = getInputComponent();
        if (target == null) {
            return;
        }
        for (Object handler : handlers) {
            if (handler instanceof KeyListener) {
                target.removeKeyListener((KeyListener) handler);
            }
            if (handler instanceof MouseListener) {
                target.removeMouseListener((MouseListener) handler);
            }
            if (handler instanceof MouseMotionListener) {
                target.removeMouseMotionListener((MouseMotionListener) handler);
            }
            if (handler instanceof MouseWheelListener) {
                target.removeMouseWheelListener((MouseWheelListener) handler);
            }
        }
    }

    /** The component of the given Swing side, or null. */
    private static Component componentOf(ViewPeer peer) {
        if (peer instanceof ComponentHolder2) {
            return ((ComponentHolder2) peer).getComponent();
        }
        if (peer instanceof ComponentWrapper) {
            return ((ComponentWrapper) peer).getComponent();
        }
        if (peer instanceof PresentationContext) {
            return ((PresentationContext) peer).component;
        }
        return null;
    }

    /** The component of the view: that of its Swing side, else the one the view set; or null. */
    public Component getViewComponent() {
        Component peerComponent = componentOf(componentPeer);
        if (peerComponent == null && peer instanceof ComponentHolder3) {
            // A view whose peer is made by its view context (the main window's) holds it there.
            peerComponent = ((ComponentHolder3) peer).getComponent();
        }
        if (peerComponent != null) {
            component = peerComponent;
        }
        return component;
    }

    /** Listens to the focus, the size and the window of the view's component. */
    public void addListeners() {
        Component component = getViewComponent();
        if (component == null || listening) {
            return;
        }
        component.addFocusListener(this);
        component.addComponentListener(this);
        Window window = SwingUtilities.getWindowAncestor(component);
        if (component instanceof Window) {
            window = (Window) component;
        }
        if (window != null) {
            window.addWindowListener(this);
            listenedWindow = window;
        }
        listening = true;
    }

    public void removeListeners() {
        Component component = getViewComponent();
        if (component == null || !listening) {
            return;
        }
        component.removeFocusListener(this);
        component.removeComponentListener(this);
        Window window = listenedWindow;
        listenedWindow = null;
        if (window != null) {
            window.removeWindowListener(this);
        }
        listening = false;
    }

    /** The window that shows the view, or null. */
    public Window getWindow() {
        Component component = getViewComponent();
        if (component instanceof Window) {
            return (Window) component;
        }
        return component == null ? null : SwingUtilities.getWindowAncestor(component);
    }

    /** Takes the tabbed pane the Swing side made for the view as the holder of its editors. */
    public void setContainer(EditorContainer container) {
        this.container = container;
    }

    public Object getComponentHolder() {
        return getPeer();
    }

    @Override
    public Object getHolder() {
        return getPeer();
    }

    @Override
    public Object getContent() {
        return getPeer();
    }

    @Override
    public Widget asWidget() {
        ViewPeer holder = getPeer();
        return holder instanceof Widget ? (Widget) holder : null;
    }

    /** The provider of the view's popup menu: the peer when it is one, otherwise none. */
    public PopupProvider getPopupProvider() {
        return peer instanceof PopupProvider ? (PopupProvider) peer : null;
    }

    public boolean isDetachable() {
        return detachable;
    }

    public void setDetachable(boolean detachable) {
        this.detachable = detachable;
    }

    // ---- child views

    /** Makes the view a child of this one. A view registered twice is held once. */
    public void registerView(DockableView view) {
        if (view == null) {
            return;
        }
        if (!views.contains(view)) {
            views.add(view);
        }
        if (view instanceof AbstractView) {
            ((AbstractView) view).viewManager = this;
        }
    }

    /** Drops the child view; when it was the current one there is no current view after. */
    public void unregisterView(DockableView view) {
        views.remove(view);
        if (view instanceof AbstractView && ((AbstractView) view).viewManager == this) {
            ((AbstractView) view).viewManager = null;
        }
        if (activeView == view) {
            activeView = null;
        }
    }

    public void insertView(DockableView view) {
        registerView(view);
    }

    public void addSubView(DockableView view) {
        registerView(view);
    }

    public void addChildView(DockableView view) {
        registerView(view);
    }

    /** Puts the view at the index among the children (at the end for an index out of range). */
    public void insertChildView(int index, DockableView view) {
        if (view == null) {
            return;
        }
        views.remove(view);
        views.add(index < 0 || index > views.size() ? views.size() : index, view);
        if (view instanceof AbstractView) {
            ((AbstractView) view).viewManager = this;
        }
    }

    public void removeChildView(DockableView view) {
        unregisterView(view);
    }

    /** The child views, in order; a copy. */
    @SuppressWarnings("rawtypes")
    public List getViews() {
        return new ArrayList<DockableView>(views);
    }

    public List<DockableView> getDockableViews() {
        return new ArrayList<DockableView>(views);
    }

    /** The child views that are shown. */
    public List<DockableView> getCurrentViews() {
        List<DockableView> current = new ArrayList<DockableView>();
        for (DockableView view : views) {
            if (!(view instanceof AbstractView) || ((AbstractView) view).isShown()) {
                current.add(view);
            }
        }
        return current;
    }

    public void clearViews() {
        for (DockableView view : new ArrayList<DockableView>(views)) {
            unregisterView(view);
        }
    }

    /** The current child view (of the type the caller expects), or null. */
    @SuppressWarnings("unchecked")
    public <V> V getCurrentView() {
        return (V) activeView;
    }

    /**
     * Makes the view the current child: the old current child is told it is deselected, the new
     * one that it is selected.
     */
    public void setCurrentView(DockableView view) {
        DockableView old = activeView;
        if (old == view) {
            return;
        }
        activeView = view;
        if (old != null) {
            old.onDeselected();
        }
        if (view != null) {
            view.onSelected();
        }
    }

    public void focusView(DockableView view) {
        setCurrentView(view);
        if (view instanceof AbstractView) {
            Component component = ((AbstractView) view).getViewComponent();
            if (component != null) {
                component.requestFocusInWindow();
            }
        }
    }

    public void activate(DockableView view) {
        focusView(view);
    }

    /** Tells the child views that the selection changed in the given view. */
    public void onSelectionChanged(AbstractView view) {
        for (DockableView child : new ArrayList<DockableView>(views)) {
            if (child instanceof AbstractView && child != view) {
                ((AbstractView) child).onSelectionChanged(view);
            }
        }
    }

    /** Removes the view: its children go, it stops listening and leaves its container. */
    public void remove() {
        clearViews();
        removeListeners();
        if (viewManager != null) {
            viewManager.unregisterView(this);
        }
    }

    // ---- the selection

    @Override
    public SelectionResult getSelection() {
        return selection;
    }

    /**
     * Keeps the selection (null for an empty one) and tells each listening view that is a view of
     * this kind.
     */
    public void setSelection(SelectionResult selection) {
        this.selection = selection == null ? new SelectionResult() : selection;
        SelectionEvent event = new SelectionEvent(this, this.selection);
        for (SelectionProvider listener : new ArrayList<SelectionProvider>(selectionViews)) {
            if (listener instanceof AbstractView && listener != this) {
                ((AbstractView) listener).selectionChanged(event);
            }
        }
    }

    @Override
    public void setSelection(Selection selection) {
        if (selection == null || selection instanceof SelectionResult) {
            setSelection((SelectionResult) selection);
        } else {
            setSelection(new SelectionResult(selection.getItems()));
        }
    }

    public void addListener(SelectionProvider listener) {
        if (listener != null && !selectionViews.contains(listener)) {
            selectionViews.add(listener);
        }
    }

    public void removeListener(SelectionProvider listener) {
        selectionViews.remove(listener);
    }

    /** The selection changed in another view: by default the children are told. */
    public void selectionChanged(SelectionEvent event) {
        if (event.getSource() instanceof AbstractView) {
            onSelectionChanged((AbstractView) event.getSource());
        }
    }

    // ---- binding to a widget, done by the peer

    @Override
    public void setListener(InteractiveView listener) {
        if (peer != null) {
            peer.setListener(listener);
        }
    }

    @Override
    public void attach(Widget widget) {
        if (peer != null) {
            peer.attach(widget);
        }
    }

    @Override
    public void detach() {
        if (peer != null) {
            peer.detach();
        }
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        if (peer != null) {
            peer.addSelectionListener(listener);
        }
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        if (peer != null) {
            peer.removeSelectionListener(listener);
        }
    }

    // ---- showing and activation

    public boolean isShown() {
        return shown;
    }

    public void viewShown() {
        shown = true;
    }

    public void viewHidden() {
        shown = false;
    }

    /**
     * The view became the active one: it becomes the current child of its container. A view that
     * cannot be detached (the main window's, which holds the others) is not one to choose.
     */
    public void activated() {
        if (viewManager != null && detachable) {
            viewManager.setCurrentView(this);
        }
    }

    public void deactivated() {
    }

    /** Makes the selection the view's own and hands it to the peer to show. */
    @Override
    public void select(Selection selection) {
        setSelection(selection);
        if (peer != null) {
            peer.setSelection(selection);
        }
    }

    @Override
    public void onSelected() {
        viewShown();
    }

    @Override
    public void onDeselected() {
    }

    /** The title: the "view.NAME.title" entry of the view resources, NAME the class's simple name. */
    @Override
    public String getTitle() {
        String name = getClass().getSimpleName();
        String title = Resources.getViewResources().getString("view." + name + ".title");
        return title == null ? name : title;
    }

    @Override
    public String getTooltip() {
        String tip = Resources.getViewResources().getString("view." + getClass().getSimpleName() + ".tooltip");
        return tip == null ? getTitle() : tip;
    }

    // ---- listeners of the Swing side

    @Override
    public void focusGained(FocusEvent e) {
        activated();
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
        activated();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        deactivated();
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
        viewShown();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        viewHidden();
    }
}
