/*
 * The base tab of the mind map project view. The constructor registers a descriptor for the
 * namespace feature. After the superclass sets up panel and layout, initPanel adds a namespace
 * field, a name field, a mind map property button outside the default view, and then the common
 * items.
 */
package app.mindmap.ui;

import javax.swing.JButton;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandActionListener;
import net.dalvavo.notation.mindmap.MMNotationPackage;

public class MindMapPropertyPanel extends AbstractProjectViewPanel {

    private static final long serialVersionUID = 2858868914220280943L;

    public MindMapPropertyPanel() {
        ItemRegistry.getItems().put(MMNotationPackage.Literals.NAMESPACE,
                new ItemProvider.Descriptor(ItemKeys.NAMESPACE));
    }

    @Override
    protected void initPanel() {
        super.initPanel();
        // If the superclass created no panel, nothing is added and the common items are skipped
        // too.
        if (panel == null) return;

        PropertyField namespace = createField(MMNotationPackage.Literals.NAMESPACE);
        this.addField(panel, layout, "projectview.item.namespace.label", namespace.getComponent());
        PropertyField name = createField(DIPackage.Literals.NAME);
        // The name editor is enlarged to three text rows only when it is a ScrollableTextArea; any
        // other editor is added as it is.
        if (name.getEditor() instanceof ScrollableTextArea) {
            ((ScrollableTextArea) name.getEditor()).getTextArea().setRows(3);
        }
        this.addLabeledField(panel, layout, "projectview.item.name.label", name.getComponent());

        // The button is added only outside the default view. Pressing it dispatches the command
        // named "MindMapProperty%Property", and its tooltip repeats the label message.
        if (!isDefaultView()) {
            JButton mindMapPropertyButton = new JButton(getMessage("projectview.popupmenu.item.mindmap_property.label"));
            mindMapPropertyButton.setToolTipText(getMessage("projectview.popupmenu.item.mindmap_property.label"));
            mindMapPropertyButton.addActionListener(new CommandActionListener("MindMapProperty%Property"));
            layout.setConstraints(mindMapPropertyButton, 3, true);
            panel.add(mindMapPropertyButton);
        }

        // Common items are added after the mind map fields, so they end up below them in the
        // panel.
        addCommonItems();
    }

    public String getTabName() {
        return getMessage("projectview.tab.base.label");
    }
}
