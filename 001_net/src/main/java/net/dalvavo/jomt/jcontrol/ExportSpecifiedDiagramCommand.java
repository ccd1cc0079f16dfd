/*
 * Exports the diagram of the active editor to a file by filling the save-as hooks of the parent
 * command with diagram-specific steps. checkSameFile compares the chosen path with the document
 * input's name, and prepare does nothing. Instead of saving the project, saveTo schedules an
 * ExportDiagramJob for the editor's diagram in the document's editing domain. getDefaultTitle
 * proposes the diagram's sanitized name with an .axmz suffix.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandRunner2;
import app.ExportDiagramJob;

import java.io.File;
import java.util.Objects;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jomt.jutil.FileNames;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectLookup;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class ExportSpecifiedDiagramCommand extends SaveAsPrjCommand {

	/**
	 * Returns 1 when the absolute output path equals the input's name as a string, otherwise 0.
	 * Only the text is compared, so two spellings of one path count as different files.
	 */
	protected int checkSameFile(ProjectDocument document, File output) {
		String oldFileName = document.input.getName();
		String newFileName = output.getAbsolutePath();
		if (Objects.equals(newFileName, oldFileName)) {
			return 1;
		} else {
			return 0;
		}
	}

	protected void prepare(ProjectDocument document) {
		// nothing to do.
	}

	protected boolean saveTo(ProjectDocument document, String fileName) {
		TransactionalEditingDomain editingDomain =
				(TransactionalEditingDomain) document.input.getDomain();
		Project project = ProjectLookup.projectOf(editingDomain.getResourceSet());
		URI resolvedURI = URI.createFileURI(fileName);

		Diagram diagram = FileTransferUtil.getActiveEditor().adaptTo(Diagram.class);
		DiagramRootModelCommand diagramRootModelCommand = new DiagramRootModelCommand(
				diagram);
		ExportDiagramJob diagramExportCommand = new ExportDiagramJob(editingDomain,
				project, diagramRootModelCommand, resolvedURI);

		// The job's result property is set to a cancel status before the job is queued.
		diagramExportCommand.setProperty(CommandRunner2.RESULT_PROPERTY,
				diagramExportCommand.wrapStatus(Status.CANCEL_STATUS));

		// schedule only queues the job, so true is returned before the export has run and does not
		// report its outcome.
		diagramExportCommand.schedule();

		return true;
	}

	@Override
	protected String getDefaultTitle() {
		return FileNames.sanitizeFileName(
				FileTransferUtil.getActiveEditor().adaptTo(Diagram.class).getName()) + ".axmz";
	}
}
