package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandRunner;
import app.ui.property.AppContext;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.EntityRoot;
import net.dalvavo.jomt.jutil.DiagramLoader;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.AddCommand;

/**
 * Takes a diagram of the given type from a project file into the current project: the file is
 * asked for when none is given, the project in it is opened beside the current one, and a copy
 * of its diagram is added to an owner of the current project.
 */
public class FileDropHandler {

    private final Class<? extends Diagram> diagramType;

    private boolean cancelled;

    public FileDropHandler(Class<? extends Diagram> diagramType) {
        this.diagramType = diagramType;
    }

    /**
     * The file itself when one is given; otherwise the project file the user chooses, or null
     * when the choice is cancelled.
     */
    public File resolveOutputFile(File file) {
        cancelled = false;
        if (file != null) {
            return file;
        }
        JFileChooser chooser = new JFileChooser(AppContext.getLastDirectory());
        List<String> extensions = Project.getProjectExtensions();
        String[] names = new String[extensions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = extensions.get(i).startsWith(".") ? extensions.get(i).substring(1) : extensions.get(i);
        }
        if (names.length > 0) {
            chooser.setFileFilter(new FileNameExtensionFilter(diagramType.getSimpleName(), names));
        }
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            cancelled = true;
            return null;
        }
        return chooser.getSelectedFile();
    }

    /** True when the user cancelled the choice of the file. */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Opens the project of the file beside the current one; null, after telling the user, when it
     * cannot be read.
     */
    public ModelTransaction tryOpenProject(File file) {
        try {
            EntityRoot root = DiagramLoader.openModel(file, true);
            return root == null ? null : root.model;
        } catch (Exception e) {
            ErrorReporter.showError("app", "tell_open_fail.message");
            return null;
        }
    }

    /**
     * Adds a copy of the diagram, with everything it contains, to the owner through the domain of
     * the transaction, and returns the copy.
     */
    public Diagram copyDiagramFrom(ElementFilter context, EObject owner, Diagram diagram) {
        Diagram copy = EcoreUtil.copy(diagram);
        CommandRunner.run(AddCommand.create(context.getDomain(), owner, null, copy));
        // kept in the project file when the owner holds no diagrams, as a new mind map is
        net.dalvavo.jmodel.ProjectDiagrams.register(copy);
        return copy;
    }
}
