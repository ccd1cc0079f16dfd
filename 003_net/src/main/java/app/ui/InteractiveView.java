/*
 * Binds a view to a Widget through a ComponentBinding presenter and passes AWT mouse and key
 * events through InputHandler modes. Every event method makes two passes over the same event
 * object: first the stack from topIndex down to 0, then the global array. Each pass stops once a
 * handler consumes the event, so a stacked mode that consumes an event also hides it from every
 * global mode. Key events go first to an optional KeybindMode that is created lazily. Selection is
 * always the shared empty selection, and remove() tears down keybinds, modes, resources and the
 * component in that order.
 */
package app.ui;

import jakarta.inject.Inject;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

import net.dalvavo.golf.control.InputHandler;
import net.dalvavo.golf.control.KeybindMode;
import net.dalvavo.golf.control.ReleaseTrap;
import net.dalvavo.golf.widget.EmptySelection;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jcontrol.SelectionListener;
import net.dalvavo.jomt.jview.SelectionProvider;
import net.dalvavo.golf.widget.Widget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches input events to its stacked modes (top first) and then to its global modes (last first).
 */
public class InteractiveView implements SelectionProvider {
    /**
     * Widget currently attached through the presenter; setComponent sets it and detachComponent
     * clears it.
     */
    protected Widget component;
    /**
     * Stored separately from component; here it is only set, read and cleared by remove().
     */
    private Widget widget;
    public ComponentBinding presenter;
    @Inject
    protected ContextAdapter resources;
    /**
     * The constructor that takes a parent also registers this view as that parent's child.
     */
    protected CompositeContainer parent;

    /**
     * Stack of modes whose top entry sits at topIndex.
     */
    private List<InputHandler> modes = new ArrayList<>();

    private InputHandler[] globalModes = null;
    /**
     * Stays equal to modes.size() - 1 only while the list changes through addMode and popMode;
     * editing the list returned by getModes directly puts the two out of step.
     */
    private int topIndex = -1;
    /**
     * Created by the first addKeybind and dropped by clearKeybinds.
     */
    private KeybindMode keybindMode = null;

    private static final Logger LOG = LoggerFactory.getLogger(InteractiveView.class);

    /**
     * createPresenter is called from here, so a subclass override runs before that subclass's own
     * field initialisers and constructor body.
     */
    public InteractiveView() {
        super();
        this.parent = null;
        ComponentBinding presenter = createPresenter();
        presenter.setListener(this);
        this.setPresenter(presenter);
    }

    /**
     * Factory hook for the presenter; by default it asks the ViewFactory singleton.
     */
    protected ComponentBinding createPresenter() {
        return ViewFactory.getInstance().createPresenter();
    }

    /**
     * The parent's addChild runs only after the default construction, including the presenter, has
     * finished.
     */
    public InteractiveView(CompositeContainer parent) {
        this();
        this.parent = parent;
        parent.addChild(this);
    }

    public ContextAdapter getResources() {
        return resources;
    }

    public void setParent(final CompositeContainer parent) {
        this.parent = parent;
    }

    public CompositeContainer getParent() {
        return this.parent;
    }

    public void setComponent(final Widget component) {
        this.component = component;
        // The presenter is told about the component each time one is set.
        this.presenter.attach(component);
    }

    public void detachComponent() {
        // The presenter lets go of the component before the reference is cleared.
        this.presenter.detach();
        this.component = null;
    }

    public Widget getComponent2() {
        return this.component;
    }

    /**
     * Pushes a mode on top of the stack, so it sees events before every mode added earlier; the
     * mode gets this view as its handler.
     */
    public void addMode(final InputHandler mode) {
        this.modes.add(mode);
        ++this.topIndex;
        mode.setHandler(this);
    }

    /**
     * Returns null on an empty stack. After two addMode calls topIndex is 1, so popMode returns
     * the second mode and leaves topIndex at 0.
     */
    public InputHandler popMode() {
        if (this.topIndex < 0) {
            return null;
        }
        final InputHandler top = this.modes.get(this.topIndex);
        this.modes.remove(this.topIndex--);
        return top;
    }

    /**
     * The array is kept as passed, so changes made to it later show up in dispatch; null means no
     * global modes.
     */
    public void setGlobalModes(final InputHandler[] modes) {
        this.globalModes = modes;
    }

    public void clearGlobalModes() {
        this.globalModes = null;
    }

    /**
     * With stack [A, B] (B on top) and globals [G1, G2], the order is B, A, G2, G1; if A consumes
     * the click, neither global mode sees it.
     */
    public void mouseClicked(final MouseEvent e) {
        this.clickModes(e);
        this.clickGlobalModes(e);
    }

