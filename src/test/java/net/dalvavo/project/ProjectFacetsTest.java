package net.dalvavo.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jmodel.UmlFacetDescriptor;
import net.dalvavo.jomt.BehindLicence;
import net.dalvavo.jomt.OnDiagram;
import net.dalvavo.jomt.jcontrol.CreateDiagramFromPrjCommand;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MindmapConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The facets of a project made from behind File &gt; New's licence check: the UML facet holds the
 * model and its diagrams (the class diagram made from the model row's popup), the first mind map brings the mind-map facet, and both are kept in the
 * project file.
 */
class ProjectFacetsTest {

	@Test
	void newProjectsFacetsHoldItsModelsAndDiagramsAndAreKeptInTheFile(@TempDir Path dir) throws Throwable {
		BehindLicence.newProject();
		Diagram[] created = { OnDiagram.newDiagram("Create Class Diagram").getDiagram(), null };
		// what the Mind Map item's handler runs once the mind map's licence check has passed
		SwingUtilities.invokeAndWait(() -> {
			CreateDiagramFromPrjCommand create = (CreateDiagramFromPrjCommand) CommandManager.getInstance()
					.createCommand("CreateMindMapDiagramFromPrj");
			create.setDiagramOwner(ModelElementHelper.getRoot());
			create.setOpenEditor(false);
			assertEquals(0, CommandManager.getInstance().run(create));
			created[1] = create.getDiagram();
		});
		assertEquals(UmlFacetDescriptor.SYMBOLIC_NAME, FacetUtil.getFacet(created[0]).getSymbolicName());
		assertEquals(MindmapConstants.SYMBOLIC_NAME, FacetUtil.getFacet(created[1]).getSymbolicName());

		File file = dir.resolve("facets" + ProjectFiles.EXTENSION).toFile();
		SwingUtilities.invokeAndWait(() -> OnDiagram.saveAs(file));
		Project opened = BehindLicence.openProject(file);

		List<Facet> facets = opened.getFacets();
		assertEquals(List.of(UmlFacetDescriptor.SYMBOLIC_NAME, MindmapConstants.SYMBOLIC_NAME),
				facets.stream().map(Facet::getSymbolicName).collect(Collectors.toList()));
		Facet uml = facets.get(0);
		assertTrue(uml.getElements().contains(opened.modelEvent.getRootElement()));
		assertTrue(uml.getElements().stream().anyMatch(e -> e instanceof Diagram && !(e instanceof MMDiagram)));
		assertTrue(facets.get(1).getElements().stream().anyMatch(MMDiagram.class::isInstance));
	}
}
