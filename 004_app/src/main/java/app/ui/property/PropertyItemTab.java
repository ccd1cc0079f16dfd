/*
 * Base tab for a UML property that stacks six labelled editors in a fixed order: name, type,
 * visibility, static, read-only and derived. Each block creates the editor for one feature and
 * adds its component under a label key. finishLayout runs after the sixth row.
 */
package app.ui.property;

import app.ComponentHolder;

import org.eclipse.uml2.uml.UMLPackage;

public class PropertyItemTab extends StereotypePropertyPanel {
	
	private static final long serialVersionUID = -8284978932328950439L;
	
	@Override
	protected void initDetails() {
		{
			ComponentHolder se = createEditor(
					UMLPackage.Literals.NAMED_ELEMENT__NAME);
			addItem(itemPanel,
					itemConstraints,
					"projectview.item.name.label", se.getComponent());
		}
		{
            ComponentHolder se = createEditor(
                    UMLPackage.Literals.TYPED_ELEMENT__TYPE);
            addItem(itemPanel,
                    itemConstraints,
                    "projectview.item.type.label", se.getComponent());
        }
		{
			ComponentHolder se = createEditor(
					UMLPackage.Literals.NAMED_ELEMENT__VISIBILITY);
			addItem(itemPanel,
					itemConstraints,
					"projectview.item.visibility.label", se.getComponent());
		}
		{
			ComponentHolder se = createEditor(
					UMLPackage.Literals.FEATURE__IS_STATIC);
			addItem(itemPanel,
					itemConstraints,
					"projectview.item.static.label", se.getComponent());
		}
		{
			ComponentHolder se = createEditor(
					UMLPackage.Literals.STRUCTURAL_FEATURE__IS_READ_ONLY);
			addItem(itemPanel,
					itemConstraints,
					"projectview.item.read_only.label", se.getComponent());
		}
		{
			ComponentHolder se = createEditor(
					UMLPackage.Literals.PROPERTY__IS_DERIVED);
			addItem(itemPanel,
					itemConstraints,
					"projectview.item.derived.label", se.getComponent());
		}

		finishLayout();
	}

	
	/**
	 * Uses the same title key as NamePropertyTab2.
	 */
	public String getTabName() {
		return getResourceString("projectview.tab.base.label");
	}
}
