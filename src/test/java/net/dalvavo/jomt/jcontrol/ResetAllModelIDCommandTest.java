/*
 * Makes a new project and adds class "A" to its model, then records the class's XMI ID. Runs the
 * reset command with option "false" on the event thread and waits until that ID changes. It then
 * checks that the class has a new, non-null ID and still belongs to the same model.
 */
package net.dalvavo.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.BehindLicence;

import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Reset IDs on a new project made from behind File &gt; New's licence check.
 */
class ResetAllModelIDCommandTest {

	@Test
	@Timeout(60)
	void resetGivesAClassANewIdAndKeepsIt() throws Exception {
		ProjectModel project = BehindLicence.newProject();
		Model model = (Model) project.modelEvent.getRootElement();
		// The class is created between beginTransaction and endTransaction, so the change goes
		// through the project's model transaction.
		project.modelEvent.beginTransaction();
		org.eclipse.uml2.uml.Class created = model.createOwnedClass("A", false);
		project.modelEvent.endTransaction();
		XMLResource resource = (XMLResource) created.eResource();
		String oldId = resource.getID(created);
		assertNotNull(oldId);

		ResetAllModelIDCommand command = new ResetAllModelIDCommand();
		command.setOption("false");
		SwingUtilities.invokeAndWait(command::execute);
		// The loop checks up to 100 times, 100 ms apart (about 10 s), and stops as soon as the ID
		// differs from the old one; if it never does, the assertion below fails.
		for (int i = 0; i < 100 && oldId.equals(resource.getID(created)); i++) {
			Thread.sleep(100);
		}
		assertNotEquals(oldId, resource.getID(created));
		assertNotNull(resource.getID(created));
		assertSame(model, created.getOwner());
		assertTrue(model.getPackagedElements().contains(created));
	}
}
