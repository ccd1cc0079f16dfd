package app.ui.property;

import static net.dalvavo.jomt.OnDiagram.tree;
import static net.dalvavo.jomt.OnDiagram.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.BehindLicence;

/**
 * The property view of the main window, from behind File &gt; New's licence check: the element
 * the user clicks in the project tree or on a diagram shows its tabs, and edits in them change the
 * model.
 */
class PropertyViewTest {

	private static TransactionalEditingDomain domain;
	private static ProjectModel project;
	private static Model model;

	@BeforeAll
	static void newProject() throws Exception {
		project = BehindLicence.newProject();
		domain = (TransactionalEditingDomain) project.modelEvent.getDomain();
		model = (Model) project.modelEvent.getRootElement();
		// with nothing selected the view says so, in words
		Component view = AppContext.diagramView.getPropertyView().getViewComponent();
		waitFor(() -> find(view, javax.swing.JLabel.class).stream().anyMatch(l -> l.isShowing() && "No selection".equals(l.getText())),
				"No selection shown");
	}

	@Test
	void aClassClickedInTheTreeShowsItsTabsWhoseEditsChangeTheModel() throws Exception {
		org.eclipse.uml2.uml.Class[] created = new org.eclipse.uml2.uml.Class[1];
		run(() -> created[0] = model.createOwnedClass("Customer", false));
		org.eclipse.uml2.uml.Class cls = created[0];

		BehaviorBase tabs = clickInTree(cls);
		assertInstanceOf(ClassifierTabbedView.class, tabs);
		SwingUtilities.invokeAndWait(() -> {
			JTextField name = find(tab(tabs, NamedElementTab.class), JTextField.class).get(0);
			name.setText("Client");
			name.postActionEvent();
		});
		assertEquals("Client", cls.getName());
	}

	@Test
	void aClassClickedOnTheDiagramShowsItsTabsAndAClickBesideItTheDiagrams() throws Exception {
		DiagramView view = OnDiagram.createAndOpen("CreateClassDiagramFromPrj");
		OnDiagram.choose(view, "SetMode%CreateClassMode");
		OnDiagram.drag(view, 100, 100, 100, 100);
		OnDiagram.choose(view, "SetMode%DefaultSelectionModeCommand");
		Presentation box = (Presentation) view.getDiagram().getOwnedElements().get(0);
		java.awt.geom.Rectangle2D area = ((net.dalvavo.jmodel.JomtPresentation) box).getArea();

		OnDiagram.drag(view, area.getCenterX(), area.getCenterY(), area.getCenterX(), area.getCenterY());
		shown(box.getModel());
		OnDiagram.drag(view, 400, 400, 400, 400);
		shown(view.getDiagram());
		// the class taken in the tree, the empty canvas clicked again
		clickInTree(box.getModel());
		OnDiagram.drag(view, 400, 400, 400, 400);
		BehaviorBase tabs = shown(view.getDiagram());
		assertInstanceOf(ClassDiagramTabs.class, tabs);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = find(tab(tabs, NamespacePropertyPanel.class), JTextField.class);
			JTextField name = fields.get(fields.size() - 1);
			name.setText("Orders");
			name.postActionEvent();
		});
		assertEquals("Orders", view.getDiagram().getName());
	}

	/** Clicks the element's row in the project tree and returns the tabs the property view shows. */
	private static BehaviorBase clickInTree(EObject element) throws Exception {
		JTree tree = tree();
		int[] row = { -1 };
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> {
					for (int i = 0; i < tree.getRowCount(); i++) {
						tree.expandRow(i);
						if (element.equals(((app.ui.property.TreeWidgetPeer) AppContext.diagramView.getProjectView()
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
			int x = at.x + at.width / 2, y = at.y + at.height / 2;
			long when = System.currentTimeMillis();
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				tree.dispatchEvent(new MouseEvent(tree, id, when, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
						x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
		return shown(element);
	}

	/** The tabs the property view shows for the element, once it shows them. */
	private static BehaviorBase shown(EObject element) throws Exception {
		BehaviorBase[] tabs = new BehaviorBase[1];
		waitFor(() -> {
			try {
				SwingUtilities.invokeAndWait(() -> tabs[0] = AppContext.diagramView.getPropertyView().getCurrentPanel());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			return tabs[0] != null && element.equals(tabs[0].getElement());
		}, "the property view showing " + element);
		return tabs[0];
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

	private static void run(Runnable change) {
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				change.run();
			}
		});
	}
}
