/*
 * Edits an action's entry text and definition in two stacked text areas. update fills them from
 * the target, reading the entry text for an opaque action and the name for any other action.
 * getModelParameters turns the current text back into one ModelParameter, so both methods must
 * branch the same way on the target's type.
 */
package app.ui.property;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jview.InitialValueTextArea;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.OpaqueAction;

public class ActionTab extends ClassifierPropertyPanel {
    private static final long serialVersionUID = 5358934923276970978L;

    protected InitialValueTextArea initialValueArea = null;
    protected InitialValueTextArea definitionArea = null;

    /**
     * A grid with one column and any number of rows, so the entry and definition panels share the
     * height equally.
     */
    protected void initPanel() {
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(createInitialValuePanel());
        panel.add(createDefinitionPanel());
        add(panel);
    }

    public List<ModelParameter> getModelParameters() {
        List modelParamList = new ArrayList();
        ModelParameter modelparam;
        // An opaque action sends the entry area's text under OPAQUE_ACTION_ENTRY; any other action
        // sends the same area as its name under ACTION_NAME.
        if (target instanceof OpaqueAction){
            modelparam = new ModelParameter(target, 1, OpaqueAction.class);
            putTextValueWithOptions(modelparam, ModelParameterIds.OPAQUE_ACTION_ENTRY,
                initialValueArea, false, true);
        } else{
            modelparam = new ModelParameter(target, 1, Action.class);
            putTextValue(modelparam, ModelParameterIds.ACTION_NAME, initialValueArea);
        }
        // emptyToNull sends an emptied definition area as a null "definition" entry instead of "".
        modelparam.put("definition", Strings.emptyToNull(definitionArea.getText()));
        modelParamList.add(modelparam);
        return modelParamList;
    }

    public String getTabName() {
        return getEntryLabel();
    }

    protected void update() {
        prepareUpdate();
        // Events stay off while both areas are loaded from the target and are switched back on
        // only after both are set.
        setEventEnabled(false);
        if (target instanceof OpaqueAction){
            initialValueArea.setInitialValue(OpaqueActionUtil.getEntryText((OpaqueAction) target));
        }else{
            initialValueArea.setInitialValue(((Action)target).getName());
        }
        setTextValue(definitionArea, ExtensionUtil
                .getDefinition(target));

        setEventEnabled(true);
    }

    private Component createInitialValuePanel() {
        JPanel entryPanel = new JPanel(new BorderLayout());
        entryPanel.add(BorderLayout.NORTH, new JLabel(getEntryLabel()));
        // The area is created here and kept in the field, so initPanel must have run before update
        // or getModelParameters reads it.
        initialValueArea = new InitialValueTextArea();
        initialValueArea.setLineWrap(true);
        entryPanel.add(BorderLayout.CENTER, new JScrollPane(initialValueArea));
        return entryPanel;
    }

    private Component createDefinitionPanel() {
        JPanel definitionPanel = new JPanel(new BorderLayout());
        definitionPanel.add(BorderLayout.NORTH,
                new JLabel(getString("projectview.item.definition.label")));
        definitionArea = new InitialValueTextArea();
        initTextArea(definitionArea);
        definitionPanel
                .add(BorderLayout.CENTER, new JScrollPane(definitionArea));
        return definitionPanel;
    }

    protected String getEntryLabel() {
        return getString("projectview.item.entry.label");
    }

}
