/*
 * Base panel for namespace elements that shows a namespace field and a name field, plus a
 * frame-visibility option when the frame support setting is on.
 */
package app.ui.property;

import app.ComponentHolder;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.jmodel.JmodelPackage;

public class NamespacePropertyPanel extends BasePanel {

    private static final long serialVersionUID = 7579080787364549959L;

    protected ComponentHolder frameVisibility;

    public NamespacePropertyPanel() {
        // Maps the NAMESPACE feature to a namespace editor descriptor in this panel's editor
        // registry.
        editorRegistry.getEditorMap().put(JmodelPackage.Literals.NAMESPACE,
                new FeatureEditors.Descriptor(EditorKinds.NAMESPACE));
    }

    @Override
    protected void initPanel() {
        super.initPanel();
        // When the base class provides no item panel, no rows are added and the layout is not
        // completed.
        if (itemPanel == null) {
            return;
        }

        ComponentHolder se = createFieldEditor(JmodelPackage.Literals.NAMESPACE);
        addItem(itemPanel, itemLayout, "projectview.item.namespace.label", se.getComponent());

        se = createFieldEditor(DIPackage.Literals.NAME);
        addItem(itemPanel, itemLayout, "projectview.item.name.label", se.getComponent());

        // frameVisibility stays null unless this setting is enabled.
        if (AppSettings.instance.isEnabled("jude.frame.support")) {
            frameVisibility = createFieldEditor(JmodelPackage.Literals.FRAME_VISIBILITY);
            addOptionItem(itemPanel, itemLayout, "projectview.item.frame_visibility.label",
                    frameVisibility.getComponent());
        }

        completeLayout();
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

}
