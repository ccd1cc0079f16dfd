/*
 * Panel for a generalization that shows a single definition text editor. update fills it from the
 * element's definition, and getModelParameters reads it back into one parameter aimed at the
 * Generalization.
 */
package app.ui.property;

import com.google.common.base.Strings;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jomt.jview.TextEditor;
import net.dalvavo.jomt.jview.FormLayout;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.uml2.uml.Generalization;

public class GeneralizationPanel extends ClassifierPropertyPanel {

    private static final long serialVersionUID = -1049689334976755094L;

    protected TextEditor definitionField = null;
    private List<String> items;

    public GeneralizationPanel() {
    }

    public GeneralizationPanel(Generalization generalization) {
        super(generalization);
    }

    @Override
    protected void initPanel() {
        // Listeners are off while the form is built and are switched back on at the end.
        setListenersEnabled(false);
        JPanel topPanel = new JPanel(new BorderLayout());

        JPanel eastPanel = new JPanel();
        FormLayout layout = new FormLayout();
        eastPanel.setLayout(layout);
        addItem(eastPanel, layout, "projectview.item.definition.label", null);
        topPanel.add("North", eastPanel);

        definitionField = createTextEditor(topPanel);

        add(topPanel);
        setListenersEnabled(true);
    }

    /**
     * Loads the element's definition into the field with listeners off, so the write is not
     * handled as an edit.
     */
    public void update() {
        prepareUpdate();
        setListenersEnabled(false);
        String def = ExtensionUtil.getDefinition(modelElement);
        setFieldText(definitionField, def);

        // items is created once, on the first update, holding a single empty string; later updates
        // keep the existing list.
        if (items == null) {
            items = new ArrayList<String>();
            items.add("");
        }

        setListenersEnabled(true);
    }

    @Override
    public List<ModelParameter> getModelParameters() {

        List<ModelParameter> list = new ArrayList<ModelParameter>();

        ModelParameter param = createGeneralization();
        if (param != null) {
            list.add(param);
        }

        return list;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    protected ModelParameter createGeneralization() {

        ModelParameter param = new ModelParameter(modelElement, 1,
                Generalization.class);

        // A blank field is stored as null: text "" gives a null definition, while "base" stays
        // "base".
        param.put("definition", Strings.emptyToNull(definitionField.getText()));

        return param;
    }

}
