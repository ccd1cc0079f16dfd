/*
 * Imports a UML profile file into a model of the open project as a background job. setUri may
 * choose the target model beforehand; otherwise execute falls back to the first root model of the
 * project. execute then asks the user for a uml, xmi or cmof file, remembers that file's directory
 * as the current one, and schedules a ProfileImportJob on the project's transactional editing
 * domain. The project control is marked busy just before scheduling and released by the job's
 * completion listener.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.JobRunner;
import app.ui.property.ProfileImportJob;

import com.google.common.collect.Iterables;

import java.io.File;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.ProjectManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.util.UMLUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportProfileCommand extends Command2 {
	private static final Logger logger = LoggerFactory.getLogger(ImportProfileCommand.class);
	private static final String[] profileExtensions = {"uml", "xmi", "cmof"};
	private static final String profileFilesLabel = "Profile Files";

	/**
	 * Target model. When it is null, execute picks the first root model, and that choice stays in
	 * this field for later runs until setUri resets it.
	 */
	private Model model;

	@Override
	public void setUri(String modelURI) {
		// Cleared first, so a URI that fails any of the checks below leaves no model behind from
		// an earlier call.
		model = null;
		if (UMLUtil.isEmpty(modelURI)) {
			return;
		}
		ProjectModel prj = AppRegistry.projectAccessor.getProject();
		if (prj == null) {
			return;
		}
		ResourceSet resourceSet = prj.editingDomainProvider.getDomain().getResourceSet();
		// Passing true lets the resource set load the containing resource if it is not loaded yet.
		EObject object = resourceSet.getEObject(URI.createURI(modelURI), true);
		if (object instanceof Model) {
			Iterable<Model> rootModels = ProjectElements.filter(ProjectManager.getRoots(resourceSet), Model.class);
			// Only a Model that is itself a root of the resource set is accepted; a model nested
			// deeper leaves the field null.
			if (Iterables.any(rootModels, (candidate) -> object.equals(candidate))) {
				model = (Model) object;
			}
		}
	}

	@Override
	public void execute() {
		ProjectModel prj = AppRegistry.projectAccessor.getProject();
		if (prj == null) {
			return;
		}
		// The cast fails unless the project's domain is transactional, and ProfileImportJob is
		// given that transactional domain.
		TransactionalEditingDomain editingDomain = (TransactionalEditingDomain) prj.editingDomainProvider.getDomain();
		if (model == null) {
			model = Iterables.getFirst(ProjectElements.filter(ProjectManager.getRoots(editingDomain.getResourceSet()), Model.class), null);
			if (model == null) {
				return;
			}
		}
		String currentDir = AppContext.getCurrentDirectory();
		FileChooserWidget chooser = WidgetFactory.getInstance().createFileChooser(currentDir, "open file");
		chooser.addFilter(profileExtensions, profileFilesLabel);
		chooser.setFilter(profileExtensions, profileFilesLabel);
		// A false result ends the command before beginBusy, so no endBusy call is owed.
		if (!chooser.showOpenDialog()) {
			return;
		}
		File selectedFile = chooser.getSelectedFile();
		AppContext.setCurrentDirectory(selectedFile.getParent());
		URI uri = URI.createFileURI(selectedFile.getAbsolutePath());
		ProfileImportJob job = new ProfileImportJob(editingDomain, model, uri);
		AppContext.projectControl.beginBusy();
		job.addJobChangeListener(JobRunner.createListener((event) -> {
			AppContext.projectControl.endBusy();
			IStatus result = event.getResult();
			// IStatus orders OK, INFO, WARNING and ERROR below CANCEL, so the statuses of finished
			// and failed jobs are logged and those of a cancelled job are not.
			if (result.getSeverity() < IStatus.CANCEL) {
				JobRunner.forEachStatus(result, (status) -> {
					JobRunner.logStatus(logger, status);
				});
			}
		}, true));
		job.setProperty(JobRunner.JOB_TYPE, 1);
		job.schedule();
	}
}
