/*
 * Decides whether a hyperlink can be opened and opens it, dispatching on its type string. A "file"
 * hyperlink is resolved to a canonical file URL and handed to the browser launcher. A "url"
 * hyperlink uses its name as the URL. A "model" hyperlink reveals its target element in the
 * project view or opens it in an editor. isOpenable and openHyperlink repeat the same three-way
 * dispatch: any other type is reported as not openable and is ignored when opened. Errors from
 * building and launching URLs are logged rather than thrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.DefaultViewOptions;

import com.google.common.collect.Iterators;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreUtils;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.model.ModelObject;
import net.dalvavo.golf.widget.ObjectSelection;
import net.dalvavo.jmodel.DiagramEditorInput;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jutil.ReadonlyMergeUtil;
import net.dalvavo.jomt.jutil.PathUtil;
import net.dalvavo.jomt.jutil.BrowserLauncher;
import net.dalvavo.jomt.jutil.HyperlinkBinder;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.notation.TableView;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.ProjectElements;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HyperlinkOpener {

	private static final Logger logger = LoggerFactory.getLogger(HyperlinkOpener.class);

	/**
	 * A null hyperlink gives false. "url" is always openable, and so is "model" because
	 * canOpenModel returns true, so only "file" is checked against the file system.
	 */
	public static boolean isOpenable(Hyperlink hyperlink) {
		if (hyperlink == null) {
			return false;
		}

		String type = hyperlink.getType();
		if (type.equals("file")) {
			return canOpenFile(hyperlink);
		}
		if (type.equals("url")) {
			return true;
		}
		if (type.equals("model")) {
			return canOpenModel(hyperlink);
		}
		return false;
	}

	private static boolean canOpenModel(ModelObject hyperlink) {
		return true;
	}

	/**
	 * Any failure counts as not openable. This includes a null URL from toFileUrl, whose
	 * getProtocol call throws inside isReadableFile and is caught there.
	 */
	private static boolean canOpenFile(Hyperlink hyperlink) {
		try {
			return isReadableFile(toFileUrl(hyperlink));
		} catch (Exception e) {
			return false;
		}
	}

	public static void openHyperlink(Hyperlink hyperlink) {
		if (hyperlink == null) {
			return;
		}

		String type = hyperlink.getType();
		if (type.equals("file")) {
			openFile(hyperlink);
		} else if (type.equals("url")) {
			openUrlHyperlink(hyperlink);
		} else if (type.equals("model")) {
			openModelHyperlink(hyperlink);
		}
	}

	private static void openFile(Hyperlink hyperlink) {
		// Null means the path could not be made canonical or could not be turned into a URL; both
		// cases have already been logged.
		if (toFileUrl(hyperlink) == null) {
			return;
		}
		openUrl(toFileUrl(hyperlink));
	}

	private static URL toFileUrl(Hyperlink hyperlink) {
		// Percent escapes in the stored file URI are decoded before normalizing, so the result is
		// a plain system path.
		String devicePath = net.dalvavo.jomt.jutil.PathUtil.normalizePath(URI.decode(hyperlink.getFileUri()
				.devicePath()));
		// Relative paths are resolved against getModelDirectory, which yields a directory only for
		// presentations on read-only diagrams.
		if (HyperlinkBinder.isRelative(devicePath)) {
			String dir = getModelDirectory(hyperlink);
			devicePath = HyperlinkBinder.resolve(dir, devicePath);
		}

		File file = null;
		try {
			// Canonicalizing resolves "." and ".." segments. On IOException the error is logged
			// and null is returned.
			file = new File(devicePath).getCanonicalFile();
		} catch (IOException ex) {
			logger.error("error has occurred.", ex);
		}
		if (file == null) {
			return null;
		}

		URL url = null;
		try {
			String osName = System.getProperty("os.name");
			// On Windows the URL comes from File.toURL, which leaves characters such as spaces
			// unescaped. Elsewhere it goes through File.toURI, which escapes them. os.name must be
			// at least three characters long for this substring call.
			if (osName.substring(0, 3).equals("Win")) {
				url = file.toURL();
			} else {
				url = file.toURI().toURL();
			}
		} catch (MalformedURLException ex) {
			logger.error("error has occurred.", ex);
		}
		return url;
	}

	/**
	 * Returns the directory of the model file a read-only presentation came from, found through
	 * the presentation's ID and converted to an absolute system path. Every other owner yields
	 * null.
	 */
	private static String getModelDirectory(Hyperlink hyperlink) {
		EObject target = hyperlink.getOwner();
		String devicePath = null;
		if (target instanceof Element) {
			Element element = (Element) target;
			if (EcoreUtils.isReadOnly(element)) {
			}
		} else if (target instanceof Presentation) {
			Presentation presentation = (Presentation) target;
			UMLDiagram umlDiagram = presentation.getUMLDiagram();
			if (umlDiagram != null
					&& EcoreUtils.isReadOnly(umlDiagram)) {
				devicePath = ReadonlyMergeUtil.findModelPath(EcoreUtils.getID(presentation));
			}
		}
		if (devicePath != null) {
			return ReadonlyMergeUtil.toAbsolutePath(PathUtil.toSystemPath(new File(
					devicePath).getParent()));
		} else {
			return null;
		}
	}

	private static void openUrlHyperlink(Hyperlink hyperlink) {
		URL url = null;
		try {
			// The hyperlink's name holds the URL text. If it is malformed, url stays null and is
			// still passed to openUrl, whose catch blocks log whatever the launcher throws.
			url = new URL(hyperlink.getName());
		} catch (MalformedURLException ex) {
			logger.error("error has occurred.", ex);
		}
		openUrl(url);
	}

	private static void openModelHyperlink(Hyperlink hyperlink) {
		EObject object = hyperlink.getTargetModel();
		// Targets that have no editing domain, or that are not contained in the current project,
		// are ignored.
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
		if (domain == null) {
			return;
		}
		if (!ProjectElements.contains(domain, object)) {
			return;
		}
		// Elements shown on a diagram, other than whole diagrams, are opened through
		// OpenModelFromPrjCommand. Every other non-null object is revealed in the project view.
		if (object instanceof DiagramElement
				&& !(object instanceof Diagram)) {
			OpenModelFromPrjCommand command = new OpenModelFromPrjCommand();
			command.setElement((DiagramElement) object);
			CommandController.getInstance().doCommand(command);
		} else if (object != null) {
			ProjectView projectView = AppContext.diagramView.getProjectView();
			if (projectView == null) {
				return;
			}
			Facet facet = FacetUtil.getFacet(object);
			// If the object is one of its facet's own elements, the facet is shown instead of the
			// object.
			if (Iterators.contains(FacetUtil.iterateElements(facet), object)) {
				showObject(projectView, facet);
			} else {
				showObject(projectView, object);
			}
		}
	}

	private static void openUrl(URL url) {
		try {
			BrowserLauncher.openUrl(url);
		} catch (MalformedURLException e) {
			logger.error("error has occurred.", e);
		} catch (Exception e) {
			logger.error("error has occurred.", e);
		}
	}

	private static void openDiagramEditor(Diagram diagram) {
		// Table views open in the table editor; all other diagrams open in a diagram editor with
		// default view options.
		if (diagram instanceof TableView) {
			OpenTableEditorCommand command = new OpenTableEditorCommand();
			command.setModel(diagram);
			CommandController.getInstance().doCommand(command);
		} else {
			OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
			command.setInput(new DiagramEditorInput(diagram, new DefaultViewOptions()));
			CommandController.getInstance().doCommand(command);
		}
	}

	private static void showObject(ProjectView projectView, EObject object) {
		// A diagram is selected in the structure view and then opened. Any other object is located
		// in the structure tree by a command.
		if (object instanceof Diagram) {
			projectView.activateView(projectView.getStructureView());
			projectView.getStructureViewComponent().select(new ObjectSelection(object));
			openDiagramEditor((Diagram) object);

		} else {
			ShowInStructTreeCommand command = new ShowInStructTreeCommand();
			command.setModel(object);
			CommandController.getInstance().doCommand(command);
		}
	}

	private static boolean isReadableFile(URL url) throws Exception {
		try {
			if (!url.getProtocol().equals("file")) {
				return false;
			}

			String os = System.getProperty("os.name");
			File file = null;
			// On Mac OS the path comes from the URI, which decodes percent escapes; other systems
			// convert it through BrowserLauncher. Any exception yields false.
			if (os.startsWith("Mac OS")) {
				file = new File(url.toURI().getPath());
			} else {
				file = new File(
						BrowserLauncher.toFilePath(url));
			}

			if (!file.exists() || !file.canRead()) {
				return false;
			}

			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
