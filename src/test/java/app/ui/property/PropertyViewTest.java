/*
 * Drives the application's property view with synthesized Swing mouse and key events and checks
 * the UML model behind it. One project is made before all cases and held in static fields. Each
 * case makes its elements through run, which wraps the change in a recording command on the
 * project's editing domain. It then clicks the element's row in the project tree or its shape on a
 * diagram, and waits with waitFor until the property view's current panel belongs to that element.
 * Helpers find components by type or by label or button text, dispatch events on the event thread
 * with invokeAndWait, and read back what renderers draw. Actions that open a modal dialog start
 * with invokeLater, so the test thread stays free to find and answer the dialog.
 */
package app.ui.property;

import static net.dalvavo.jomt.OnDiagram.tree;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ui.ModelTabPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Property;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jcontrol.ClosePrjCommand;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.BehindLicence;

/**
 * The property view of the main window, from behind File &gt; New's licence check: the element
 * the user clicks in the project tree or on a diagram shows its tabs, and edits in them change the
 * model.
 */
class PropertyViewTest {

	/**
	 * The project's transactional editing domain; run executes every scripted model change on its
	 * command stack, so those changes happen inside a write transaction and land on the stack that
	 * Edit > Undo reverts.
	 */
	private static TransactionalEditingDomain domain;
	/**
	 * The open project; the File > New case replaces it, so cases that run after that one work in
	 * the new project.
	 */
	private static ProjectModel project;
	/**
	 * The project's root model, under which each case creates its classes, enumerations and
	 * operations; reassigned together with project and domain.
	 */
	private static Model model;

	/**
	 * Runs once for the whole class, so every case shares one project and the elements earlier
	 * cases left in it; cases pick their elements by reference or by the index counted before a
	 * creation, never by position alone.
	 */
	@BeforeAll
	static void newProject() throws Exception {
		// The project made here also opens the main window whose tree and property view every case
		// clicks in.
		project = BehindLicence.newProject();
		// The domain is read from the project's model event object, the same one whose modified
		// flag the File > New case waits for.
		domain = (TransactionalEditingDomain) project.modelEvent.getDomain();
		// The root element is cast to Model because cases call createOwnedClass,
		// createOwnedEnumeration and getProfileApplications on it.
		model = (Model) project.modelEvent.getRootElement();
		// with nothing selected the view says so, in words
		Component view = AppContext.diagramView.getPropertyView().getViewComponent();
		// Polling the labels until one is showing with that exact text also waits for the main
		// window to be laid out, so the first case does not click into a window still being built.
		waitFor(() -> find(view, JLabel.class).stream().anyMatch(l -> l.isShowing() && "No selection".equals(l.getText())),
				"No selection shown");
	}

	/**
	 * The rename is made by setting the field's text and posting its action event, which runs the
	 * field's action listeners as Enter does; the assertion right after invokeAndWait returns
	 * shows the model change happens inside that listener, with no further wait.
	 */
	@Test
	void aClassClickedInTheTreeShowsItsTabsWhoseEditsChangeTheModel() throws Exception {
		// A one-element array carries the created class out of the lambda, since a lambda cannot
		// assign a local variable; the same pattern recurs in most cases.
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> created[0] = model.createOwnedClass("Customer", false));
		org.eclipse.uml2.uml.Class cls = created[0];

