/*
 * Exports a UML package, or else the first Model of the current project, to a file in one of the
 * formats registered for its facet, using a background ExportXmiJob. setParameter narrows the
 * offered formats by comma-separated ids, and setOutputFile supplies a target so that no dialog is
 * shown. execute picks the root, filters the formats and asks for a file when none is set. It then
 * validates and completes the name, confirms any overwrite and matches a format. Finally it moves
 * an existing file to a .bak copy and schedules the job. A chosen file stays in outputFile after
 * execute returns, unless the overwrite prompt clears it to ask again.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner2;
import app.ExportFormats;
import app.ExportFormats.Format;
import app.ExportXmiJob;
import net.dalvavo.jomt.jcontrol.NamespaceResolver;
import app.PackageResolver;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.StructureTreeQuery;

import com.google.common.base.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.filechooser.FileFilter;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelHandle;
import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.ExtensionFileFilter;
import net.dalvavo.jomt.jutil.FileNames;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jutil.DropEventWrapper;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectLookup;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Namespace;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportXMICommand extends AbstractCommand {
	private static final Logger logger = LoggerFactory.getLogger(ExportXMICommand.class);

	private File outputFile;
	private List<String> selectedIds = new ArrayList<String>();

	@Override
	public void setParameter(String ids) {
		// Each call replaces the earlier ids, and a null argument clears them. Empty tokens are
		// skipped, so "a,,b" yields the ids a and b.
		selectedIds.clear();
		StringTokenizer tokens = new StringTokenizer(Strings.nullToEmpty(ids), ",");
		while (tokens.hasMoreTokens()) {
			String id = tokens.nextToken();
			if (!Strings.isNullOrEmpty(id)) {
				selectedIds.add(id);
			}
		}
	}

	@Override
	public void execute() {
		EObject exportRoot = getExportRoot();
		if (exportRoot == null) {
			return;
		}

		Facet facet = NameGenerator.getFacet(exportRoot);
		List<Format> filteredFormats = ExportFormats.Registry.DEFAULT.formatsFor(facet);

		// An empty id list means no narrowing, so every format for the facet stays offered.
		if (!selectedIds.isEmpty()) {
			filteredFormats.removeIf(format -> !selectedIds.contains(format.getId()));
		}

		if (filteredFormats.isEmpty()) {
			return;
		}

		FileFilter filter = null;
		String desc = "";
		// When outputFile is already set, the dialog is skipped, filter stays null and desc stays
		// empty. The format is then chosen by the file's extension alone.
		if (outputFile == null) {
			try {
				FileChooser fileChooser = buildSaveDialog(exportRoot, filteredFormats);

				// A dialog that is not approved yields null, which ends the command just below.
				outputFile = (File) BackgroundRunner.runInBackground(() -> {
					if (fileChooser.isApproved() == false) {
						return null;
					}
					return fileChooser.getSelectedFile();
				});
				// The chosen filter's description is kept for matching the format later, with a
				// null description becoming an empty string.
				filter = fileChooser.getSelectedFilter();
				if (filter != null) {
					desc = Objects.toString(filter.getDescription(), "");
				}
			} catch (InterruptedException e) {
				logger.error("error has occurred.", e);
				return;
			}
			if (outputFile == null) {
				return;
			}
		}

		if (!FileNames.isValidFileName(outputFile.getName())) {
			ErrorReporter.showError("app", "tell_save_fail_illegal_file_name.message");
			return;
		}

		String absolutePath = outputFile.getAbsolutePath();
		// The parent directory is remembered for the next dialog before the overwrite prompt, so
		// it is kept even if the user then cancels.
		AppContext.setCurrentDirectory(outputFile.getParent());

		// When the chosen filter does not match the file name, the first key of its extension map,
		// in the map's iteration order, is appended. For example, "model" with a filter mapping
		// xmi becomes "model.xmi". A filter with an empty map leaves the path as typed.
		if (filter instanceof ExtensionFileFilter) {
			ExtensionFileFilter exFilter = (ExtensionFileFilter) filter;
			if (exFilter.matchFile(outputFile) == null) {
				Iterator<String> iter = exFilter.getExtensionMap().keySet().iterator();
				if (iter.hasNext()) {
					absolutePath += "." + iter.next();
				}
			}
		}
		logger.info("file: {}", absolutePath);

		File file = new File(absolutePath);
		if (file.exists()) {
			// A result of 0 or -1 goes on and overwrites. A result of 1 clears outputFile and runs
			// execute again so the dialog reopens. Any other value stops the export.
			int result = ErrorReporter.askYesNoCancel("app", "ask_overwrite_file.message");
			if (result != 0 && result != -1) {
				if (result == 1) {
					outputFile = null;
					execute();
				}
				return;
			}
		}
		File outFile = new File(file.getAbsolutePath());

		Format format = null;
		// There is no break, so the last format whose description starts desc is used, or, when
		// desc is empty, whose extension ends the file name; without a match nothing is exported.
		for (Format f : filteredFormats) {
			if (desc.isEmpty() ? outFile.getName().endsWith("." + f.getExtension())
					: desc.startsWith(f.getDescription())) {
				format = f;
			}
		}
		if (format == null) {
			return;
		}
		// A read-only target stops the export. A writable one is renamed to its name plus .bak,
		// replacing an older backup, before the job writes the new file.
		if (outFile.exists()) {
			if (outFile.canWrite() == false) {
				ErrorReporter.showError("app", "read_only.message");
				return;
			}
			String backName = outFile + ".bak";
			File backFile = new File(backName);
			if (backFile.exists() == true) {
				backFile.delete();
			}
			outFile.renameTo(backFile);
		}
		URI resolvedURI = URI.createFileURI(outFile.getAbsolutePath());
		TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(exportRoot);
		ExportXmiJob exportXmiJob = new ExportXmiJob(editingDomain, format, resolvedURI, exportRoot);

		exportXmiJob.setProperty(CommandRunner2.RESULT_PROPERTY, exportXmiJob.wrapStatus(Status.CANCEL_STATUS));
		// schedule returns at once, and the file is written later by the job.
		exportXmiJob.schedule();
	}

	/**
	 * The package selected in the project view is exported. When the selected namespace is not a
	 * package, the first Model of the current project is used instead, and a null result makes
	 * execute do nothing.
	 */
	protected EObject getExportRoot() {
		SelectionContext selectionContext = AppContext.EDITING.getProjectView().getSelectionContext();
		Namespace namespace = NamespaceResolver.getNamespace(selectionContext);
		if (namespace instanceof org.eclipse.uml2.uml.Package) {
			return namespace;
		}
		return findModel();
	}

	/**
	 * Returns null when no project is open or its input is not a ModelHandle. Otherwise it returns
	 * the first Model that findAllOfType yields from the project's resource set.
	 */
	private org.eclipse.uml2.uml.Package findModel() {
		ProjectDocument r = ProjectHolder.current.getProject();
		if (r == null || !(r.input instanceof ModelHandle)) {
			return null;
		}
		Iterator<?> models = DropEventWrapper.findAllOfType(r.input.getDomain().getResourceSet(),
				Model.class).iterator();
		return models.hasNext() ? (Model) models.next() : null;
	}

	/**
	 * Offers one choice per format and preselects a file in the current directory, named after the
	 * sanitized base name of the export root. An empty or null base name leaves nothing
	 * preselected.
	 */
	private FileChooser buildSaveDialog(EObject exportRoot, List<Format> formats) {
		String lastDir = AppContext.getCurrentDirectory();
		FileChooser fileChooser = ColorPalette.getInstance().createFileChooser(lastDir, "Save Dialog");
		for (Format format : formats) {
			fileChooser.addChoice(format.getExtension(), format.getDescription());
		}

		String defaultFileName = resolveBaseName(exportRoot);
		if (!Strings.isNullOrEmpty(defaultFileName)) {
			String safeFileName = FileNames.sanitizeFileName(defaultFileName);
			File selectedFile = new File(AppContext.getCurrentDirectory(), safeFileName);
			fileChooser.setSelectedFile(selectedFile);
		}
		return fileChooser;
	}

	/**
	 * Uses the package name unless it is empty or the package is its own root; in those cases a
	 * found project's name replaces it. If the name is still empty, the first UMLDiagram found
	 * under the package supplies it. The result can remain empty or null. The cast fails for a
	 * non-package even when assertions are off.
	 */
	protected String resolveBaseName(EObject exportRoot) {
		assert exportRoot instanceof org.eclipse.uml2.uml.Package;
		org.eclipse.uml2.uml.Package pkg = (org.eclipse.uml2.uml.Package) exportRoot;
		String baseName = pkg.getName();
		if (UML2Util.isEmpty(baseName) || PackageResolver.resolveRoot(pkg) == pkg) {
			Project project = ProjectLookup.findProject(pkg, pkg);
			if (project != null) {
				baseName = project.getName();
			}
		}
		if (UML2Util.isEmpty(baseName)) {
			Iterator<?> iter = StructureTreeQuery.findAll(AdapterFactoryEditingDomain.getEditingDomainFor(pkg),
					"net.dalvavo.StructureTree", pkg, UMLDiagram.class).iterator();
			if (iter.hasNext()) {
				UMLDiagram dia = (UMLDiagram) iter.next();
				baseName = dia.getName();
			}
		}
		return baseName;
	}

	/**
	 * A file set here is used by the next execute without a dialog or a filter, so its format is
	 * matched by its extension.
	 */
	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}
}
