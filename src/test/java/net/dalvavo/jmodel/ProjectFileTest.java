package net.dalvavo.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.model.ModelChangeListener;
import net.dalvavo.golf.model.ModelElementEvent;

import org.eclipse.uml2.uml.Model;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The project document as the new, save and open project commands drive it. */
class ProjectFileTest {

	/** As CreateNewPrjCommand: a project on a fresh UML model, made an untitled new model. */
	private static ProjectModel newProject() {
		ProjectModel project = new ProjectModel(new UmlModel());
		project.modelEvent.createNewModel();
		return project;
	}

	private static Model model(ProjectModel project) {
		return (Model) project.modelEvent.getRootElement();
	}

	@Test
	void savedProjectOpensWithItsElementsAndUnmodified(@TempDir Path dir) throws IOException {
		ProjectModel project = newProject();
		ModelEvent document = project.modelEvent;
		assertFalse(document.isModified());
		List<ModelElementEvent> events = new ArrayList<>();
		document.addListener(new ModelChangeListener() {
			@Override
			public void onElementChanged(ModelElementEvent event) {
				events.add(event);
			}
		});

		// the changes reach the views once, when the transaction ends
		document.beginTransaction();
		model(project).createOwnedClass("Order", false);
		model(project).createOwnedClass("Customer", false);
		assertTrue(events.isEmpty());
		document.endTransaction();
		assertEquals(1, events.size());
		assertTrue(document.isModified());

		String path = dir.resolve("shop" + ProjectFiles.EXTENSION).toString();
		document.setName(path);
		document.save();
		assertFalse(document.isModified());

		ProjectModel opened = new ProjectModel();
		opened.open(path);
		assertNotNull(model(opened).getOwnedType("Order"));
		assertEquals(path, opened.modelEvent.getName());
		assertFalse(opened.modelEvent.isModified());
	}

	@Test
	void untitledProjectIsNotSavedAndUnreadableFileIsNotOpened(@TempDir Path dir) {
		ProjectModel project = newProject();
		assertThrows(IOException.class, project.modelEvent::save);
		assertThrows(IOException.class,
				() -> new ProjectModel().open(dir.resolve("missing" + ProjectFiles.EXTENSION).toString()));
	}

	@Test
	void abortedTransactionLeavesTheModelAsItWas() {
		ProjectModel project = newProject();
		ModelEvent document = project.modelEvent;
		document.beginTransaction();
		model(project).createOwnedClass("Order", false);
		document.endTransaction();

		List<ModelElementEvent> events = new ArrayList<>();
		document.addListener(new ModelChangeListener() {
			@Override
			public void onElementChanged(ModelElementEvent event) {
				events.add(event);
			}
		});
		document.beginTransaction();
		model(project).getOwnedType("Order").setName("Invoice");
		model(project).createOwnedClass("Draft", false);
		document.abortTransaction();

		// the aborted changes are not passed on to the listeners
		assertTrue(events.isEmpty());

		assertNull(model(project).getOwnedType("Draft"));
		assertNotNull(model(project).getOwnedType("Order"));
		assertFalse(document.isInTransaction());
	}
}