		// clickInTree returns only once the property view's panel belongs to this class, so the
		// tabs checked below are the class's own.
		BehaviorBase tabs = clickInTree(cls);
		assertInstanceOf(ClassifierTabbedView.class, tabs);
		SwingUtilities.invokeAndWait(() -> {
			// The first text field in the NamedElementTab, in component order, is the name field.
			JTextField name = find(tab(tabs, NamedElementTab.class), JTextField.class).get(0);
			name.setText("Client");
			name.postActionEvent();
		});
		assertEquals("Client", cls.getName());
	}

	/**
	 * Add and Delete run on the event thread, but the owned-rule list and the table rows are
	 * polled afterwards, because the table is refilled from the model's change after the click.
	 */
	@Test
	void aConstraintIsAddedAndDeletedInItsTab() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> created[0] = model.createOwnedClass("Order", false));
		org.eclipse.uml2.uml.Class cls = created[0];

		Component constraints = tab(clickInTree(cls), ConstraintPanel.class);
		SwingUtilities.invokeAndWait(() -> labelled(constraints, "Add").doClick());
		waitFor(() -> cls.getOwnedRules().size() == 1, "Add");
		JTable rows = find(constraints, JTable.class).get(0);
		waitFor(() -> rows.getRowCount() == 1, "the constraint listed");
		// Row selection and Delete share one event-thread task, so nothing can reset the selection
		// between them; Delete acts on the selected row.
		SwingUtilities.invokeAndWait(() -> {
			rows.setRowSelectionInterval(0, 0);
			labelled(constraints, "Delete").doClick();
		});
		waitFor(() -> cls.getOwnedRules().isEmpty(), "Delete");
	}

	/**
	 * Walks a profile from import to use: the project's Profile stereotype tab imports a file, the
	 * root model and a class each get one of its stereotypes, and the class's tagged value is set
	 * and the stereotype removed again.
	 */
	@Test
	void aProfileImportedInTheProjectsTabGivesAStereotypeToAddATaggedValueToAndDelete() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> created[0] = model.createOwnedClass("Invoice", false));
		org.eclipse.uml2.uml.Class cls = created[0];

		// the project's row shows the project's tabs; Import on its Profile stereotype tab takes
		// the user's profile file (a stereotype Entity of classes with a tag "table", a stereotype
		// Schema of packages)
		clickProjectRow();
		// The whole view component is searched, because the project's row shows a ModelTabPane
		// rather than one of the BehaviorBase panels that shown returns.
		Component view = AppContext.diagramView.getPropertyView().getViewComponent();
		waitFor(() -> !find(view, ModelTabPane.class).isEmpty(), "the project's tabs shown");
		ModelTabPane projectTabs = find(view, ModelTabPane.class).get(0);
		clickTab(projectTabs, "Profile stereotype");
		// invokeLater, not invokeAndWait: Import opens a modal file chooser that blocks the
		// event-thread task until closed, so the test thread must stay free for typeFileName to
		// enter the path.
		SwingUtilities.invokeLater(() -> labelled(projectTabs.getSelectedComponent(), "Import...").doClick());
		// The profile file is loaded as a class-path resource next to this class and turned into a
		// File through its URI.
		OnDiagram.typeFileName(new File(PropertyViewTest.class.getResource("persistence.profile.uml").toURI()));
		// once the import ends, that tab lists the imported profile
		waitFor(() -> find(projectTabs.getSelectedComponent(), JComboBox.class).stream().anyMatch(c -> c.getItemCount() == 1),
				"the imported profile listed");
		// The combo box's own field is drawn with index -1, so rendering the selected item in a
		// throwaway JList at that index gives the text the user sees there.
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<?> profiles = find(projectTabs.getSelectedComponent(), JComboBox.class).get(0);
			assertEquals("Persistence", ((JLabel) ((ListCellRenderer<Object>) profiles.getRenderer())
					.getListCellRendererComponent(new JList<>(), profiles.getSelectedItem(), -1, false, false)).getText());
		});

		// the tab's table lists the profile's stereotypes, their Icon column without text (they
		// have no icon); the project tree shows the profile by its name under the root model
		JTable listed = find(projectTabs.getSelectedComponent(), JTable.class).get(0);
		// Two rows are expected, one stereotype per row: Entity and Schema.
		waitFor(() -> listed.getRowCount() == 2, "the profile's stereotypes listed");
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < 2; row++) {
				// Column 1 is the Icon column; prepareRenderer gives the configured label, and its
				// empty text shows no name is drawn in place of an icon.
				assertEquals("", ((JLabel) listed.prepareRenderer(listed.getCellRenderer(row, 1), row, 1)).getText());
			}
		});
		// The tree row of the model's first profile application; the profile's own name is
		// expected there.
		int profileRow = OnDiagram.row(model.getProfileApplications().get(0));
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = tree();
			assertEquals("Persistence", ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
					tree.getPathForRow(profileRow).getLastPathComponent(), false, false, true, profileRow, false)).getText());
		});

		// the same row shows the root model's own tabs too: its name typed in its Base tab, Schema
		// added in its Stereotype tab
		BehaviorBase rootTabs = shown(model);
		clickTab(rootTabs, "Base");
		SwingUtilities.invokeAndWait(() -> {
			// beside finds the component placed right after the label whose text is "Name" in the
			// same parent.
			JTextField name = (JTextField) beside(rootTabs.getSelectedComponent(), "Name");
			name.setText("Shop");
			name.postActionEvent();
		});
		waitFor(() -> "Shop".equals(model.getName()), "the root model renamed");
		clickTab(rootTabs, "Stereotype");
		// The Add button opens a modal chooser, so it is clicked with invokeLater and the dialog
		// is fetched from the test thread.
		SwingUtilities.invokeLater(() -> labelled(rootTabs.getSelectedComponent(), "Add").doClick());
		JDialog schema = OnDiagram.shownDialog();
		@SuppressWarnings("unchecked")
		JList<Object> forPackages = find(schema, JList.class).get(0);
		// The chooser on a package lists Schema, shown with its qualified name in parentheses.
		assertEquals("Schema (Persistence::Schema)", ((JLabel) forPackages.getCellRenderer()
				.getListCellRendererComponent(forPackages, forPackages.getModel().getElementAt(0), 0, false, false)).getText());
		// The dialog's default button confirms the highlighted choice, as Enter would.
		SwingUtilities.invokeAndWait(() -> schema.getRootPane().getDefaultButton().doClick());
		waitFor(() -> model.getAppliedStereotypes().size() == 1, "Add on the root model");
		// the tab lists it at once
		JTable rootRows = find(rootTabs.getSelectedComponent(), JTable.class).get(0);
		// shownText gives null until row 0 exists, so the equals check simply stays false until
		// the new row is drawn.
		waitFor(() -> "Schema".equals(shownText(rootRows, 0, 0)), "the root model's new row");

		BehaviorBase tabs = clickInTree(cls);
		Component stereotypes = tab(tabs, StereotypeTab.class);
		SwingUtilities.invokeLater(() -> labelled(stereotypes, "Add").doClick());
		// The same modal pattern as for the root model: click via invokeLater, then wait for the
		// dialog.
		JDialog dialog = OnDiagram.shownDialog();
		// the dialog offers the imported profile's stereotype
		@SuppressWarnings("unchecked")
		JList<Object> offered = find(dialog, JList.class).get(0);
		// Exactly one stereotype is offered on a class: Entity is for classes, and Schema, being
		// for packages, is left out.
		assertEquals(1, offered.getModel().getSize());
		assertEquals("Entity (Persistence::Entity)", ((JLabel) offered.getCellRenderer()
				.getListCellRendererComponent(offered, offered.getModel().getElementAt(0), 0, false, false)).getText());
		SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
		waitFor(() -> cls.getAppliedStereotypes().size() == 1, "Add");
		JTable added = find(stereotypes, JTable.class).get(0);
		waitFor(() -> "Entity".equals(shownText(added, 0, 0)), "the class's new row");

		Component tagged = tab(tabs, TaggedValuePanel.class);
		// The TaggedValuePanel lists the applied stereotype's tags; one row is expected, the
		// "table" tag.
		JTable table = find(tagged, JTable.class).get(0);
		waitFor(() -> table.getRowCount() == 1, "the tag listed");
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			// Column 3 holds the tag's value; editing it opens a combo box editor, and setting its
			// selected item is enough to write the value into the model, as the following
			// synchronous assertion shows.
			table.editCellAt(0, 3);
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem("T_INVOICE");
		});
		assertEquals("T_INVOICE", cls.getValue(cls.getAppliedStereotypes().get(0), "table"));

		// tab() selects the StereotypeTab again as a side effect; done on the event thread because
		// it changes the tabbed pane's selection.
		SwingUtilities.invokeAndWait(() -> tab(tabs, StereotypeTab.class));
		JTable applied = find(stereotypes, JTable.class).get(0);
		waitFor(() -> applied.getRowCount() == 1, "the stereotype listed");
		// the user clicks the row (which opens its Name editor) and then Delete; the row goes
		OnDiagram.focus(SwingUtilities.getWindowAncestor(applied));
		// One click on row 0, column 0 (the Name column).
		click(applied, 0, 0, 1);
		waitFor(applied::isEditing, "the click opening the Name editor");
		// Delete is pressed while the Name editor is still open, so the row's removal must cope
		// with an active cell editor.
		SwingUtilities.invokeAndWait(() -> labelled(stereotypes, "Delete").doClick());
		waitFor(() -> cls.getAppliedStereotypes().isEmpty(), "Delete");
		waitFor(() -> applied.getRowCount() == 0, "the row gone");
	}

	/**
	 * A multiplicity of "0..*" sets lower 0 and upper -1, the value UML2 uses for an unlimited
	 * upper bound; the attribute is then renamed from its owning class's attribute table.
	 */
	@Test
	void anAttributesMultiplicityIsTypedInItsPaneAndItsNameInTheClasssTable() throws Exception {
		Property[] created = new Property[1];
		run(() -> created[0] = model.createOwnedClass("Cart", false).createOwnedAttribute("items", null));
		Property attribute = created[0];

		Component details = tab(clickInTree(attribute), PropertyPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			JTextField multiplicity = (JTextField) beside(details, "Multiplicity");
			multiplicity.setText("0..*");
			multiplicity.postActionEvent();
		});
		assertEquals(0, attribute.getLower());
		assertEquals(-1, attribute.getUpper());

		// attribute.getOwner() is the class, so clicking it switches the view to the class's tabs,
		// where the AttributePanel lists its attributes.
		JTable rows = find(tab(clickInTree(attribute.getOwner()), AttributePanel.class), JTable.class).get(0);
		waitFor(() -> rows.getRowCount() == 1, "the attribute listed");
		// Two clicks, the second carrying click count 2, which is what the table's editor treats
		// as a double click.
		click(rows, 0, 0, 2);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(rows.isEditing(), "a double click on the name starts no editing");
			// The open editor's component is the text field that receives the new name; posting
			// its action event commits it.
			JTextField name = (JTextField) rows.getEditorComponent();
			name.setText("lines");
			name.postActionEvent();
		});
		assertEquals("lines", attribute.getName());
	}

	/**
	 * Checks that a name typed into the attribute table but not yet committed survives a click on
	 * another class in the tree: the view keeps the table with its open editor, and a later Enter
	 * writes the name.
	 */
	@Test
	void aNameBeingTypedInTheClasssTableIsKeptWhenAnotherClassIsClickedBeforeEnter() throws Exception {
		Property[] created = new Property[2];
		run(() -> {
			created[0] = model.createOwnedClass("Invoice", false).createOwnedAttribute("sum", null);
			created[1] = model.createOwnedClass("Receipt", false).createOwnedAttribute("paid", null);
		});
		Property attribute = created[0];

		JTable rows = find(tab(clickInTree(attribute.getOwner()), AttributePanel.class), JTable.class).get(0);
		waitFor(() -> rows.getRowCount() == 1, "the attribute listed");
		// Focus on the window first, so the double click and the typed keys reach the table's
		// editor.
		OnDiagram.focus(SwingUtilities.getWindowAncestor(rows));
		click(rows, 0, 0, 2);
		waitFor(rows::isEditing, "a double click on the name starting its editing");
		// Typed without Enter, so the name is still pending in the editor when the other class is
		// clicked.
		type((JTextField) rows.getEditorComponent(), "total", false);
		// the other class clicked while the name is still being typed: the cell stays, and Enter in it applies the name
		OnDiagram.clickRow(created[1].getOwner(), MouseEvent.BUTTON1, 1);
		// Clicking a tree row also shows its popup menu; clearing the menu selection path closes
		// it, as the user would, so the popup does not hold the next clicks.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		waitFor(() -> rows.isShowing() && rows.isEditing(), "the name's cell still shown being edited");
		// A click into the editor at (5, 5) gives it focus back before Enter is sent.
		click(rows.getEditorComponent(), 5, 5);
		// Enter is sent as a KEY_PRESSED event straight to the editor component, the event the
		// text field's key binding for Enter reacts to.
		SwingUtilities.invokeAndWait(() -> rows.getEditorComponent().dispatchEvent(new KeyEvent(rows.getEditorComponent(),
				KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
		waitFor(() -> "total".equals(attribute.getName()), "the typed name kept");
	}

	/**
	 * Creates a class and an attribute as the user does, then edits the attribute in the modal
	 * dialog that the table's Edit button opens; the dialog is closed once with its own button and
	 * once with a window-closing event, and the Open Property View button is checked to follow the
	 * dialog's state.
	 */
	@Test
	void anAttributeAddedInTheClasssTableIsRenamedInTheDialogItsEditButtonOpens() throws Exception {
		// New types are appended to the owned types, so the index counted before the creation is
		// where the new class ends up.
		int before = model.getOwnedTypes().size();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		waitFor(() -> model.getOwnedTypes().size() == before + 1, "Create Class");
		org.eclipse.uml2.uml.Class cls = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(before);
		BehaviorBase tabs = clickInTree(cls);
		clickTab(tabs, "Attribute");
		Component attributes = tabs.getSelectedComponent();
		// The tab is selected with clickTab above, so the selected component is the Attribute tab
		// and its Add button is the one clicked.
		SwingUtilities.invokeAndWait(() -> labelled(attributes, "Add").doClick());
		waitFor(() -> cls.getOwnedAttributes().size() == 1, "Add");
		Property attribute = cls.getOwnedAttributes().get(0);
		JTable rows = find(attributes, JTable.class).get(0);
		waitFor(() -> rows.getRowCount() == 1, "the attribute listed");
		click(rows, 0, 0, 1);
		waitFor(() -> rows.getSelectedRow() == 0, "the row selected");
		// Edit opens the row's element in a modal dialog of its own, its Name field showing its name
		SwingUtilities.invokeLater(() -> labelled(attributes, "Edit").doClick());
		JDialog dialog = OnDiagram.shownDialog();
		waitFor(() -> shows(dialog, "Name", attribute.getName()), "the attribute's name in the dialog");
		// type() clicks into the field, selects all with Ctrl+A, types each character and presses
		// Enter, so the attribute's current name is replaced by "total".
		type((JTextField) beside(dialog, "Name"), "total");
		waitFor(() -> "total".equals(attribute.getName()), "the typed name in the model");
		// The table is searched again, because its rows may be rebuilt after the rename; the
		// class's row must show the new name as well.
		waitFor(() -> "total".equals(shownText(find(attributes, JTable.class).get(0), 0, 0)), "the typed name in the class's row");
		SwingUtilities.invokeAndWait(() -> labelled(dialog, "Close Property View").doClick());
		waitFor(() -> !dialog.isShowing(), "the dialog closed");
		// The button is searched in the window that holds the attribute table; it is found by
		// tooltip because it carries no text.
		JButton open = find(SwingUtilities.getWindowAncestor(attributes), JButton.class).stream()
				.filter(b -> "Open Property View".equals(b.getToolTipText())).findFirst().get();
		waitFor(open::isEnabled, "the project view's Open Property View button enabled again");
		// opened again on the row clicked again, the dialog closes with its window's own close, as the title bar's X does
		click(rows, 0, 0, 1);
		waitFor(() -> rows.getSelectedRow() == 0, "the row selected again");
		SwingUtilities.invokeLater(() -> labelled(attributes, "Edit").doClick());
		JDialog again = OnDiagram.shownDialog();
		// While the dialog shows, the project view's Open Property View button is disabled, and it
		// must come back enabled however the dialog is closed.
		waitFor(() -> !open.isEnabled(), "the Open Property View button disabled while the dialog shows");
		// A WINDOW_CLOSING event is what the title bar's close button sends, so this close path
		// runs the dialog's window listener rather than its button.
		SwingUtilities.invokeAndWait(() -> again.dispatchEvent(new WindowEvent(again, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !again.isShowing() && open.isEnabled(), "the dialog closed by its window");
	}

	/**
	 * Draws two classes and an association between them on a new class diagram, selects the
	 * association's line with a click, and names and sizes one of its ends in the
	 * PropertyEndPanel.
	 */
	@Test
	void anAssociationsRoleNameAndMultiplicityAreTypedInItsRoleTab() throws Exception {
		DiagramView view = OnDiagram.createAndOpen("CreateClassDiagramFromPrj");
		// A drag that starts and ends on the same point places one class at that point in
		// create-class mode; this is done at x 100 and x 400, both at y 120.
		for (int x : new int[] { 100, 400 }) {
			OnDiagram.choose(view, "SetMode%CreateClassMode");
			OnDiagram.drag(view, x, 120, x, 120);
		}
		// The diagram's owned elements are copied into a list so the two shapes can be read by
		// index, the first drawn at index 0.
		List<Object> boxes = new ArrayList<>(view.getDiagram().getOwnedElements());
		Rectangle2D from = ((JomtPresentation) boxes.get(0)).getArea();
		Rectangle2D to = ((JomtPresentation) boxes.get(1)).getArea();
		OnDiagram.choose(view, "SetMode%CreateAssociationMode");
		// The association is dragged between the two boxes' horizontal centres, 20 pixels below
		// each box's top, so both ends start inside a box.
		OnDiagram.drag(view, from.getCenterX(), from.getY() + 20, to.getCenterX(), to.getY() + 20);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		Association association = (Association) model.getPackagedElements().stream()
				.filter(Association.class::isInstance).findFirst().orElseThrow();

		// The click lands halfway between the two boxes' centres on the same height as the drag,
		// which lies on the straight association line; with centres at x 150 and 450, for example,
		// the click is at x 300.
		OnDiagram.drag(view, (from.getCenterX() + to.getCenterX()) / 2, from.getY() + 20, (from.getCenterX() + to.getCenterX()) / 2, from.getY() + 20);
		Component role = tab(shown(association), PropertyEndPanel.class);
		// Member end 1 is the end whose name and multiplicity the role tab is expected to edit.
		Property end = association.getMemberEnds().get(1);
		SwingUtilities.invokeAndWait(() -> {
			JTextField name = (JTextField) beside(role, "Name");
			name.setText("buyer");
			name.postActionEvent();
			JTextField multiplicity = (JTextField) beside(role, "Multiplicity");
			multiplicity.setText("1..*");
			multiplicity.postActionEvent();
		});
		assertEquals("buyer", end.getName());
		assertEquals(1, end.getLower());
		assertEquals(-1, end.getUpper());
	}

	/**
	 * Lists a class's association end in its PropertyTablePanel, renames it and undoes the rename;
	 * then draws an alt combined fragment on a sequence diagram and checks its operand table has
	 * one row per operand.
	 */
	@Test
	void aClasssAssociationEndsAndAFragmentsOperandsAreListedInTheirTabs() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> {
			created[0] = model.createOwnedClass("Shop", false);
			// The association is made between Shop and a new Item class, with ends "stock" (0..*)
			// and "shop" (1..1); only one end is expected in Shop's table.
			created[0].createAssociation(true, AggregationKind.NONE_LITERAL, "stock", 0, -1,
					model.createOwnedClass("Item", false), true, AggregationKind.NONE_LITERAL, "shop", 1, 1);
		});
		JTable ends = find(tab(clickInTree(created[0]), PropertyTablePanel.class), JTable.class).get(0);
		waitFor(() -> ends.getRowCount() == 1, "the association end listed");
		// the end renamed in the table, then Edit > Undo: the table shows the end's name again
		String listed = shownText(ends, 0, 0);
		Property end = created[0].getAssociations().get(0).getMemberEnds().stream().filter(p -> listed.equals(p.getName()))
				.findFirst().orElseThrow();
		click(ends, 0, 0, 2);
		waitFor(ends::isEditing, "a double click on the end's name starting its editing");
		type((JTextField) ends.getEditorComponent(), "goods");
		waitFor(() -> "goods".equals(end.getName()) && "goods".equals(shownText(ends, 0, 0)), "the end renamed in the table");
		// Undo from the Edit menu must change the model back and make the table redraw the old
		// name.
		OnDiagram.menu("Undo");
		waitFor(() -> listed.equals(end.getName()) && listed.equals(shownText(ends, 0, 0)), "the end's name back in the table after the Undo");

		DiagramView view = OnDiagram.createAndOpen("CreateSequenceDiagramFromPrj");
		for (int x : new int[] { 100, 400 }) {
			OnDiagram.choose(view, "SetMode%CreateLifelineMode");
			OnDiagram.drag(view, x, 120, x, 120);
		}
		// The count taken before drawing the fragment is the index the fragment's shape will take
		// among the owned elements.
		int before = view.getDiagram().getOwnedElements().size();
		OnDiagram.choose(view, "SetMode%CreateCombinedFragmentAltMode");
		// A drag from (60, 200) to (500, 350) spans both lifelines placed at x 100 and x 400.
		OnDiagram.drag(view, 60, 200, 500, 350);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		Presentation frame = (Presentation) view.getDiagram().getOwnedElements().get(before);
		Rectangle2D area = ((JomtPresentation) frame).getArea();
		// A click 10 pixels right and 8 pixels down from the fragment's top-left corner lands on
		// its frame, which selects the fragment rather than the area inside it.
		OnDiagram.drag(view, area.getX() + 10, area.getY() + 8, area.getX() + 10, area.getY() + 8);
		JTable operands = find(tab(shown(frame.getModel()), InteractionOperandTablePanel.class), JTable.class).get(0);
		int count = ((CombinedFragment) frame.getModel()).getOperands().size();
		// count > 0 guards against passing with an empty table when the fragment has no operands.
		waitFor(() -> count > 0 && operands.getRowCount() == count, "the operands listed");
	}

	/**
	 * Renames an enumeration literal with a double click on its row in the enumeration's literal
	 * pane.
	 */
	@Test
	void anEnumerationsLiteralIsRenamedInItsPane() throws Exception {
		EnumerationLiteral[] created = new EnumerationLiteral[1];
		run(() -> created[0] = model.createOwnedEnumeration("Color").createOwnedLiteral("RED"));
		EnumerationLiteral literal = created[0];

		// The literal pane belongs to the enumeration, so its owner is clicked in the tree, not
		// the literal.
		JTable rows = find(tab(clickInTree(literal.getEnumeration()), EnumerationLiteralPanel.class), JTable.class).get(0);
		waitFor(() -> rows.getRowCount() == 1, "the literal listed");
		click(rows, 0, 0, 2);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(rows.isEditing(), "a double click on the literal starts no editing");
			JTextField name = (JTextField) rows.getEditorComponent();
			name.setText("CRIMSON");
			name.postActionEvent();
		});
		waitFor(() -> "CRIMSON".equals(literal.getName()), "the rename");
	}

	/**
	 * The literal pane's buttons are looked up by component name through button(), since they are
	 * identified by their action names.
	 */
	@Test
	void anEnumerationsLiteralsAreAddedAndMovedInItsPane() throws Exception {
		org.eclipse.uml2.uml.Enumeration[] created = new org.eclipse.uml2.uml.Enumeration[1];
		run(() -> created[0] = model.createOwnedEnumeration("Color"));
		org.eclipse.uml2.uml.Enumeration enumeration = created[0];

		BehaviorBase tabs = clickInTree(enumeration);
		Component literals = tab(tabs, EnumerationLiteralPanel.class);
		// Each Add click is followed by a wait on the literal count, so the second Add only runs
		// once the first literal exists.
		SwingUtilities.invokeAndWait(() -> button(literals, "add").doClick());
		awaitTrue(() -> enumeration.getOwnedLiterals().size() == 1);
		SwingUtilities.invokeAndWait(() -> button(literals, "add").doClick());
		awaitTrue(() -> enumeration.getOwnedLiterals().size() == 2);
		// The first literal is kept by reference, so its index can be checked after the move.
		EnumerationLiteral first = enumeration.getOwnedLiterals().get(0);

		SwingUtilities.invokeAndWait(() -> {
			find(literals, JTable.class).get(0).setRowSelectionInterval(0, 0);
			// With row 0 selected, down swaps the first literal with the second, giving it index
			// 1.
			button(literals, "down").doClick();
		});
		awaitTrue(() -> enumeration.getOwnedLiterals().indexOf(first) == 1);
	}


	/**
	 * Deletes the first literal through its pane and checks the other one stays.
	 */
	@Test
	void aLiteralDeletedInItsPaneLeavesTheEnumeration() throws Exception {
		org.eclipse.uml2.uml.Enumeration[] created = new org.eclipse.uml2.uml.Enumeration[1];
		run(() -> {
			created[0] = model.createOwnedEnumeration("Size");
			created[0].createOwnedLiteral("SMALL");
			created[0].createOwnedLiteral("LARGE");
		});
		org.eclipse.uml2.uml.Enumeration enumeration = created[0];

		BehaviorBase tabs = clickInTree(enumeration);
		Component literals = tab(tabs, EnumerationLiteralPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 is SMALL, the first literal created, so LARGE is expected to remain.
			find(literals, JTable.class).get(0).setRowSelectionInterval(0, 0);
			button(literals, "delete").doClick();
		});
		awaitTrue(() -> enumeration.getOwnedLiterals().size() == 1);
		assertEquals("LARGE", enumeration.getOwnedLiterals().get(0).getName());
	}


	/**
	 * Adds two parameters and moves the first one down in the ParameterTab of an operation, then
	 * adds a precondition, a postcondition and a body condition through their own panels.
	 */
	@Test
	void anOperationsParametersAreAddedAndMovedAndItsConditionsAddedInItsPanes() throws Exception {
		Operation[] created = new Operation[1];
		run(() -> created[0] = model.createOwnedClass("Account", false).createOwnedOperation("deposit", null, null));
		Operation operation = created[0];

		BehaviorBase tabs = clickInTree(operation);
		// An operation clicked in the tree is shown in a ParameterOwnerPropertyPane.
		assertInstanceOf(ParameterOwnerPropertyPane.class, tabs);
		Component parameters = tab(tabs, ParameterTab.class);
		SwingUtilities.invokeAndWait(() -> labelled(parameters, "Add").doClick());
		awaitTrue(() -> operation.getOwnedParameters().size() == 1);
		SwingUtilities.invokeAndWait(() -> labelled(parameters, "Add").doClick());
		awaitTrue(() -> operation.getOwnedParameters().size() == 2);
		Parameter first = operation.getOwnedParameters().get(0);
		// the table shows the rows again as the model tells
		JTable rows = find(parameters, JTable.class).get(0);
		// The table is refilled from the model's change notifications, so it is polled to reach
		// two rows before its row 0 is selected.
		awaitTrue(() -> rows.getRowCount() == 2);

		SwingUtilities.invokeAndWait(() -> {
			rows.setRowSelectionInterval(0, 0);
			labelled(parameters, "Down").doClick();
		});
		// With row 0 selected, Down moves the first parameter to index 1.
		awaitTrue(() -> operation.getOwnedParameters().indexOf(first) == 1);

		// Each condition panel is selected with tab() and its Add button clicked; the body
		// condition is one value, not a list, so it is checked for non-null.
		SwingUtilities.invokeAndWait(() -> labelled(tab(tabs, PreconditionPanel.class), "Add").doClick());
		awaitTrue(() -> operation.getPreconditions().size() == 1);
		SwingUtilities.invokeAndWait(() -> labelled(tab(tabs, PostconditionPanel.class), "Add").doClick());
		awaitTrue(() -> operation.getPostconditions().size() == 1);
		SwingUtilities.invokeAndWait(() -> labelled(tab(tabs, BodyConditionPanel.class), "Add").doClick());
		awaitTrue(() -> operation.getBodyCondition() != null);
	}


	/**
	 * Deletes a parameter, answers the confirmation with Yes, and renames the remaining one by
	 * editing its table cell.
	 */
	@Test
	void aParameterIsDeletedAfterTheConfirmationAndRenamedInItsPane() throws Exception {
		Operation[] created = new Operation[1];
		run(() -> {
			created[0] = model.createOwnedClass("Till", false).createOwnedOperation("pay", null, null);
			created[0].createOwnedParameter("amount", null);
			created[0].createOwnedParameter("currency", null);
		});
		Operation operation = created[0];

		Component parameters = tab(clickInTree(operation), ParameterTab.class);
		SwingUtilities.invokeAndWait(() -> {
			find(parameters, JTable.class).get(0).setRowSelectionInterval(0, 0);
			// Delete is clicked inside invokeAndWait; the confirmation it shows is answered from
			// the test thread by polling confirm().
			labelled(parameters, "Delete").doClick();
		});
		// the deletion of a model element waits for the user's Yes
		boolean[] confirmed = new boolean[1];
		// confirmed[0] latches true after the first Yes, and the || stops confirm() from being
		// called again; so the poll clicks Yes at most once, however many rounds it takes for the
		// parameter list to shrink.
		awaitTrue(() -> confirmed[0] = confirmed[0] || confirm());
		awaitTrue(() -> operation.getOwnedParameters().size() == 1);
		assertEquals("currency", operation.getOwnedParameters().get(0).getName());

		JTable rows = find(parameters, JTable.class).get(0);
		awaitTrue(() -> rows.getRowCount() == 1);
		SwingUtilities.invokeAndWait(() -> {
			// editCellAt opens the editor of column 0 (the name), and stopCellEditing commits its
			// text as Enter would.
			rows.editCellAt(0, 0);
			((JTextField) rows.getEditorComponent()).setText("price");
			rows.getCellEditor().stopCellEditing();
		});
		assertEquals("price", operation.getOwnedParameters().get(0).getName());
	}


	/**
	 * Checks that a click on a class shape shows the class's tabs, a click on empty canvas shows
	 * the diagram's tabs, and that the diagram's tabs come back after the class was taken in the
	 * tree; then renames the diagram.
	 */
	@Test
	void aClassClickedOnTheDiagramShowsItsTabsAndAClickBesideItTheDiagrams() throws Exception {
		DiagramView view = OnDiagram.createAndOpen("CreateClassDiagramFromPrj");
		OnDiagram.choose(view, "SetMode%CreateClassMode");
		// A zero-length drag at (100, 100) in create-class mode places one class there.
		OnDiagram.drag(view, 100, 100, 100, 100);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		Presentation box = (Presentation) view.getDiagram().getOwnedElements().get(0);
		Rectangle2D area = ((JomtPresentation) box).getArea();

		OnDiagram.drag(view, area.getCenterX(), area.getCenterY(), area.getCenterX(), area.getCenterY());
		shown(box.getModel());
		// (400, 400) is away from the class drawn at (100, 100), so the click hits empty canvas.
		OnDiagram.drag(view, 400, 400, 400, 400);
		shown(view.getDiagram());
		// the class taken in the tree, the empty canvas clicked again
		clickInTree(box.getModel());
		OnDiagram.drag(view, 400, 400, 400, 400);
		BehaviorBase tabs = shown(view.getDiagram());
		assertInstanceOf(ClassDiagramTabs.class, tabs);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = find(tab(tabs, NamespacePropertyPanel.class), JTextField.class);
			// The diagram's name field is taken as the last text field in the
			// NamespacePropertyPanel.
			JTextField name = fields.get(fields.size() - 1);
			name.setText("Orders");
			name.postActionEvent();
		});
		assertEquals("Orders", view.getDiagram().getName());
	}

	/**
	 * A click on an empty activity diagram shows ActivityDiagramTabs, whose Name field renames the
	 * diagram.
	 */
	@Test
	void aClickOnAnActivityDiagramsEmptyCanvasShowsItsTabs() throws Exception {
		DiagramView view = OnDiagram.createAndOpen("CreateActivityDiagramFromPrj");
		OnDiagram.drag(view, 400, 400, 400, 400);
		BehaviorBase tabs = shown(view.getDiagram());
		assertInstanceOf(ActivityDiagramTabs.class, tabs);
		SwingUtilities.invokeAndWait(() -> {
			JTextField name = (JTextField) beside(tab(tabs, ActivityDiagramTab.class), "Name");
			name.setText("Ordering");
			name.postActionEvent();
		});
		assertEquals("Ordering", view.getDiagram().getName());
	}

	/**
	 * The Open Property View button below the project view must be visible and, when clicked, open
	 * the property view far enough that the class's name field can be seen.
	 */
	@Test
	void theButtonBelowTheProjectViewOpensThePropertyViewToItsFields() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> created[0] = model.createOwnedClass("Invoice", false));
		BehaviorBase tabs = clickInTree(created[0]);
		JTextField name = find(tab(tabs, NamedElementTab.class), JTextField.class).get(0);
		JButton open = find(BehindLicence.mainMenu().getTopLevelAncestor(), JButton.class).stream()
				.filter(b -> "Open Property View".equals(b.getToolTipText())).findFirst().orElseThrow(() -> new AssertionError("no Open Property View button"));
		// A height of at least 16 pixels is required, so a button collapsed to a sliver counts as
		// not seen.
		assertTrue(open.isShowing() && open.getHeight() >= 16, "the button is not seen: " + open.getBounds());
		SwingUtilities.invokeAndWait(open::doClick);
		// The name field's bottom-left corner is converted into the property view's coordinates; a
		// y no greater than the view's height means the field's bottom edge lies inside the view,
		// so the field is fully visible vertically.
		waitFor(() -> name.isShowing() && name.getHeight() > 0 && SwingUtilities.convertPoint(name, 0, name.getHeight(),
				AppContext.diagramView.getPropertyView().getViewComponent()).y <= AppContext.diagramView.getPropertyView().getViewComponent().getHeight(),
				"the name field seen in the opened property view");
	}

	/**
	 * Places two composite states, draws a transition between their centres, selects it with a
	 * click on the gap between them, and reads the default text of its event field.
	 */
	@Test
	void aTransitionDrawnBetweenTwoStatesShowsItsEventInItsPane() throws Exception {
		DiagramView view = OnDiagram.createAndOpen("CreateStateChartDiagramFromPrj");
		Rectangle2D[] states = new Rectangle2D[2];
		for (int i = 0; i < 2; i++) {
			// The states are placed at x 100 and x 400, both at y 120; place returns the new
			// shape, whose area is kept.
			states[i] = OnDiagram.<JomtPresentation>place(view, "CreateCompositeStateMode", 100 + 300 * i, 120).getArea();
		}
		OnDiagram.choose(view, "SetMode%CreateTransitionMode");
		OnDiagram.drag(view, states[0].getCenterX(), states[0].getCenterY(), states[1].getCenterX(), states[1].getCenterY());
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		// The transition is the first owned element drawn as a binary relation, found by type
		// rather than by index.
		Presentation line = (Presentation) view.getDiagram().getOwnedElements().stream()
				.filter(BinaryRelationPresentation.class::isInstance).findFirst().orElseThrow();
		// x is halfway between the first state's right edge and the second's left edge, on the
		// transition line; with edges at 200 and 400, for example, the click is at x 300.
		double x = (states[0].getMaxX() + states[1].getX()) / 2;
		OnDiagram.drag(view, x, states[0].getCenterY(), x, states[0].getCenterY());
		BehaviorBase tabs = shown(line.getModel());
		SwingUtilities.invokeAndWait(() -> assertEquals("event", find(tabs, TransitionPropertyPanel.class).get(0).getEventField().getText()));
	}

	/**
	 * Makes the open project modified, replays what File > New does behind its check (the save
	 * question, No, closing the project, a new project), then creates and renames a class in the
	 * new project.
	 */
	@Test
	void aClassClickedAfterFileNewOverTheOpenProjectIsRenamedInItsPane() throws Exception {
		// Creating a class through the command stack sets the project's modified flag, which is
		// why the save question appears below.
		run(() -> model.createOwnedClass("Draft", false));
		waitFor(project.modelEvent::isModified, "the open project modified");
		// File > New behind its check, as CreateNewPrjSeqCommand goes on: the save question, the
		// open project closed unsaved on its No, the new project made
		ProjectModel[] created = new ProjectModel[1];
		// invokeLater, because askOption shows a modal question that would block invokeAndWait
		// until answered.
		SwingUtilities.invokeLater(() -> {
			ProjectModel open = AppRegistry.modelStore.getCurrent();
			// On an answer of 2 the runnable returns before closing anything, created[0] stays
			// null, and the wait for File > New fails.
			if (ErrorLogger.askOption("app", "ask_save_file.message") == 2) {
				return;
			}
			ClosePrjCommand close = new ClosePrjCommand();
			close.setProject(open);
			close.execute();
			// The new project is made on the event thread, the thread this runnable already runs
			// on.
			created[0] = BehindLicence.newProjectOnEventThread();
		});
		JDialog question = OnDiagram.shownDialog();
		// No closes the open project without saving it.
		SwingUtilities.invokeAndWait(() -> labelled(question, "No").doClick());
		waitFor(() -> created[0] != null, "File > New");
		// the tests that follow work in the new project
		project = created[0];
		domain = (TransactionalEditingDomain) project.modelEvent.getDomain();
		model = (Model) project.modelEvent.getRootElement();

		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		// The new project starts with no owned types, so the created class is at index 0.
		waitFor(() -> model.getOwnedTypes().size() == 1, "Create Class");
		org.eclipse.uml2.uml.Class cls = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(0);
		JTextField name = (JTextField) beside(tab(clickInTree(cls), NamedElementTab.class), "Name");
		type(name, "Customer");
		// rowText reads the tree renderer's text, so this checks the tree row shows the name typed
		// in the property view.
		waitFor(() -> "Customer".equals(rowText(cls)), "the typed name in the class's row");
	}

	/**
	 * Renames a class through its tree row's Rename popup item and checks the Name field in the
	 * open Base tab follows the model.
	 */
	@Test
	void aClassRenamedInTheTreeShowsItsNewNameInTheBaseTab() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> created[0] = model.createOwnedClass("Supplier", false));
		org.eclipse.uml2.uml.Class cls = created[0];
		BehaviorBase tabs = clickInTree(cls);
		SwingUtilities.invokeAndWait(() -> assertEquals("Supplier", ((JTextField) beside(tab(tabs, NamedElementTab.class), "Name")).getText()));

		// the row's popup (a click on the row shows it) and its Rename
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(cls, "Rename")::doClick);
		// The tree's cell editor opens for the row; the showing text field inside the tree is that
		// editor.
		waitFor(tree()::isEditing, "Rename editing the row");
		type(OnDiagram.find(tree(), JTextField.class, JTextField::isShowing), "Vendor");
		waitFor(() -> "Vendor".equals(cls.getName()), "Rename");
		String[] shown = new String[1];
		// The field is read inside invokeAndWait on each poll, since the tab may rebuild its
		// fields when the model changes.
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> shown[0] = ((JTextField) beside(tab(tabs, NamedElementTab.class), "Name")).getText());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return "Vendor".equals(shown[0]);
		}, "the new name in the Name field");
	}

	/**
	 * Types a name without Enter and then clicks into the Multiplicity field: the lost focus must
	 * commit the name, and the multiplicity field must keep the keys typed into it.
	 */
	@Test
	void aNameTypedAndLeftWithAClickIntoTheMultiplicityFieldKeepsThatFieldForItsValue() throws Exception {
		Property[] created = new Property[1];
		run(() -> created[0] = model.createOwnedClass("Basket", false).createOwnedAttribute("items", null));
		Property attribute = created[0];

		Component details = tab(clickInTree(attribute), PropertyPanel.class);
		type((JTextField) beside(details, "Name"), "lines", false);
		// the click into the next field saves the name; the field clicked into stays for its keys
		type((JTextField) beside(details, "Multiplicity"), "0..1", true);
		waitFor(() -> "lines".equals(attribute.getName()) && attribute.getLower() == 0 && attribute.getUpper() == 1,
				"the name and the multiplicity in the model");
	}

	/**
	 * Sets the upper bound to 3 and then 7 through the Multiplicity field, then Undo must bring
	 * the field back to 3.
	 */
	@Test
	void anAttributesMultiplicityFollowsAnUndoFromTheEditMenu() throws Exception {
		Property attribute = attributeMadeWithThePopups();
		Component details = tab(clickInTree(attribute), PropertyPanel.class);
		for (String bound : new String[] { "3", "7" }) {
			type((JTextField) beside(details, "Multiplicity"), bound);
			// Each step waits for both the field text and the model's upper bound, so the two
			// edits become two separate commands on the stack.
			waitFor(() -> shows(details, "Multiplicity", bound) && bound.equals(String.valueOf(attribute.getUpper())), bound + " set");
		}
		OnDiagram.menu("Undo");
		waitFor(() -> shows(details, "Multiplicity", "3"), "3 in the Multiplicity field after the Undo");
	}

	/** An attribute made as the user makes it: a class with the model row's popup, the attribute with the class row's. */
	private static Property attributeMadeWithThePopups() throws Exception {
		// Counting owned types before the creation gives the index of the new class, which is
		// appended at the end.
		int before = model.getOwnedTypes().size();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		waitFor(() -> model.getOwnedTypes().size() == before + 1, "Create Class");
		org.eclipse.uml2.uml.Class cls = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(before);
		// The class row's popup item creates the first attribute; the class is new, so the
		// attribute is at index 0.
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(cls, "Create Attribute")::doClick);
		waitFor(() -> cls.getOwnedAttributes().size() == 1, "Create Attribute");
		return cls.getOwnedAttributes().get(0);
	}

	/** Whether the field beside the label shows the text. */
	private static boolean shows(Component tab, String label, String text) {
		// The flag is set on the event thread and read back after invokeAndWait returns.
		boolean[] shown = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				JTextField field = (JTextField) beside(tab, label);
				// A field that is no longer showing counts as not showing the text, so a replaced
				// field cannot satisfy the wait.
				shown[0] = field.isShowing() && text.equals(field.getText());
			});
		} catch (Exception e) {
			// invokeAndWait's checked exceptions are rethrown as AssertionError, so the method can
			// be used inside a BooleanSupplier.
			throw new AssertionError(e);
		}
		return shown[0];
	}

	/**
	 * Picks a type created after the attribute's Base tab was first shown, so the Type list must
	 * offer elements that were added later.
	 */
	@Test
	void aTypeClickedInAnAttributesTypeListIsShownByItsName() throws Exception {
		Property attribute = attributeMadeWithThePopups();
		clickTab(clickInTree(attribute), "Base");
		// the second class made after the attribute's Base tab was shown
		int before = model.getOwnedTypes().size();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		waitFor(() -> model.getOwnedTypes().size() == before + 1, "the second Create Class");
		org.eclipse.uml2.uml.Type second = model.getOwnedTypes().get(before);
		BehaviorBase tabs = clickInTree(attribute);
		clickTab(tabs, "Base");
		// The row may show the name qualified by its owners, so the returned text is the one
		// compared with the combo box's field below.
		String listed = chooseRowShowing(tabs, "Type", second.getName());
		waitFor(() -> attribute.getType() == second, "the type in the model");
		waitFor(() -> listed.equals(comboShown(tabs, "Type")), "the chosen type's name shown");
	}

	/**
	 * Picks a class as an operation's return value from its Base tab list, then Undo must clear it
	 * from both the model and the list's field.
	 */
	@Test
	void aReturnValueClickedInAnOperationsListIsItsReturnTypeUntilAnUndoFromTheEditMenu() throws Exception {
		int before = model.getOwnedTypes().size();
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		waitFor(() -> model.getOwnedTypes().size() == before + 1, "Create Class");
		org.eclipse.uml2.uml.Class cls = (org.eclipse.uml2.uml.Class) model.getOwnedTypes().get(before);
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(cls, "Create Method")::doClick);
		waitFor(() -> cls.getOwnedOperations().size() == 1, "Create Method");
		Operation operation = cls.getOwnedOperations().get(0);
		SwingUtilities.invokeAndWait(OnDiagram.popupItem(model, "Create Class")::doClick);
		waitFor(() -> model.getOwnedTypes().size() == before + 2, "the second Create Class");
		org.eclipse.uml2.uml.Type second = model.getOwnedTypes().get(before + 1);
		BehaviorBase tabs = clickInTree(operation);
		clickTab(tabs, "Base");
		String listed = chooseRowShowing(tabs, "Return value", second.getName());
		waitFor(() -> operation.getType() == second && listed.equals(comboShown(tabs, "Return value")), "the return type in the model and the field");
		OnDiagram.menu("Undo");
		// After the Undo the return type is null and the combo box draws blank text for its empty
		// entry.
		waitFor(() -> operation.getType() == null && comboShown(tabs, "Return value").isBlank(), "no return type after the Undo");
	}

	/**
	 * Opens the list beside the label of the shown tab with a click and clicks the row showing the name (after its
	 * owners' where they have names), as the user does; gives the row's text. The empty entry's row is as high.
	 */
	private static String chooseRowShowing(BehaviorBase tabs, String label, String name) throws Exception {
		// The combo box is found beside its label in the currently selected tab.
		JComboBox<?> combo = (JComboBox<?>) beside(tabs.getSelectedComponent(), label);
		// A click at x 5, half-way down the box, opens its popup as a user's click does.
		click(combo, 5, combo.getHeight() / 2);
		waitFor(combo::isPopupVisible, "the " + label + " list opened");
		// The basic look and feel exposes its popup as accessible child 0 of the combo box, and
		// the popup's list holds the rows.
		JList<?> list = ((javax.swing.plaf.basic.ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
		Rectangle[] cell = new Rectangle[1];
		String[] listed = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			// Stops at the first row whose text equals the name or ends with "::" and the name;
			// "Pkg::Item" matches the name "Item". The text of the last row read stays in
			// listed[0] and is returned.
			int row = 0;
			while (row < list.getModel().getSize() && !((listed[0] = shownText(list.getCellRenderer(), list, row,
					list.getModel().getElementAt(row))).equals(name) || listed[0].endsWith("::" + name))) {
				row++;
			}
			assertTrue(row < list.getModel().getSize(), "no row shows " + name);
			cell[0] = list.getCellBounds(row, row);
			// Every row's height must equal row 0's, the empty entry's row.
			assertEquals(cell[0].height, list.getCellBounds(0, 0).height, "the height of the empty entry's row");
			// The row is scrolled into view before its bounds are clicked, so the click lands on
			// it.
			list.ensureIndexIsVisible(row);
		});
		// The click lands 5 pixels in and vertically centred in the row's cell.
		click(list, cell[0].x + 5, cell[0].y + cell[0].height / 2);
		return listed[0];
	}

	/** The text the list beside the label of the shown tab draws for its value. */
	private static String comboShown(BehaviorBase tabs, String label) {
		String[] shown = new String[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				JComboBox<?> combo = (JComboBox<?>) beside(tabs.getSelectedComponent(), label);
				// Index -1 asks the renderer for the combo box's own field, drawn here in a fresh
				// JList.
				shown[0] = shownText(combo.getRenderer(), new JList<>(), -1, combo.getSelectedItem());
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return shown[0];
	}

	/** The text the renderer draws for the value in the list's row (-1: in the combo box's own field). */
	@SuppressWarnings("unchecked")
	private static String shownText(ListCellRenderer<?> renderer, JList<?> list, int index, Object value) {
		// The renderer's component is assumed to be a JLabel; a different component would raise
		// ClassCastException.
		return ((JLabel) ((ListCellRenderer<Object>) renderer).getListCellRendererComponent((JList<Object>) list, value, index, false, false)).getText();
	}

	/** Clicks into the field and types the text over its text (Ctrl+A, the keys, Enter), as the user does. */
	private static void type(JTextField field, String text) throws Exception {
		// Enter is pressed, so the typed text is committed.
		type(field, text, true);
	}

	/** Clicks into the field and types the text over its text, with Enter or not. */
	private static void type(JTextField field, String text, boolean enter) throws Exception {
		// The window is focused first, so the click can move the keyboard focus into the field.
		OnDiagram.focus(SwingUtilities.getWindowAncestor(field));
		click(field, 5, field.getHeight() / 2);
		// The keys are sent only once the field owns the focus, as a real user's keys would only
		// reach it then.
		waitFor(field::isFocusOwner, "the focus in the field");
		SwingUtilities.invokeAndWait(() -> {
			// a field replaced meanwhile (its tab's rows built anew) no longer takes the user's keys
			assertTrue(field.isShowing(), "the field replaced before the keys reached it");
			// Ctrl+A selects the field's whole text, so the typed characters replace it; for
			// example "lines" typed over "items" leaves "lines", not "itemslines".
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, KeyEvent.CHAR_UNDEFINED));
			for (char c : text.toCharArray()) {
				// KEY_TYPED events carry the characters; they insert text but trigger no key
				// bindings such as Enter.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			}
			if (enter) {
				// Enter is a KEY_PRESSED event, the kind the field's Enter binding listens for.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
	}

	/** The text the project tree shows on the element's row; null while no row shows it. */
	private static String rowText(EObject element) {
		// The row is looked up off the event thread; the renderer is then read on it.
		String[] text = new String[1];
		try {
			int row = OnDiagram.row(element);
			// The renderer is asked for the row's last path component with the leaf and row flags
			// set, and its label's text is taken.
			SwingUtilities.invokeAndWait(() -> text[0] = row < 0 ? null : ((JLabel) tree().getCellRenderer().getTreeCellRendererComponent(tree(),
					tree().getPathForRow(row).getLastPathComponent(), false, false, true, row, false)).getText());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return text[0];
	}

	/** Clicks the element's row in the project tree and returns the tabs the property view shows. */
	private static BehaviorBase clickInTree(EObject element) throws Exception {
		// The project tree, shared by all cases and reached through OnDiagram.tree().
		JTree tree = tree();
		int[] row = { -1 };
		// Polls until the element's row is found, expanding every row as it goes; getRowCount is
		// read on each pass, so rows revealed by an expansion are also checked. When several rows
		// match, the last one wins.
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (int i = 0; i < tree.getRowCount(); i++) {
						tree.expandRow(i);
						// The tree's peer maps a tree path to its model element, and the element
						// is compared with equals.
						if (element.equals(((TreeWidgetPeer) AppContext.diagramView.getProjectView()
								.getStructureViewComponent()).getModelOf(tree.getPathForRow(i)))) {
							row[0] = i;
						}
					}
				});
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return row[0] >= 0;
		}, "the tree showing " + element);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle at = tree.getRowBounds(row[0]);
			// The click lands in the centre of the row's bounds.
			int x = at.x + at.width / 2, y = at.y + at.height / 2;
			long when = System.currentTimeMillis();
			// Press, release and click share one timestamp; the press and the click carry the
			// first button's down mask, while the release carries none, as with a real click.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				tree.dispatchEvent(new MouseEvent(tree, id, when, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
						x, y, 1, false, MouseEvent.BUTTON1));
			}
			// the popup the click showed is closed, as the user does before going on
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		// Waits for the property view to show the element's tabs before returning.
		return shown(element);
	}

	/** Clicks the project's row (the root model) in the project tree, the popup it shows closed. */
	private static void clickProjectRow() throws Exception {
		// One left click on the root model's row, which is the project's row.
		OnDiagram.clickRow(model, MouseEvent.BUTTON1, 1);
		// The popup that the click shows is closed, so it does not catch later clicks.
		SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
	}

	/** The tabs the property view shows for the element, once it shows them. */
	private static BehaviorBase shown(EObject element) throws Exception {
		BehaviorBase[] tabs = new BehaviorBase[1];
		waitFor(() -> {
			try {
				// getCurrentPanel is read on the event thread, since the view replaces its panel
				// there.
				SwingUtilities.invokeAndWait(() -> tabs[0] = AppContext.diagramView.getPropertyView().getCurrentPanel());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// The panel must exist and belong to this very element; a panel still showing the
			// previous selection keeps the wait going.
			return tabs[0] != null && element.equals(tabs[0].getElement());
		}, "the property view showing " + element);
		return tabs[0];
	}

	/** Answers Yes to the confirmation shown; false while none is. */
	private static boolean confirm() {
		boolean[] answered = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				// Every open window is checked; any showing dialog containing a JOptionPane is
				// answered.
				for (java.awt.Window window : java.awt.Window.getWindows()) {
					if (window instanceof javax.swing.JDialog && window.isShowing()
							&& !find(window, javax.swing.JOptionPane.class).isEmpty()) {
						// The Yes button is found by the look and feel's own Yes text, so it does
						// not depend on a hard-coded label.
						labelled(window, javax.swing.UIManager.getString("OptionPane.yesButtonText")).doClick();
						answered[0] = true;
					}
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return answered[0];
	}

	/** The button of the enumeration literal pane with the action named. */
	private static JButton button(Component pane, String action) {
		for (JButton button : find(pane, JButton.class)) {
			// Buttons are matched by component name, built from a fixed prefix and the action
			// name, for example "add", "down" or "delete".
			if (("projectview.enumerationliteraltab.button." + action).equals(button.getName())) {
				return button;
			}
		}
		// Reaching here means no button in the pane carries that name.
		throw new AssertionError("no " + action + " button");
	}

	/** The buttons of the tab that run its actions (add first), without the scroll bars' arrows. */
	private static List<JButton> buttons(Component tab) {
		List<JButton> buttons = find(tab, JButton.class);
		// Scroll-bar arrows are BasicArrowButtons; buttons with empty text are dropped as well, so
		// only text-labelled action buttons remain.
		buttons.removeIf(button -> button instanceof BasicArrowButton || button.getText().isEmpty());
		return buttons;
	}

	/**
	 * waitFor with a fixed message, for cases where the waited-for change needs no name of its
	 * own.
	 */
	private static void awaitTrue(BooleanSupplier condition) throws Exception {
		waitFor(condition, "the change");
	}

	/** The user's click on the tab's title, once it shows. */
	private static void clickTab(JTabbedPane tabs, String title) throws Exception {
		// The pane must be showing before its tab bounds can be measured.
		waitFor(tabs::isShowing, title + " shown");
		SwingUtilities.invokeAndWait(() -> {
			// indexOfTab matches the title exactly; the press lands 5 pixels inside that tab's
			// top-left corner.
			Rectangle at = tabs.getBoundsAt(tabs.indexOfTab(title));
			// Only the press is sent; in the basic look and feel a tab is already selected on the
			// mouse press.
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					MouseEvent.BUTTON1_DOWN_MASK, at.x + 5, at.y + 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The user's click with the first button at the point of the component. */
	private static void click(Component component, int x, int y) throws Exception {
		// Press, release and click are each dispatched to the component at the same point, with a
		// click count of 1.
		SwingUtilities.invokeAndWait(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0
						: MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** The user's clicks (two: a double click) on the table's cell. */
	private static void click(JTable table, int row, int column, int times) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The cell's bounds include the spacing, and the events land 5 pixels inside its
			// top-left corner.
			Rectangle cell = table.getCellRect(row, column, true);
			// Each round raises the click count by one, so with times 2 the second press, release
			// and click carry count 2, which the table and its editors read as a double click.
			for (int clicks = 1; clicks <= times; clicks++) {
				for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
					table.dispatchEvent(new MouseEvent(table, id, System.currentTimeMillis(),
							id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, clicks, false,
							MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** The text the table's cell shows, as its renderer draws it; null while the table has no such row. */
	private static String shownText(JTable table, int row, int column) {
		String[] text = new String[1];
		try {
			// A row beyond the table's rows gives null, so a wait on the text just keeps polling
			// until the row appears.
			SwingUtilities.invokeAndWait(() -> text[0] = row < table.getRowCount()
					? ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText() : null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return text[0];
	}

	/** The field that follows the label with the text in the tab's rows. */
	private static Component beside(Component tab, String label) {
		// Labels are searched in component order and the first with that exact text wins.
		for (JLabel shown : find(tab, JLabel.class)) {
			if (label.equals(shown.getText())) {
				Container row = shown.getParent();
				int at = Arrays.asList(row.getComponents()).indexOf(shown);
				// The field is the component after the label in the same parent; a label that is
				// last in its parent makes getComponent throw instead.
				return row.getComponent(at + 1);
			}
		}
		throw new AssertionError("no " + label + " row");
	}

	/** The button of the tab with the text. */
	private static JButton labelled(Component tab, String text) {
		// The first button in component order whose text equals the given text exactly.
		return find(tab, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("no " + text + " button"));
	}

	/**
	 * Finds the first tab whose component is an instance of the type and selects it, so its
	 * contents are laid out and showing for the clicks that follow.
	 */
	private static Component tab(BehaviorBase tabs, Class<?> type) {
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (type.isInstance(tabs.getComponentAt(i))) {
				tabs.setSelectedIndex(i);
				return tabs.getComponentAt(i);
			}
		}
		// The assertion names the missing type, which shows which panel the element's tabs lack.
		throw new AssertionError("no " + type.getSimpleName() + " among the tabs");
	}

	/** The components of the type inside the component, in the order they are laid out. */
	private static <T> List<T> find(Component component, Class<T> type) {
		// Depth-first walk: the component itself first, then each child's subtree in getComponents
		// order, so get(0) is the outermost or first-placed match.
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

	/**
	 * Executes the change as a RecordingCommand on the domain's command stack; the transactional
	 * domain only allows model writes inside such a transaction, and the command is recorded where
	 * Edit > Undo can revert it.
	 */
	private static void run(Runnable change) {
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				change.run();
			}
		});
	}
}
