/*
 * Builds a tab with three wrapping text areas, one each for a state's entry, do and exit
 * behaviors, stacked in equal rows. update fills each area with the formatted behavior, or clears
 * it when the behavior is absent. createModelParameter binds all three areas to one State
 * parameter under separate ids. initPanel must run before update or createModelParameter, since
 * both use the text areas it creates.
 */
package app.ui.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalvavo.golf.model.ValueEditor;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jview.ModelTextArea;

import org.eclipse.uml2.uml.State;

/**
 * This class implements the update function for State entry, do and exit
 * 
 */
public class StateEntryExitView extends ClassifierPropertyPanel {

    private static final long serialVersionUID = 3989795950475177046L;

    /**
     * Created in createEntryPanel and null until initPanel runs, like doText and exitText.
     */
    protected ModelTextArea entryText = null;

    protected ModelTextArea doText = null;

    protected ModelTextArea exitText = null;

    protected void initPanel() {

        // GridLayout with zero rows and one column gives each of the three panels an equal share
        // of the height.
        JPanel basePanel = new JPanel(new GridLayout(0, 1));

        // Panels are added in entry, do, exit order, which is their top-to-bottom order on screen.
        basePanel.add(createEntryPanel());
        basePanel.add(createDoPanel());
        basePanel.add(createExitPanel());

        add(basePanel);
    }

    private Component createEntryPanel() {
        JPanel entryPanel = new JPanel(new BorderLayout());
        entryPanel.add(BorderLayout.NORTH, new JLabel(
                getResourceString("projectview.item.entry.label"))); //$NON-NLS-1$

        entryText = new ModelTextArea();
        // Line wrapping keeps long behavior text within the scroll pane's width, so only vertical
        // scrolling is needed.
        entryText.setLineWrap(true);

        entryPanel.add(BorderLayout.CENTER, new JScrollPane(entryText));

        return entryPanel;
    }

    private Component createExitPanel() {
        JPanel exitPanel = new JPanel(new BorderLayout());
        exitPanel.add(BorderLayout.NORTH, new JLabel(
                getResourceString("projectview.item.exit.label"))); //$NON-NLS-1$

        exitText = new ModelTextArea();
        exitText.setLineWrap(true);

        exitPanel.add(BorderLayout.CENTER, new JScrollPane(exitText));

        return exitPanel;
    }

    private Component createDoPanel() {
        JPanel doPanel = new JPanel(new BorderLayout());
        doPanel.add(BorderLayout.NORTH, new JLabel(
                getResourceString("projectview.item.do.label"))); //$NON-NLS-1$

        doText = new ModelTextArea();
        doText.setLineWrap(true);

        doPanel.add(BorderLayout.CENTER, new JScrollPane(doText));

        return doPanel;
    }

    public List<ModelParameter> getModelParameters() {
        List<ModelParameter> paramList = new ArrayList<ModelParameter>();
        paramList.add(createModelParameter());
        return paramList;
    }

    protected ModelParameter createModelParameter() {
        // One parameter for the element as a State carries all three bindings, each under its own
        // id.
        ModelParameter param = new ModelParameter(element, 1,
                State.class);
        bindParameter(param, ModelParameterIds.STATE_ENTRY, entryText);
        bindParameter(param, ModelParameterIds.STATE_DO, doText);
        bindParameter(param, ModelParameterIds.STATE_EXIT, exitText);
        return param;
    }

    public String getTabName() {
        return getResourceString("projectview.tab.entry_do_exit.label"); //$NON-NLS-1$
    }

    protected void update() {
        beginUpdate();

        // The element must be a State, since it is cast without a check.
        State state = (State) element;
        // Each behavior is handled on its own: a present one is formatted by ElementNameFormatter
        // and set through setFieldValue, and an absent one clears its area.
        if (state.getEntry() != null) {
            // The casts make the call use the setFieldValue form that takes a ValueEditor and an
            // Object.
            setFieldValue((ValueEditor) entryText, (Object) ElementNameFormatter.toText(state
                    .getEntry()));
        } else {
            // For example, a state with only an entry behavior shows text in the first area and
            // leaves the do and exit areas empty.
            entryText.setText(""); //$NON-NLS-1$
        }

        if (state.getDoActivity() != null) {
            setFieldValue((ValueEditor) doText, (Object) ElementNameFormatter.toText(state
                    .getDoActivity()));
        } else {
            doText.setText(""); //$NON-NLS-1$
        }

        if (state.getExit() != null) {
            setFieldValue((ValueEditor) exitText, (Object) ElementNameFormatter.toText(state
                    .getExit()));
        } else {
            exitText.setText(""); //$NON-NLS-1$
        }
    }
}
