package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTabbedPane;

import net.dalvavo.golf.control.Commands;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.jmodel.ModelKey;

import org.eclipse.emf.ecore.EObject;
import app.menu.handlers.Messages;

/**
 * The Class ModelTabPane.
 */
public class ModelTabPane extends JTabbedPane {

    private static final long serialVersionUID = -355474290120810710L;

    /** The element. */
    protected EObject element;

    /** The panels. */
    protected List<ModelPanel> panels = new ArrayList<ModelPanel>();

    /** The active panel.   */
    private ModelPanel activePanel;

    /**
     * Instantiates a new model tab pane.
     */
    public ModelTabPane() {
        super();
        super.setTabLayoutPolicy(WRAP_TAB_LAYOUT);
    }

    /**
     * @param element
     */
    public ModelTabPane(EObject element) {
        // No panels exist yet, so the element is only stored. addPanel does not pass it on, so
        // panels added later get it only from the next setElementWithEvent.
        setElementWithEvent(element, null);
        super.setTabLayoutPolicy(WRAP_TAB_LAYOUT);
    }

    /**
     * Sets the element.
     * 
     * @param element the element to be displayed
     */
    public void setElementWithEvent(EObject element, EventObject event) {
        // Subclasses may substitute another element through resolveElement. The panels receive the
        // resolved one.
        this.element = resolveElement(element, event);

        propagateElement();
    }

    /**
     * Returns an element set to panels from displayed element.
     * Normally it returns the passed element.
     * 
     * @param element
     * @param event
     * @return
     */
    protected EObject resolveElement(EObject element, EventObject event) {
        return element;
    }

    /**
     * Sets the element for panels passing the this.element.
     *
     */
    protected void propagateElement() {
        for (int i = 0; i < panels.size(); i++) {
            ModelPanel extTabPanel = panels.get(i);
            extTabPanel.setElement(this.element);
        }
    }

    /**
     * Checks if the element is the displayed element.
     * 
     * @param element
     *            the element
     * @return true, if is element
     */
    public boolean isElement(EObject element) {
        // Requires an element to be set. A null element field throws here.
        return this.element.equals(element);
    }

    /**
     * Gets the element.
     * 
     * @return the element
     */
    public EObject getElement() {
        return element;
    }

    /**
     * Returns all parameters from this tab pane using all infra tab panels.
     * 
     * @see ModelPanel#getModelParameters()
     */
    public List<ModelKey> getModelParameters() {
        List<ModelKey> parameters = new ArrayList<ModelKey>();
        for (int i = 0; i < panels.size(); i++) {
            ModelPanel extTabPanel = panels.get(i);
            parameters.addAll(extTabPanel.getModelParameters());
        }
        return parameters;
    }

    /**
     * Returns a list of model parameters from the active tab panels.
     * 
     * @see ModelPanel#getModelParameters()
     */
    public List<ModelKey> getActiveModelParameters() {
        // Requires a selected tab. activePanel stays null until setSelectedIndex or
        // remove(Component) sets it.
        return activePanel.getModelParameters();
    }

    /**
     * Gets the active panel.
     * 
     * @return the active panel
     */
    public ModelPanel getActivePanel() {
        return activePanel;
    }

    /**
     * Adds the panel.
     * 
     * @param panel the panel
     */
    public void addPanel(ModelPanel panel) {
        panels.add(panel);
        // Keeps the panels list and the tabs in step. Tabs added by other means are missing from
        // panels.
        addTab(panel.getTabName(), panel);
    }

    /**
     * Removes the object reference from memory.
     */
    public void remove() {
        for (int i = 0; i < panels.size(); i++) {
            // Each panel is detached from its element and listener. The tabs themselves stay in
            // the pane.
            ModelPanel panel = panels.get(i);
            panel.remove();
        }
        panels.clear();
        activePanel = null;
        element = null;
    }

    @Override
    public void setSelectedIndex(int index) {

        // The tab change command runs before the switch. Then the old panel stops listening, so it
        // gets no notifications while another tab shows.
        requestFocusInWindow();
        PopupMenuItem action = new PopupMenuItem(Commands.getTabChangeCommand());
        action.actionPerformed(new ActionEvent(this, 0, null));

        if (activePanel != null) {
            activePanel.setListening(false);
        }

        super.setSelectedIndex(index);

        // Every tab component must be a ModelPanel, because getPanelAt casts.
        activePanel = getPanelAt(index);
        if (activePanel != null) {

            // initialize panel just before having it displayed
            activePanel.activate(true);

            // update the panel content before displaying it
            activePanel.refresh();
            activePanel.setListening(true);
        }
    }

    public void onElementChanged(EObject newElement) {
        // may be overridden
    }
    
    public void notifyElementChanged(EObject newElement, EventObject event) {
        // The event is not passed on. Subclasses see only the new element.
        onElementChanged(newElement);
    }

    public void refreshActive() {
        if (activePanel != null) {
            activePanel.refresh();
        }
    }

    public void refreshAllPanels() {
        refreshPanels(null);
    }

    public void refreshPanels(EventObject event) {
        for (int i = 0; i < panels.size(); i++) {
            ModelPanel panel = panels.get(i);
            panel.refreshWith(event);
        }
    }

    public boolean canLeave() {

        // With no element there is nothing to check, so leaving is always allowed.
        if (element == null) {
            return true;
        }

        if (activePanel != null && !activePanel.canLeave()) {
            // refresh the panel with the invalid value.
            activePanel.update();
            return false;
        }

        return true;
    }

    /**
     * @param listening
     */
    public void setListening(boolean listening) {
        if (activePanel != null)
            activePanel.setListening(listening);
    }

    protected static String localize(String key) {
        String text = Messages.getBundle().getString(key);
        if (text == null) {
            return key;
        }
        return text;
    }

    public ModelPanel getPanelAt(int index) {
        return (ModelPanel) super.getComponentAt(index);
    }

    @Override
    public void remove(Component tab) {
        if (activePanel != null && tab == activePanel) {
            activePanel.setListening(false);
        }
        super.remove(tab);
        panels.remove(tab);
        int index = getSelectedIndex();
        activePanel = index < 0 ? null : getPanelAt(index);
    }

    @Override
    public Component getComponentAt(int index) {
        // getPanelAt calls super.getComponentAt. Calling this override there would recurse
        // forever.
        return getPanelAt(index);
    }

}
