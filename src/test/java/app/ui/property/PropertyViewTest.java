package app.ui.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.PropertyView;
import net.dalvavo.ui.model.ComponentLocator;

/**
 * The property view of the main window, from behind File &gt; New's licence check: an element
 * selected in the views shows its tabs, and edits in them change the model.
 */
class PropertyViewTest {

	private static TransactionalEditingDomain domain;
	private static ProjectModel project;
	private static Model model;

	@BeforeAll
	static void newProject() throws Exception {
		project = BehindLicence.newProject();
		domain = (TransactionalEditingDomain) project.modelEvent.getDomain();
		Resource resource = domain.getResourceSet().getResources().get(0);
		// the model of the project; made here while a new project holds none
		run(() -> {
			for (EObject o : resource.getContents()) {
				if (o instanceof Model) {
					model = (Model) o;
				}
			}
			if (model == null) {
				model = UMLFactory.eINSTANCE.createModel();
				resource.getContents().add(model);
			}
		});
	}

	@Test
	void aSelectedClassShowsItsTabsWhoseEditsChangeTheModel() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> created[0] = model.createOwnedClass("Customer", false));
		org.eclipse.uml2.uml.Class cls = created[0];

		BehaviorBase tabs = select(cls);
		assertInstanceOf(ClassifierTabbedView.class, tabs);

		SwingUtilities.invokeAndWait(() -> {
			JTextField name = find(tab(tabs, NamedElementTab.class), JTextField.class).get(0);
			name.setText("Client");
			name.postActionEvent();
		});
		assertEquals("Client", cls.getName());

		SwingUtilities.invokeAndWait(() -> buttons(tab(tabs, AttributePanel.class)).get(0).doClick());
		await(() -> cls.getOwnedAttributes().size() == 1);
		SwingUtilities.invokeAndWait(() -> buttons(tab(tabs, OperationTablePanel.class)).get(0).doClick());
		await(() -> cls.getOwnedOperations().size() == 1);
		SwingUtilities.invokeAndWait(() -> buttons(tab(tabs, ConstraintPanel.class)).get(0).doClick());
		await(() -> cls.getOwnedRules().size() == 1);
	}

	@Test
	void aSelectedLifelineShowsItsPaneWhoseTypeIsSetThere() throws Exception {
		Lifeline[] created = new Lifeline[1];
		org.eclipse.uml2.uml.Class[] type = new org.eclipse.uml2.uml.Class[1];
		run(() -> {
			Interaction interaction = (Interaction) model.createPackagedElement("Ordering", UMLPackage.Literals.INTERACTION);
			created[0] = interaction.createLifeline("buyer");
			created[0].setRepresents(interaction.createOwnedAttribute("buyer", null));
			type[0] = model.createOwnedClass("Buyer", false);
		});
		Lifeline lifeline = created[0];

		BehaviorBase tabs = select(lifeline);
		assertInstanceOf(LifelinePropertyPane.class, tabs);
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> types = find(tab(tabs, LifelineTab.class), JComboBox.class).get(0);
			types.setSelectedItem(type[0]);
		});
		assertEquals(type[0], lifeline.getRepresents().getType());
	}

	@Test
	void aSelectedObjectShowsItsPane() throws Exception {
		org.eclipse.uml2.uml.InstanceSpecification[] created = new org.eclipse.uml2.uml.InstanceSpecification[1];
		run(() -> {
			created[0] = (org.eclipse.uml2.uml.InstanceSpecification) model.createPackagedElement("order1",
					UMLPackage.Literals.INSTANCE_SPECIFICATION);
			created[0].getClassifiers().add(model.createOwnedClass("Order", false));
		});

		tab(select(created[0]), InstanceSpecificationPanel.class);
	}

	@Test
	void aSelectedStateShowsItsEntryAndIsRenamedThere() throws Exception {
		State[] created = new State[1];
		run(() -> {
			StateMachine machine = (StateMachine) model.createPackagedElement("Door", UMLPackage.Literals.STATE_MACHINE);
			created[0] = (State) machine.createRegion("main").createSubvertex("Open", UMLPackage.Literals.STATE);
			created[0].createEntry("lock", UMLPackage.Literals.OPAQUE_BEHAVIOR);
		});
		State state = created[0];

		BehaviorBase tabs = select(state);
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("lock", find(tab(tabs, StateEntryExitView.class), JTextArea.class).get(0).getText());
			tab(tabs, InternalTransitionTab.class);
			JTextField name = find(tab(tabs, NameOnlyPropertyView.class), JTextField.class).get(0);
			name.setText("Opened");
			name.postActionEvent();
		});
		assertEquals("Opened", state.getName());
	}

	@Test
	void aSelectedPortShowsItsInterfaceTabsAndItsTypeIsSetThere() throws Exception {
		Port[] created = new Port[1];
		Interface[] type = new Interface[1];
		run(() -> {
			created[0] = model.createOwnedClass("Engine", false).createOwnedPort("power", null);
			type[0] = model.createOwnedInterface("Power");
		});
		Port port = created[0];

		BehaviorBase tabs = select(port);
		tab(tabs, ProvidedInterfacePanel.class);
		tab(tabs, RequiredInterfacePanel.class);
		SwingUtilities.invokeAndWait(() -> {
			List<JComboBox> boxes = find(tab(tabs, PortTab.class), JComboBox.class);
			boxes.get(boxes.size() - 1).setSelectedItem(type[0]);
		});
		assertEquals(type[0], port.getType());
	}

	@Test
	void interfacesAddedInAPortsPanesAreProvidedAndRequiredByItsType() throws Exception {
		Port[] created = new Port[1];
		org.eclipse.uml2.uml.Class[] type = new org.eclipse.uml2.uml.Class[1];
		run(() -> {
			type[0] = model.createOwnedClass("Plug", false);
			created[0] = model.createOwnedClass("Motor", false).createOwnedPort("drive", type[0]);
		});
		org.eclipse.uml2.uml.Class plug = type[0];

		BehaviorBase tabs = select(created[0]);
		SwingUtilities.invokeAndWait(() -> buttons(tab(tabs, ProvidedInterfacePanel.class)).get(0).doClick());
		await(() -> plug.getInterfaceRealizations().size() == 1);
		SwingUtilities.invokeAndWait(() -> buttons(tab(tabs, RequiredInterfacePanel.class)).get(0).doClick());
		await(() -> plug.getClientDependencies().size() == 2);
	}

	@Test
	void aProvidedInterfaceIsDeletedInAPortsPaneWithNoDiagramOpen() throws Exception {
		Port[] created = new Port[1];
		org.eclipse.uml2.uml.Class[] type = new org.eclipse.uml2.uml.Class[1];
		run(() -> {
			type[0] = model.createOwnedClass("Socket", false);
			created[0] = model.createOwnedClass("Pump", false).createOwnedPort("feed", type[0]);
		});
		org.eclipse.uml2.uml.Class socket = type[0];
		assertNull(AppContext.EDITING.getEditor());

		Component provided = tab(select(created[0]), ProvidedInterfacePanel.class);
		SwingUtilities.invokeAndWait(() -> labelled(provided, "Add").doClick());
		await(() -> socket.getInterfaceRealizations().size() == 1);
		// the pane lists the port's interfaces when it is shown again
		tab(select(created[0]), ProvidedInterfacePanel.class);
		JTable rows = find(provided, JTable.class).get(0);
		await(() -> rows.getRowCount() == 1);
		// later: a failing command reports in a modal dialog
		SwingUtilities.invokeLater(() -> {
			rows.setRowSelectionInterval(0, 0);
			labelled(provided, "Delete").doClick();
		});
		await(() -> socket.getInterfaceRealizations().isEmpty());
	}

	@Test
	void anEnumerationsLiteralsAreAddedAndMovedInItsPane() throws Exception {
		org.eclipse.uml2.uml.Enumeration[] created = new org.eclipse.uml2.uml.Enumeration[1];
		run(() -> created[0] = model.createOwnedEnumeration("Color"));
		org.eclipse.uml2.uml.Enumeration enumeration = created[0];

		BehaviorBase tabs = select(enumeration);
		Component literals = tab(tabs, EnumerationLiteralPanel.class);
		SwingUtilities.invokeAndWait(() -> button(literals, "add").doClick());
		await(() -> enumeration.getOwnedLiterals().size() == 1);
		SwingUtilities.invokeAndWait(() -> button(literals, "add").doClick());
		await(() -> enumeration.getOwnedLiterals().size() == 2);
		EnumerationLiteral first = enumeration.getOwnedLiterals().get(0);

		SwingUtilities.invokeAndWait(() -> {
			find(literals, JTable.class).get(0).setRowSelectionInterval(0, 0);
			button(literals, "down").doClick();
		});
		await(() -> enumeration.getOwnedLiterals().indexOf(first) == 1);
	}

	@Test
	void aLiteralDeletedInItsPaneLeavesTheEnumeration() throws Exception {
		org.eclipse.uml2.uml.Enumeration[] created = new org.eclipse.uml2.uml.Enumeration[1];
		run(() -> {
			created[0] = model.createOwnedEnumeration("Size");
			created[0].createOwnedLiteral("SMALL");
			created[0].createOwnedLiteral("LARGE");
		});
		org.eclipse.uml2.uml.Enumeration enumeration = created[0];

		BehaviorBase tabs = select(enumeration);
		Component literals = tab(tabs, EnumerationLiteralPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			find(literals, JTable.class).get(0).setRowSelectionInterval(0, 0);
			button(literals, "delete").doClick();
		});
		await(() -> enumeration.getOwnedLiterals().size() == 1);
		assertEquals("LARGE", enumeration.getOwnedLiterals().get(0).getName());
	}

	@Test
	void aStereotypeAppliedInItsTabGetsATaggedValueSetInItsPane() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		// the metaclass and the type from the UML libraries, read apart from the project
		ResourceSet resources = new ResourceSetImpl();
		UMLResourcesUtil.init(resources);
		// in one transaction of the project, as the program applies profiles: the views see the
		// profile application only when it is whole
		project.modelEvent.beginTransaction();
		try {
			org.eclipse.uml2.uml.Class metaclass = (org.eclipse.uml2.uml.Class) resources
					.getResource(URI.createURI(UMLResource.UML_METAMODEL_URI), true).getEObject("Class");
			Type string = (Type) resources
					.getResource(URI.createURI(UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI), true).getEObject("String");
			Profile profile = UMLFactory.eINSTANCE.createProfile();
			profile.setName("Persistence");
			model.getNestedPackages().add(profile);
			Stereotype entity = profile.createOwnedStereotype("Entity", false);
			profile.createMetaclassReference(metaclass);
			entity.createExtension(metaclass, false);
			entity.createOwnedAttribute("table", string);
			profile.define();
			model.applyProfile(profile);
			created[0] = model.createOwnedClass("Invoice", false);
		} finally {
			project.modelEvent.commit();
		}
		org.eclipse.uml2.uml.Class cls = created[0];

		BehaviorBase tabs = select(cls);
		Component stereotypes = tab(tabs, StereotypeTab.class);
		SwingUtilities.invokeAndWait(() -> {
			// the add button's dialog is modal: it is answered from the events it shows
			SwingUtilities.invokeLater(() -> {
				for (java.awt.Window window : java.awt.Window.getWindows()) {
					if (window instanceof net.dalvavo.jomt.jview.StereotypeDialog && window.isShowing()) {
						find(window, javax.swing.JList.class).get(0).setSelectedIndex(0);
						((javax.swing.JDialog) window).getRootPane().getDefaultButton().doClick();
					}
				}
			});
			buttons(stereotypes).get(0).doClick();
		});
		await(() -> cls.getAppliedStereotypes().size() == 1);

		Component tagged = tab(tabs, TaggedValuePanel.class);
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(tagged, JTable.class).get(0);
			table.setRowSelectionInterval(0, 0);
			table.editCellAt(0, 3);
			// the value typed ends the edit, as Enter does
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem("T_INVOICE");
		});
		assertEquals("T_INVOICE", cls.getValue(cls.getAppliedStereotypes().get(0), "table"));
	}

	@Test
	void anOperationsParametersAreAddedAndMovedAndItsConditionsAddedInItsPanes() throws Exception {
		Operation[] created = new Operation[1];
		run(() -> created[0] = model.createOwnedClass("Account", false).createOwnedOperation("deposit", null, null));
		Operation operation = created[0];

		BehaviorBase tabs = select(operation);
		assertInstanceOf(ParameterOwnerPropertyPane.class, tabs);
		Component parameters = tab(tabs, ParameterTab.class);
		SwingUtilities.invokeAndWait(() -> labelled(parameters, "Add").doClick());
		await(() -> operation.getOwnedParameters().size() == 1);
		SwingUtilities.invokeAndWait(() -> labelled(parameters, "Add").doClick());
		await(() -> operation.getOwnedParameters().size() == 2);
		Parameter first = operation.getOwnedParameters().get(0);
		// the table shows the rows again as the model tells
		JTable rows = find(parameters, JTable.class).get(0);
		await(() -> rows.getRowCount() == 2);

		SwingUtilities.invokeAndWait(() -> {
			rows.setRowSelectionInterval(0, 0);
			labelled(parameters, "Down").doClick();
		});
		await(() -> operation.getOwnedParameters().indexOf(first) == 1);

		SwingUtilities.invokeAndWait(() -> labelled(tab(tabs, PreconditionPanel.class), "Add").doClick());
		await(() -> operation.getPreconditions().size() == 1);
		SwingUtilities.invokeAndWait(() -> labelled(tab(tabs, PostconditionPanel.class), "Add").doClick());
		await(() -> operation.getPostconditions().size() == 1);
		SwingUtilities.invokeAndWait(() -> labelled(tab(tabs, BodyConditionPanel.class), "Add").doClick());
		await(() -> operation.getBodyCondition() != null);
	}

	@Test
	void aParameterIsDeletedAfterTheConfirmationAndRenamedInItsPane() throws Exception {
		Operation[] created = new Operation[1];
		run(() -> {
			created[0] = model.createOwnedClass("Till", false).createOwnedOperation("pay", null, null);
			created[0].createOwnedParameter("amount", null);
			created[0].createOwnedParameter("currency", null);
		});
		Operation operation = created[0];

		Component parameters = tab(select(operation), ParameterTab.class);
		SwingUtilities.invokeAndWait(() -> {
			find(parameters, JTable.class).get(0).setRowSelectionInterval(0, 0);
			labelled(parameters, "Delete").doClick();
		});
		// the deletion of a model element waits for the user's OK
		boolean[] confirmed = new boolean[1];
		await(() -> confirmed[0] = confirmed[0] || confirm());
		await(() -> operation.getOwnedParameters().size() == 1);
		assertEquals("currency", operation.getOwnedParameters().get(0).getName());

		JTable rows = find(parameters, JTable.class).get(0);
		await(() -> rows.getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> {
			rows.editCellAt(0, 0);
			((JTextField) rows.getEditorComponent()).setText("price");
			rows.getCellEditor().stopCellEditing();
		});
		assertEquals("price", operation.getOwnedParameters().get(0).getName());
	}

	/** Answers OK to the confirmation shown; false while none is. */
	private static boolean confirm() {
		boolean[] answered = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				for (java.awt.Window window : java.awt.Window.getWindows()) {
					if (window instanceof javax.swing.JDialog && window.isShowing()
							&& !find(window, javax.swing.JOptionPane.class).isEmpty()) {
						labelled(window, javax.swing.UIManager.getString("OptionPane.okButtonText")).doClick();
						answered[0] = true;
					}
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return answered[0];
	}

	/** The button of the tab with the text. */
	private static JButton labelled(Component tab, String text) {
		for (JButton button : find(tab, JButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no " + text + " button");
	}

	/** The button of the enumeration literal pane with the action named. */
	private static JButton button(Component pane, String action) {
		for (JButton button : find(pane, JButton.class)) {
			if (("projectview.enumerationliteraltab.button." + action).equals(button.getName())) {
				return button;
			}
		}
		throw new AssertionError("no " + action + " button");
	}

	private static Component tab(BehaviorBase tabs, Class<?> type) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (type.isInstance(tabs.getComponentAt(i))) {
				tabs.setSelectedIndex(i);
				return tabs.getComponentAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " among the tabs");
	}

	/** The buttons of the tab that run its actions (add first), without the scroll bars' arrows. */
	private static List<JButton> buttons(Component tab) {
		List<JButton> buttons = find(tab, JButton.class);
		buttons.removeIf(button -> button instanceof javax.swing.plaf.basic.BasicArrowButton || button.getText().isEmpty());
		return buttons;
	}

	/** The components of the type inside the component, in the order they are laid out. */
	private static <T> List<T> find(Component component, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	private static void await(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
			});
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Selects the element in the views and returns the tabs the property view shows for it. */
	private static BehaviorBase select(EObject element) throws Exception {
		PropertyView[] view = new PropertyView[1];
		SwingUtilities.invokeAndWait(() -> {
			view[0] = propertyView();
			AppContext.diagramView.setSelection(new SelectionResult(List.of(element)));
		});
		// the property view shows the selection on the event thread after the event
		SwingUtilities.invokeAndWait(() -> {
		});
		BehaviorBase[] tabs = new BehaviorBase[1];
		SwingUtilities.invokeAndWait(() -> tabs[0] = view[0].getCurrentPanel());
		assertNotNull(tabs[0], "no tabs shown for " + element);
		assertEquals(element, tabs[0].getElement());
		return tabs[0];
	}

	/**
	 * The property view of the main window. While the new project has no project view (which
	 * CreateProjectViewCommand attaches with the property view), the view is attached as that
	 * command does and shown in a window of its own.
	 */
	private static PropertyView propertyView() {
		PropertyView view = AppContext.diagramView.getPropertyView();
		if (view == null) {
			view = (PropertyView) ComponentLocator.instance.lookup(PropertyView.class);
			AppContext.diagramView.addPropertyView(view);
			JFrame frame = new JFrame();
			frame.add(view.getViewComponent());
			frame.setSize(500, 500);
			frame.setVisible(true);
			frame.validate();
		}
		return view;
	}

	private static void run(Runnable change) {
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				change.run();
			}
		});
	}
}