    private void clickGlobalModes(final MouseEvent event) {
        // A null array skips the global pass.
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                // Consumption is checked before each handler, so an event that arrives already
                // consumed reaches no mode.
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.mouseClicked(event);
                if (event.isConsumed()) {
                    LOG.trace("mouseClicked consume mode:'{}'", mode);
                }
            }
        }
    }

    private void clickModes(final MouseEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mouseClicked(event);
            if (event.isConsumed()) {
                LOG.trace("mouseClicked consume mode:'{}'", mode);
            }
        }
    }

    public void mousePressed(final MouseEvent event) {
        // While this flag is set, presses reach no mode at all; releases, clicks and moves are not
        // filtered by it.
        if (ReleaseTrap.inputBlocked) {
            return;
        }
        this.pressModes(event);
        this.pressGlobalModes(event);
    }

    private void pressGlobalModes(final MouseEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.mousePressed(event);
                if (event.isConsumed()) {
                    LOG.trace("mousePressed consume mode:'{}'", mode);
                }
            }
        }
    }

    private void pressModes(final MouseEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mousePressed(event);
            if (event.isConsumed()) {
                LOG.trace("mousePressed consume mode:'{}'", mode);
            }
        }
    }

    /**
     * Unlike mousePressed, releases are not held back by the input-blocked flag.
     */
    public void mouseReleased(final MouseEvent event) {
        this.releaseModes(event);
        this.releaseGlobalModes(event);
    }

    private void releaseGlobalModes(final MouseEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                // Only the release and drag passes over the global modes log before each handler
                // runs as well as after a consume.
                LOG.trace("mouseReleased start mode:'{}'", mode);
                mode.mouseReleased(event);
                if (event.isConsumed()) {
                    LOG.trace("mouseReleased consume mode:'{}'", mode);
                }
            }
        }
    }

    private void releaseModes(final MouseEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mouseReleased(event);
            if (event.isConsumed()) {
                LOG.trace("mouseReleased consume mode:'{}'", mode);
            }
        }
    }

    public void mouseEntered(final MouseEvent event) {
        this.enterModes(event);
        this.enterGlobalModes(event);
    }

    private void enterGlobalModes(final MouseEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.mouseEntered(event);
                if (event.isConsumed()) {
                    LOG.trace("mouseEntered consume mode:'{}'", mode);
                }
            }
        }
    }

    private void enterModes(final MouseEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mouseEntered(event);
            if (event.isConsumed()) {
                LOG.trace("mouseEntered consume mode:'{}'", mode);
            }
        }
    }

    public void mouseExited(final MouseEvent event) {
        this.exitModes(event);
        this.exitGlobalModes(event);
    }

    private void exitGlobalModes(final MouseEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.mouseExited(event);
                if (event.isConsumed()) {
                    LOG.trace("mouseExited consume mode:'{}'", mode);
                }
            }
        }
    }

    private void exitModes(final MouseEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mouseExited(event);
            if (event.isConsumed()) {
                LOG.trace("mouseExited consume mode:'{}'", mode);
            }
        }
    }

    public void mouseDragged(final MouseEvent event) {

        this.dragModes(event);
        this.dragGlobalModes(event);
    }

    private void dragGlobalModes(final MouseEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                LOG.trace("mouseDragged start mode:'{}'", mode);
                mode.mouseDragged(event);
                if (event.isConsumed()) {
                    LOG.trace("mouseDragged consume mode:'{}'", mode);
                }
            }
        }
    }

    private void dragModes(final MouseEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mouseDragged(event);
            if (event.isConsumed()) {
                LOG.trace("mouseDragged consume mode:'{}'", mode);
            }
        }
    }

    public void mouseMoved(final MouseEvent event) {
        this.moveModes(event);
        this.moveGlobalModes(event);
    }

    private void moveGlobalModes(final MouseEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.mouseMoved(event);
                if (event.isConsumed()) {
                    LOG.trace("mouseMoved consume mode:'{}'", mode);
                }
            }
        }
    }

    private void moveModes(final MouseEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mouseMoved(event);
            if (event.isConsumed()) {
                LOG.trace("mouseMoved consume mode:'{}'", mode);
            }
        }
    }

    public void mouseWheelMoved(final MouseWheelEvent event) {
        this.wheelModes(event);
        this.wheelGlobalModes(event);
    }

    private void wheelGlobalModes(final MouseWheelEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.mouseWheelMoved(event);
                if (event.isConsumed()) {
                    LOG.trace("mouseWheelMoved consume mode:'{}'", mode);
                }
            }
        }
    }

    private void wheelModes(final MouseWheelEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.mouseWheelMoved(event);
            if (event.isConsumed()) {
                LOG.trace("mouseWheelMoved consume mode:'{}'", mode);
            }
        }
    }

    public void keyTyped(final KeyEvent event) {
        // Typed keys are dropped while input is blocked; pressed and released keys are not.
        if (ReleaseTrap.inputBlocked) {
            return;
        }
        // The keybind mode sees the event before any mode. If it consumes the event, both passes
        // then skip every handler, because they check consumption first.
        if (this.keybindMode != null) {
            this.keybindMode.keyTyped(event);
        }
        this.typedModes(event);
        this.typedGlobalModes(event);
    }

    private void typedGlobalModes(final KeyEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.keyTyped(event);
                if (event.isConsumed()) {
                    LOG.trace("keyTyped consume mode:'{}'", mode);
                }
            }
        }
    }

    private void typedModes(final KeyEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.keyTyped(event);
            if (event.isConsumed()) {
                LOG.trace("keyTyped consume mode:'{}'", mode);
            }
        }
    }

    public void keyPressed(final KeyEvent event) {
        // As in keyTyped and keyReleased, the event is handed to the keybind mode's keyTyped.
        if (this.keybindMode != null) {
            this.keybindMode.keyTyped(event);
        }
        this.pressedModes(event);
        this.pressedGlobalModes(event);
    }

    private void pressedGlobalModes(final KeyEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.keyPressed(event);
                if (event.isConsumed()) {
                    LOG.trace("keyPressed consume mode:'{}'", mode);
                }
            }
        }
    }

    private void pressedModes(final KeyEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.keyPressed(event);
            if (event.isConsumed()) {
                LOG.trace("keyPressed consume mode:'{}'", mode);
            }
        }
    }

    public void keyReleased(final KeyEvent event) {
        if (this.keybindMode != null) {
            this.keybindMode.keyTyped(event);
        }
        this.releasedModes(event);
        this.releasedGlobalModes(event);
    }

    private void releasedGlobalModes(final KeyEvent event) {
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                if (event.isConsumed()) {
                    break;
                }
                final InputHandler mode = this.globalModes[i];
                mode.keyReleased(event);
                if (event.isConsumed()) {
                    LOG.trace("keyReleased consume mode:'{}'", mode);
                }
            }
        }
    }

    private void releasedModes(final KeyEvent event) {
        for (int i = this.topIndex; i >= 0; --i) {
            if (event.isConsumed()) {
                break;
            }
            final InputHandler mode = this.modes.get(i);
            mode.keyReleased(event);
            if (event.isConsumed()) {
                LOG.trace("keyReleased consume mode:'{}'", mode);
            }
        }
    }

    /**
     * Creates the keybind mode on first use and returns what bind reports.
     */
    public boolean addKeybind(KeyStroke keyStroke, Action action) {
        if (keybindMode == null) {
            keybindMode = new KeybindMode();
        }
        return keybindMode.bind(keyStroke, action);
    }

    public boolean addKeybind(final int mod, final int keyCode, final boolean press, final Action action) {
        if (keybindMode == null) {
            keybindMode = new KeybindMode();
        }
        return keybindMode.bind(mod, keyCode, press, action);
    }

    public void removeKeybind(final KeyStroke keyStroke) {
        // With no keybind mode there is nothing to unbind.
        if (keybindMode == null) {
            return;
        }
        keybindMode.unbind(keyStroke);
    }

    public void clearKeybinds() {
        if (keybindMode == null) {
            return;
        }
        // The mode is dropped after clearing, so the next addKeybind starts a fresh one.
        keybindMode.clearBindings();
        keybindMode = null;
    }

    /**
     * Teardown order: keybinds, stacked modes from the top down, global modes last first, then
     * resources and the component. Stacked modes get remove() but stay in the list.
     */
    public void remove() {
        if (keybindMode != null) {
            keybindMode.remove();
        }
        for (int i = this.topIndex; i >= 0; --i) {
            this.modes.get(i).remove();
        }
        if (this.globalModes != null) {
            for (int i = this.globalModes.length - 1; i >= 0; --i) {
                this.globalModes[i].remove();
            }
        }
        this.clearGlobalModes();
        this.disposeResources();
        this.detachComponent();
        this.widget = null;
    }

    protected void disposeResources() {
        // Nulling the field makes a second call a no-op.
        if (this.resources != null) {
            this.resources.dispose();
            this.resources = null;
        }
    }

    // As a binding itself, a view hands the listener and the widget on to its presenter.
    public void setListener(final InteractiveView listener) {
        this.presenter.setListener(listener);
    }

    public void attach(final Widget component) {
        this.setComponent(component);
    }

    public void detach() {
        this.detachComponent();
    }

    // The selection is always empty (see getSelection), so no models are selected.
    public Object[] getSelectedModels() {
        return new Object[0];
    }

    /**
     * Always empty, like getSelectedModels.
     */
    public Object[] getAllSelectedModels() {
        return new Object[0];
    }

    public ComponentBinding getPresenter() {
        return this.presenter;
    }

    public void setPresenter(final ComponentBinding presenter) {
        this.presenter = presenter;
    }

    public void setWidget(final Widget widget) {
        this.widget = widget;
    }

    public Widget getWidget() {
        return this.widget;
    }

    /**
     * Placeholder title; getDisplayTitle delegates to this, so overriding getTitle changes both.
     */
    public String getTitle() {
        return "<No Title>";
    }

    public String getDisplayTitle() {
        return this.getTitle();
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<InputHandler> getModes() {
        return this.modes;
    }

    @Override
    public Selection getSelection() {
        // The same shared empty instance every time.
        return EmptySelection.getInstance();
    }

    // Only an empty selection is accepted.
    @Override
    public void setSelection(final Selection selection) {
        // A null selection throws NullPointerException here, and a non-empty one throws
        // UnsupportedOperationException.
        if (!selection.isEmpty()) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void addSelectionListener(final SelectionListener listener) {
    }

    @Override
    public void removeSelectionListener(final SelectionListener listener) {
    }
}
