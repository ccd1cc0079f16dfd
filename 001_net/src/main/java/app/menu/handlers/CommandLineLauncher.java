package app.menu.handlers;

import app.ui.property.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jomt.LicenseFeatures;
import net.dalvavo.jomt.jcontrol.OpenPrjCommand;
import net.dalvavo.notation.mindmap.MMNotationPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The command-line launcher: arguments naming an image export ("-image") or a project diff
 * ("-diff") start the program in command-line mode, without the desktop, and the parsed commands
 * run once the program has started. The process then exits with the commands' status.
 */
public final class CommandLineLauncher {

    private static final Logger LOG = LoggerFactory.getLogger(CommandLineLauncher.class);

    private CommandLineLauncher() {
    }

    /**
     * True when the arguments name a command the command-line parser knows. An image export then
     * runs headless, so this is called before anything touches the window toolkit; a diff shows
     * the comparison and merge dialogs.
     */
    public static boolean accepts(String[] args) {
        for (String arg : args) {
            if (ImageOptionFactory.IMAGE_ARG.equals(arg)) {
                System.setProperty("java.awt.headless", "true");
                return true;
            }
            if (DiffOptionFactory.DIFF_ARG.equals(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the command-line job, on the event thread after the program has started. Returns false,
     * having run nothing, when the licence the start asks for is not granted; otherwise opens the
     * project the arguments name, parses and runs the commands (on a thread of their own), and exits
     * with their status (1 when the project does not open or the arguments are invalid).
     */
    public static boolean run(String[] args) {
        if (!LicenseManager.verify(new Feature[] { LicenseFeatures.PRODUCT, LicenseFeatures.EDITION })) {
            return false;
        }
        Map<String, String> diagramTypes = getDiagramTypes();
        CommandLineParser parser = new CommandLineParser(args, getExportFormats(diagramTypes));
        int status = 0;
        if (parser.getProjectPath() != null) {
            status = openProject(new File(parser.getProjectPath()).getAbsoluteFile());
        }
        if (status != 0) {
            FlavorChecker.shutdown();
            System.exit(status);
        }
        // Off the event thread: the diff waits for its comparison, whose dialogs need that thread.
        new Thread(() -> {
            int result = runCommands(parser, diagramTypes);
            FlavorChecker.shutdown();
            System.exit(result);
        }, "command-line").start();
        return true;
    }

    /**
     * Parses the commands of the open project and runs them in turn. Returns the status of the
     * first that fails, 1 when the arguments are invalid or a command throws, else 0.
     */
    static int runCommands(CommandLineParser parser, Map<String, String> diagramTypes) {
        int status = 0;
        try {
            for (AbstractCommand command : parser.parse(diagramTypes)) {
                // Run as they are, in no transaction of the project: the diff waits for the
                // comparison and merge jobs, which take the project's transactions themselves.
                command.start();
                status = command.getStatus();
                if (status != 0) {
                    LOG.error("command {} failed with status {}", command.getClass().getSimpleName(), status);
                    break;
                }
            }
        } catch (CommandLineException e) {
            LOG.error(e.getMessage(), e.getCause());
            status = 1;
        } catch (RuntimeException e) {
            LOG.error("command failed", e);
            status = 1;
        }
        return status;
    }

    /**
     * Opens the project on this thread, the way a batch open does. Returns 0 once it is the current
     * project.
     */
    private static int openProject(File file) {
        AppContext.setCurrentDirectory(file.getParent());
        OpenPrjCommand open = new OpenPrjCommand();
        open.setFile(file);
        open.setUseJob(false);
        open.setDeferred(true);
        open.setAllowInteraction(false);
        int status = CommandManager.getInstance().run(open);
        if (status == 0 && ProjectHolder.INSTANCE.getCurrentProject() == null) {
            status = 1;
        }
        if (status != 0) {
            LOG.error("cannot open project {} {}", file, open.getErrorMessage());
        }
        return status;
    }

    /**
     * The image targets: each concrete kind of diagram, by the name of its class. A target that is
     * not listed ("all" among them) selects every diagram.
     */
    static Map<String, String> getDiagramTypes() {
        // Registers the packages of the diagram kinds.
        List<EPackage> packages = new ArrayList<EPackage>();
        packages.add(JmodelPackage.eINSTANCE);
        packages.add(MMNotationPackage.eINSTANCE);
        for (Object value : new ArrayList<Object>(EPackage.Registry.INSTANCE.values())) {
            if (value instanceof EPackage && !packages.contains(value)) {
                packages.add((EPackage) value);
            }
        }
        Map<String, String> types = new TreeMap<String, String>();
        for (EPackage pkg : packages) {
            for (EClassifier classifier : pkg.getEClassifiers()) {
                if (classifier instanceof EClass && !((EClass) classifier).isAbstract()
                        && !((EClass) classifier).isInterface()
                        && DIPackage.Literals.DIAGRAM.isSuperTypeOf((EClass) classifier)) {
                    types.put(classifier.getName(), classifier.getName());
                }
            }
        }
        return types;
    }

    static String getExportFormats(Map<String, String> diagramTypes) {
        return "target diagrams: all/" + String.join("/", diagramTypes.keySet());
    }
}
