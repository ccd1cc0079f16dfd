package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;

import app.menu.handlers.ProjectHolder;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.jview.CloseableDialog;
import net.dalvavo.jomt.jview.HyperlinkPanel;

import org.junit.jupiter.api.Test;

/**
 * A hyperlink on a class of an open project (opened from behind File &gt; New's licence check): added
 * as the hyperlink information dialog adds it, listed in that dialog, and opened through the
 * program's opener (HyperlinkOpener, BrowserLauncher).
 */
class HyperlinkTest {

	@Test
	void hyperlinkAddedToAClassIsListedAndOpened() throws Exception {
		Frame owner = BehindLicence.startProgram();
		BehindLicence.newProject();
		TransactionalEditingDomain domain = (TransactionalEditingDomain) ProjectHolder.INSTANCE.getCurrentProject().transaction.getDomain();
		Class[] made = new Class[1];
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				// A class in the project's model (a model is made when the new project has none).
				Model model = null;
				for (Iterator<Notifier> it = domain.getResourceSet().getAllContents(); it.hasNext() && model == null;) {
					Notifier object = it.next();
					model = object instanceof Model ? (Model) object : null;
				}
				if (model == null) {
					model = UMLFactory.eINSTANCE.createModel();
					domain.getResourceSet().getResources().get(0).getContents().add(model);
				}
				made[0] = model.createOwnedClass("Linked", false);
			}
		});
		File target = Files.createTempFile("hyperlink", ".txt").toFile();
		target.deleteOnExit();

		HyperlinkPanel[] panel = new HyperlinkPanel[1];
		Hyperlink hyperlink = ExtensionFactory.INSTANCE.createHyperlink();
		SwingUtilities.invokeAndWait(() -> {
			// What HyperlinkInfoCommand shows for the class, and what its panel's add runs.
			CloseableDialog dialog = new CloseableDialog(owner, made[0]);
			panel[0] = find(dialog.getContentPane());
			hyperlink.setUri(URI.createFileURI(target.getAbsolutePath()));
			hyperlink.setComment("");
			AddHyperlinkCommand command = new AddHyperlinkCommand();
			command.setTarget(made[0]);
			command.setHyperlink(hyperlink);
			CommandController.getInstance().execute(command);
			panel[0].loadElement(made[0]);
		});
		assertNotNull(panel[0], "the hyperlink information dialog holds no hyperlink panel");
		assertEquals(1, panel[0].getRowCount());
		assertEquals("file", hyperlink.getType());
		assertTrue(HyperlinkOpener.isOpenable(hyperlink));
		// What the panel's Open runs for the selected hyperlink.
		SwingUtilities.invokeAndWait(() -> {
			OpenHyperlinkCommand open = new OpenHyperlinkCommand();
			open.setHyperlink(hyperlink);
			CommandController.getInstance().execute(open);
		});
	}

	private static HyperlinkPanel find(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof HyperlinkPanel) {
				return (HyperlinkPanel) child;
			}
			if (child instanceof Container && find((Container) child) != null) {
				return find((Container) child);
			}
		}
		return null;
	}
}
