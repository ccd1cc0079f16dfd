/*
 * Edits an Operation's name, return type, visibility, static, abstract and leaf flags in that
 * order, then appends any extra fields. Each row is a field created from a UML structural feature.
 * The visibility row appears only when isVisibilityShown returns true, which it always does here.
 * A subclass can override that method to drop the row without changing the rest of the layout.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class OperationPanel extends StereotypePropertyPanel {
    
    private static final long serialVersionUID = 2879439015246027483L;

    public OperationPanel() {
        super();
    }

    @Override
    protected void initDetails() {
        ComponentHolder nameItem = createField(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        addRow(labelConstraints, fieldConstraints, localize("projectview.item.name.label"), nameItem.getComponent()); // NOI18N

        // In UML an operation's type is derived from its return parameter, which is why it serves
        // as the return value row.
        ComponentHolder returnItem = createField(UMLPackage.Literals.OPERATION__TYPE);
        addRow(labelConstraints, fieldConstraints, localize("projectview.item.return_value.label"), returnItem.getComponent()); // NOI18N
        
        if (isVisibilityShown()) {
        	ComponentHolder visibilityItem = createField(UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
        	addRow(labelConstraints, fieldConstraints, localize("projectview.item.visibility.label"), visibilityItem.getComponent()); // NOI18N
        }
        
        ComponentHolder staticItem = createField(UMLPackage.Literals.FEATURE__IS_STATIC);
        addRow(labelConstraints, fieldConstraints, localize("projectview.item.static.label"), staticItem.getComponent()); // NOI18N

        ComponentHolder abstractItem = createField(UMLPackage.Literals.BEHAVIORAL_FEATURE__IS_ABSTRACT);
        addRow(labelConstraints, fieldConstraints, localize("projectview.item.abstract.label"), abstractItem.getComponent()); // NOI18N

        // Leaf is UML's isLeaf: the operation cannot be redefined.
        ComponentHolder finalItem = createField(UMLPackage.Literals.REDEFINABLE_ELEMENT__IS_LEAF);
        addRow(labelConstraints, fieldConstraints, localize("projectview.item.leaf.label"), finalItem.getComponent()); // NOI18N
        addExtraFields();
    }

	protected boolean isVisibilityShown() {
		return true;
	}

    public String getTabName() {
        return localize("projectview.tab.base.label");
    }
}
