package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.validation.model.IConstraintStatus;
import org.eclipse.emf.validation.internal.service.ClientContextManager;
import org.eclipse.uml2.uml.UMLFactory;

import app.menu.handlers.ProjectHolder;
import net.dalvavo.emf.validation.ConstraintLoader;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.constraints.JModelConstraints;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ConstraintStatuses;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Validate on an open project (opened from behind File &gt; New's licence check): a presentation
 * whose class is in no resource breaks the program's constraint "Presentation shows an existing
 * element" (net/dalvavo/jmodel/constraints/java.validation), and the validation view, a tab of the
 * extra views below the main window's editors, lists that failure alone.
 */
class ValidateCommandTest {

	@Test
	void presentationOfAMissingElementIsTheFailureHandedToTheValidationView() throws Exception {
		BehindLicence.newProject();
		// The program's constraints, as its start loads them once a project is loaded.
		if (ClientContextManager.getInstance().getClientContexts().isEmpty()) {
			new ConstraintLoader().load(new URL[] { JModelConstraints.class.getResource("java.validation") });
		}
		Presentation broken = presentationOfAClassInNoResource();

		CompletableFuture<IStatus> shown = new CompletableFuture<>();
		SwingUtilities.invokeAndWait(() -> new ValidateCommand() {
			@Override
			protected void showValidationErrors(IStatus status) {
				shown.complete(status);
				super.showValidationErrors(status);
			}
		}.execute());

		List<IConstraintStatus> failures = ConstraintStatuses.collect(shown.get(20, TimeUnit.SECONDS));
		assertEquals(1, failures.size(), failures.toString());
		assertSame(broken, failures.get(0).getTarget());

		// The failure is listed in the validation tab of the extra views below the main window's editors.
		JTable[] listed = new JTable[1];
		SwingUtilities.invokeAndWait(() -> listed[0] = find(BehindLicence.mainMenu().getTopLevelAncestor(), JTable.class));
		assertNotNull(listed[0], "the main window lists no validation result");
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(listed[0].isShowing() && listed[0].getParent().getHeight() > 0, "the validation view is not shown");
		assertEquals(1, listed[0].getRowCount());
		assertEquals("Error", listed[0].getValueAt(0, 1));
	}

	@Test
	void consistencyKeyTellsOfTheInvalidProjectWithNoEditorOpenAndFromAnEditor() throws Exception {
		BehindLicence.newProject();
		presentationOfAClassInNoResource();
		int[] key = { KeyEvent.VK_F12, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK };
		assertEquals("Invalid models are detected.", typedAndToldOf(() -> OnDiagram.typeOnTree(key[0], key[1])));
		DiagramView view = OnDiagram.newDiagram("Create Class Diagram");
		OnDiagram.clickAt(view, 300, 300, MouseEvent.BUTTON1, 0);
		assertEquals("Invalid models are detected.", typedAndToldOf(() -> OnDiagram.typeOnCanvas(view, key[0], key[1], KeyEvent.CHAR_UNDEFINED)));
	}

	/** Types the key (the message it shows holds the event thread), presses OK in the message; the message's text. */
	private static String typedAndToldOf(Executable typing) throws Exception {
		Thread typed = new Thread(() -> assertDoesNotThrow(typing));
		typed.start();
		JDialog shown = OnDiagram.shownDialog();
		String message = String.valueOf(OnDiagram.find(shown, JOptionPane.class, p -> true).getMessage());
		SwingUtilities.invokeAndWait(() -> OnDiagram.find(shown, JButton.class, b -> "OK".equals(b.getText())).doClick());
		typed.join(10000);
		return message;
	}

	/** A class presentation, added to the project's resource, whose class is in no resource. */
	private static Presentation presentationOfAClassInNoResource() {
		TransactionalEditingDomain domain = (TransactionalEditingDomain) ProjectHolder.INSTANCE.getCurrentProject().transaction.getDomain();
		Presentation broken = JmodelFactory.eINSTANCE.createClassPresentation();
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				broken.setModel(UMLFactory.eINSTANCE.createClass());
				Resource resource = domain.getResourceSet().getResources().get(0);
				resource.getContents().add(broken);
			}
		});
		return broken;
	}

	/** The first component of the type inside the extra views' tabs. */
	private static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component) && SwingUtilities.getAncestorNamed("extraViewTabPane", component) != null) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
