/*
 * The base tab for an interaction diagram element. It shows the namespace, the name, the argument
 * of the diagram's interaction and a set of visibility options. The constructor registers a
 * namespace editor entry before initPanel asks for the namespace row. initPanel adds the rows in a
 * fixed order; the frame option depends on an application setting, and the execution specification
 * option appears only for sequence diagrams.
 */
package app.ui.property;

import app.ComponentHolder;

import com.google.common.collect.Iterables;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;

import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.UMLPackage;

public class MessageTab extends BasePanel {

	private static final long serialVersionUID = 3248566548268920703L;

	/**
	 * This runs in the constructor, so the namespace entry is already in the registry map when
	 * initPanel creates the namespace row.
	 */
	public MessageTab() {
		editorRegistry.getEditorMap().put(JmodelPackage.Literals.NAMESPACE,
				new FeatureEditors.Entry(EditorTypes.NAMESPACE_EDITOR));
	}

	@Override
	protected void initPanel() {
		super.initPanel();

		// If the superclass left itemPanel unset, no rows are added and completeLayout is skipped.
		if (itemPanel == null) {
			return;
		}

		ComponentHolder component = createComponentHolder(JmodelPackage.Literals.NAMESPACE);
		addItem(itemPanel, itemLayout, "projectview.item.namespace.label", component.getComponent());

		component = createComponentHolder(DIPackage.Literals.NAME);
		addItem(itemPanel, itemLayout, "projectview.item.name.label", component.getComponent());

		// This can be null (see getArgumentParameter). When it is not null, the argument row edits
		// that parameter's name, not a feature of this element.
		Parameter argumentParameter = getArgumentParameter();

		component = createComponentHolderFor(argumentParameter, UMLPackage.Literals.NAMED_ELEMENT__NAME);
		addItem(itemPanel, itemLayout, "projectview.item.argument.label", component.getComponent());

		component = createComponentHolder(JmodelPackage.Literals.MESSAGE_INDEX_VISIBILITY);
		// From here on, rows are added with addOptionItem instead of addItem.
		addOptionItem(itemPanel, itemLayout, "projectview.item.message_index_visibility.label", component.getComponent());

		component = createComponentHolder(JmodelPackage.Literals.MESSAGE_FLAT_INDEX);
		addOptionItem(itemPanel, itemLayout, "projectview.item.message_flat_index.label", component.getComponent());

		component = createComponentHolder(JmodelPackage.Literals.MESSAGE_PARAMETER_INITIAL_VISIBILITY);
		addOptionItem(itemPanel, itemLayout, "projectview.item.message_parameter_initial_visibility.label",
				component.getComponent());

		component = createComponentHolder(JmodelPackage.Literals.MESSAGE_PARAMETER_TYPE_INITIAL_VISIBILITY);
		addOptionItem(itemPanel, itemLayout, "projectview.item.message_parameter_type_initial_visibility.label",
				component.getComponent());

		component = createComponentHolder(JmodelPackage.Literals.MESSAGE_PARAMETER_DIRECTION_KIND_VISIBILITY);
		addOptionItem(itemPanel, itemLayout, "projectview.item.message_parameter_direction_kind_visibility.label",
				component.getComponent());

		// The frame option is added only when this application setting is true.
		if (AppSettings.instance.getBoolean("jude.frame.support")) {
			component = createComponentHolder(JmodelPackage.Literals.FRAME_VISIBILITY);
			addOptionItem(itemPanel, itemLayout, "projectview.item.frame_visibility.label", component.getComponent());
		}

		// Only sequence diagrams get the execution specification option; other element types skip
		// this row.
		if (element instanceof UMLSequenceDiagram) {
			component = createComponentHolder(JmodelPackage.Literals.MESSAGE_EXECUTION_SPECIFICATION_VISIBILITY);
			addOptionItem(itemPanel, itemLayout,
					"projectview.item.message_execution_specification_visibility.label",
					component.getComponent());
		}

		completeLayout();
	}

	// first owned parameter of the diagram's interaction, or null
	protected Parameter getArgumentParameter() {
		if (!(element instanceof UMLInteractionDiagram)) {
			return null;
		}

		Interaction interaction = ((UMLInteractionDiagram) element).getInteraction();
		if (interaction == null) {
			return null;
		}

		// Iterables.getFirst returns the given default, null, when the interaction has no owned
		// parameters. Example: for parameters (a, b) it returns a.
		return Iterables.getFirst(interaction.getOwnedParameters(), null);
	}

	public String getTabName() {
		return getMessage("projectview.tab.base.label");
	}

}
