/*
 * Save-as variant that writes a copy of the current project to the chosen file through a
 * background export job instead of saving the open document. getDefaultTitle proposes a name from
 * the project or its first diagram, and saveTo builds the job with a copier that leaves some
 * elements out and switches off original references for two reference kinds. finishSave leaves the
 * open document as it is, and checkSameFile returns 1 when the chosen path equals the document's
 * own name.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandRunner2;
import app.menu.handlers.CopierProvider;
import app.menu.handlers.ExportCopyBuilder;
import app.menu.handlers.ExportJob;
import app.menu.handlers.ExportJobBase;
import app.menu.handlers.ObfuscationCopier;
import app.menu.handlers.ProjectHolder;

import java.io.File;
import java.util.Iterator;
import java.util.Objects;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jmodel.ProjectSession;
import net.dalvavo.jomt.jutil.FileNames;
import net.dalvavo.model.extension.ExtensionPackage;
import net.dalvavo.model.extension.Synchronization;
import net.dalvavo.project.Facet;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.ProjectPackage;
import net.dalvavo.project.ProjectResources;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Command to export a project in obfuscated form.
 * 
 * Facets that are not in use and synchronizations without a synchronized
 * element are left out of the exported copy.
 */
public class ExportObfuscatedProjectCommand extends SaveAsPrjCommand 
{
	/**
	 * Override to suggest an "_obfuscated" suffix for the default file name.
	 */
	@Override
	protected String getDefaultTitle()
	{
		// Stays empty when the project is unnamed and has no diagram, which leads to the
		// superclass title.
		String defaultPjtName = "";
		Project pjt = ProjectResources.findProject(ProjectHolder.INSTANCE.getCurrentSession().document.getDomain().getResourceSet());
		String projectName = pjt.getName();
		// A null name or the placeholder no_title counts as unnamed.
		if (projectName == null || "no_title".equals(projectName)) {
			// Fall back to the name of the first diagram.
			Iterator<Diagram> dds = ProjectElements.collectElements(pjt, Diagram.class).iterator();
			if (dds.hasNext()) {
				defaultPjtName = dds.next().getName();
			}
		} else {
			defaultPjtName = projectName;
		}

		if(!defaultPjtName.isEmpty())
			return FileNames.sanitizeFileName(defaultPjtName) + "_obfuscated.axmz";
		else
			return super.getDefaultTitle();
	}
	
	/**
	 * Export the project with obfuscation.
	 * 
	 * @param model The model to export
	 * @param fileName The file name to save to
	 * @return true once the export job has been scheduled
	 */
	protected boolean saveTo(ProjectDocument model, String fileName)
	{
		// The cast requires the document's domain to be a TransactionalEditingDomain.
		final TransactionalEditingDomain domain = (TransactionalEditingDomain)model.document.getDomain();
		final Project pObject = ProjectResources.findProject(domain.getResourceSet());
		final URI projectURI = URI.createFileURI(fileName);
		
		ExportJob job = new ExportJobBase(domain, pObject, projectURI)
		{
			@Override
			protected ExportCopyBuilder createCopyBuilder()
			{
				return new CopierProvider()
				{
					@Override
					protected EcoreUtil.Copier createCopier()
					{
						return new ObfuscationCopier()
						{
							private static final long serialVersionUID = 1L;
							
							@Override
							protected void copyReference(EReference eReference, EObject eObject, EObject copyEObject)
							{
								// useOriginalReferences is shared copier state, so it is switched
								// off only for the project and extension references and restored
								// after each call, leaving every other reference to the inherited
								// behavior.
								boolean savedUseOriginalReferences = useOriginalReferences;
								
								// These references never point to objects outside the copy.
								if(eReference == ProjectPackage.Literals.PROJECT_REFERENCE 
										|| eReference == ExtensionPackage.Literals.EXTENSION_REFERENCE) {
									useOriginalReferences = false;
								}
								super.copyReference(eReference, eObject, copyEObject);
								
								useOriginalReferences = savedUseOriginalReferences;
							}
							
							@Override
							protected EClass getTarget(EObject obj) {
								if(!ProjectElements.isContained(editingDomain, obj, keySet())){
									return null;
								}
								if(isFacetExcluded(obj)){
									return null;
								}
								if(isEmptySynchronization(obj)){
									return null;
								}
								return super.getTarget(obj);
							}
							
							protected boolean isFacetExcluded(EObject obj){
								if(obj instanceof Facet){
									Facet f = (Facet) obj;
									// A new ProjectResources over the domain's resource set is
									// built for each facet checked.
									ProjectResources p = new ProjectResources(editingDomain.getResourceSet());
									boolean b = p.isFacetUsed(f);
									return !b;
								}
								return false;
							}
							
							protected boolean isEmptySynchronization(EObject obj){
								if(obj instanceof Synchronization){
									Synchronization s = (Synchronization) obj;
									
									return s.getSynchronizedElement()==null;
								}
								return false;
							}
						};
					}
				};
			}
		};

		// The result property starts as a cancel status, so the job's result reads as cancelled
		// unless it is replaced.
		job.setProperty(CommandRunner2.RESULT_PROPERTY, job.createResultValue(Status.CANCEL_STATUS));
		job.schedule();
		return true;
	}
	
	protected void finishSave(ProjectDocument model)
	{
		// Intentionally empty.
	}
	
	protected int checkSameFile(ProjectSession model, File selectedFile)
	{
		// Compares the absolute path with the document name as plain strings; a relative or
		// differently cased spelling of the same file gives 0.
		if(Objects.equals(selectedFile.getAbsolutePath(), model.document.getName())){
			return 1;
		}else{
			return 0;
		}
	}
}
