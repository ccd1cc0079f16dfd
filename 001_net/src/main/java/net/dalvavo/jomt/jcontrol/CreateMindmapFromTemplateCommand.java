/*
 * Creates a mind map diagram by copying the mind map found in a template project file.
 * setParameter records the template file; createDiagramFor configures the editing domain, resolves
 * and opens the template through a FileDropHandler, and copies its diagram under the owner. It
 * also stores the filter context and the template diagram's name, which are used later for naming
 * and clipboard clearing. After creation the system and domain clipboards are emptied, and release
 * disposes the copy's link styles when the handler reports cancellation.
 */
package net.dalvavo.jomt.jcontrol;


import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.Defaults;
import app.DomainConfigurer;
import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.ProjectHolder;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.Collection;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MindMapKinds;
import net.dalvavo.project.NameGenerator;
import net.dalvavo.project.ProjectUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateMindmapFromTemplateCommand extends
		CreateMindMapDiagramFromPrjCommand {
	private static final Logger logger = LoggerFactory
			.getLogger(CreateMindmapFromTemplateCommand.class);
	private File templateFile = null;
	/**
	 * Set to the copied diagram only at the end of a successful createDiagramFor, and null
	 * otherwise.
	 */
	MMDiagram mindMapDiagram = null;
	/**
	 * Stays empty until a template diagram is found; it then serves as the name prefix.
	 */
	private String diagramName = "";
	private FileDropHandler templateHandler;
	private ElementFilter context;

	{
		// Instance initializer: each command gets its own handler bound to MMDiagram.
		templateHandler = new FileDropHandler(MMDiagram.class);
	}

	@Override
	public void setParameter(String templatePath) {
		// An empty path leaves templateFile unchanged, and a path to a nonexistent file resets it
		// to null.
		if (!templatePath.equals("")) {
			templateFile = new File(templatePath);
			if (!templateFile.exists()) {
				templateFile = null;
			}
		}
	}

	@Override
	protected Diagram createDiagramFor(ElementFilter context, EObject owner) {
		EditingDomain domain = context.getDomain();
		DomainConfigurer.configure(domain, ProjectUtil.resolve(domain.getResourceSet()), MindMapKinds.MINDMAP, Defaults.getDefaultOptions());
		this.context = context;
		// The handler may substitute another file; a null result ends the command with no diagram
		// and no message.
		templateFile = templateHandler.resolveOutputFile(templateFile);
		if (templateFile == null) {
			return null;
		}
		if (!templateFile.canRead()) {
			ErrorReporter.showError("app",
					"tell_open_fail.message");
			return null;
		}
		// A null result means the template project could not be opened.
		ModelTransaction templateProject = templateHandler
				.tryOpenProject(templateFile);
		if (templateProject == null) {
			return null;
		}
		// Searches the template project's resources for a MINDMAP diagram of class MMDiagram.
		Diagram diagram = (Diagram) NameGenerator.findDiagram(ProjectUtil.resolve(templateProject.getDomain().getResourceSet()), MindMapKinds.MINDMAP, MMDiagram.class, null);
		if (diagram == null) {
			ErrorReporter.showWarning("app",
					"not_contain_mindmap_in_template.message");
			return null;
		}
		diagramName = diagram.getName();
		// The last directory and the project path are updated only once a template diagram has
		// been found.
		AppContext.setLastDirectory(templateFile.getParent());
		String path = templateFile.getAbsolutePath();
		ProjectHolder.instance.setPath(path);
		mindMapDiagram = (MMDiagram) templateHandler.copyDiagramFrom(context, owner, diagram);
		return mindMapDiagram;
	}
	
	private void disposeDiagram(MMDiagram diagram) {
		if(diagram != null){
			LinkStyleUtil.dispose(diagram);
		}
	}

	@Override
	protected void release() throws CommandException {
		// The copy is disposed only when the handler reports cancellation.
		if(templateHandler.isCancelled()){
			disposeDiagram(mindMapDiagram);
		}
	}

	@Override
	protected boolean requiresCleanup() {
		return false;
	}
	
	@Override
	protected void nameDiagramIfBlank(ElementFilter context, Diagram diagram) {
		ResourceSet resourceSet = context.getDomain().getResourceSet();
		String prefix = diagramName;
		// Sets the name every time it is called, generating it in the target resource set with the
		// template diagram's name as prefix.
		diagram.setName(NameGenerator.generateDiagramName(resourceSet, MindMapKinds.MINDMAP, diagram.eClass(), prefix));
	}
	
	@Override
	protected void afterCreate(ElementFilter filter) {
		super.afterCreate(filter);
		if (mindMapDiagram != null) {
			// The clipboards are cleared only when a copy was actually made, which also guarantees
			// that context has been set.
			resetClipboards();
		}
	}
	
	private void resetClipboards() {
		clearSystemClipboard();
		clearDomainClipboard();
	}

	private void clearSystemClipboard() {
		try {
			// An empty StringSelection replaces the clipboard contents; IllegalStateException when
			// the clipboard is unavailable is logged at info level and ignored.
			StringSelection ss = new StringSelection("");
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
		} catch (IllegalStateException e) {
			logger.info("System clipboard is busy", e);
		}
	}
	
	private void clearDomainClipboard() {
		// Uses the context stored by createDiagramFor.
		Collection clipboard = context.getDomain().getClipboard();
		if(clipboard != null) {
			clipboard.clear();
		}
	}

	@Override
	protected void onDiagramReady(Diagram diagram) {
	}

	/** The copy of the template's mind map has its root topic already. */
	@Override
	protected void prepareDiagram() {
	}
}
