/*
 * Static helpers for diagrams and project files. findDiagram asks ModelElementHelper for matching
 * diagrams and reduces them to the one with the alphabetically smallest name. loadModel and
 * openModel read a project file into a new transaction context owned by the main view and wrap it
 * in an EntityRoot. notImplemented, getElementMap and addDiagram throw
 * UnsupportedOperationException whenever called, so addDiagramToPackage does too. Both loaders are
 * synchronized on the class, so only one load runs at a time.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.AppContext;
import common.LoadException;
import common.LogWrapper;
import common.ReadException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.DefaultTransactionContext;
import net.dalvavo.jmodel.EntityRoot;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jomt.jview.MainView;

import org.eclipse.uml2.uml.NamedElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Utility class for Diagram
 */
public class DiagramLoader {

    private static final Logger logger = LoggerFactory.getLogger(DiagramLoader.class);
    /**
     * Wraps the class logger; openModel uses it to record each load that completes.
     */
    private static final LogWrapper wrappedLogger = new LogWrapper(logger);

    @SuppressWarnings({ "unused" })
    public static boolean isNotRootElement(NamedElement element, Diagram diagram) {
        // False only for the diagram's root element; equals is called on element, so element must
        // not be null.
        if (element.equals(diagram.getRootElement())) {
            return false;
        }
        return true;
    }

    @SuppressWarnings({ "unused" })
    public static void notImplemented(ProjectModel model) {
        throw new UnsupportedOperationException("未実装です");
    }

    @SuppressWarnings("unchecked")
    public static Map getElementMap(NamedElement element, String pakage_delim) {
        throw new UnsupportedOperationException("未実装です");
    }

    @SuppressWarnings("unchecked")
    public static Diagram findDiagram(final ProjectModel model,
            final Class<? extends Diagram> diagramType, final boolean caseSensitive,
            final boolean searchGroupedModels) {
        return selectFirstDiagramByName(ModelElementHelper.findDiagrams(
                model, diagramType, caseSensitive, searchGroupedModels, false));
    }

    @SuppressWarnings("unchecked")
    private static Diagram selectFirstDiagramByName(List diagrams) {
        // An empty match list gives null instead of a diagram.
        if (0 == diagrams.size()) {
            return null;
        }

        // Search for diagram "alphabetically first named"
        String[] diagramNames = new String[diagrams.size()];
        for (int i = 0; i < diagrams.size(); i++) {
            diagramNames[i] = ((Diagram)diagrams.get(i)).getName();
        }
        // Sorting a copy of the names finds the smallest one without reordering the list. Example:
        // names "Zeta", "Alpha", "Mid" sort to "Alpha" first, and the loop below returns the first
        // diagram in list order whose name is "Alpha", so with duplicate names the earlier one in
        // the list wins.
        Arrays.sort(diagramNames);

        for (int i = 0; i < diagramNames.length; i++) {
            Diagram d = (Diagram)diagrams.get(i);
            if (d.getName().equals(diagramNames[0])) {
                return d;
            }
        }

        return null;
    }

    public static void addDiagramToPackage(org.eclipse.uml2.uml.Package p, Diagram d) {
        addDiagram(null, null, null, p, d);
    }

    public static void addDiagram(
            EntityRoot root,
            EntityRoot oldRoot,
            TransactionContext contextCurrent,
            org.eclipse.uml2.uml.Package p,
            Diagram d) {
        throw new UnsupportedOperationException("未実装です");
    }

    /**
     * Same as openModel(file, false): a file that is already open is not allowed.
     */
    public static synchronized EntityRoot loadModel(File file) throws ClassNotFoundException, IOException, LoadException, ReadException {
        return openModel(file, false);
    }

    public static synchronized EntityRoot openModel(File file, boolean allowOpenDuplicated) throws ClassNotFoundException, IOException, LoadException, ReadException {
        TransactionContext context = new DefaultTransactionContext();
        MainView projectView = AppContext.EDITING.getMainView();
        // The owner comes from the main view before the file is checked, so the editing context's
        // main view must exist even when file is null.
        context.setOwner(projectView.getOwner());
        if (allowOpenDuplicated) {
            // Duplicate mode detaches the observer and lets a file that is already open be opened
            // again.
            context.setObserver(null);
            context.setDuplicateOpenAllowed(true);
        }

        if (file == null) {
            // A null file gives null after the context is set up and before anything is read.
            return null;
        }

        // Exceptions from loading reach the caller, and no EntityRoot is built.
        ProjectModel model = context.loadFrom(file.getAbsolutePath());

        if (allowOpenDuplicated) {
            // Duplicate opening is switched off again right after the load, so it stays enabled
            // only for the loadFrom call; the observer stays null.
            context.setDuplicateOpenAllowed(false);
        }

        // The loaded model is stored on the context before the EntityRoot is built from that
        // context.
        context.setModel(model);
        EntityRoot root = new EntityRoot(context);
        wrappedLogger.log("createEntityRootFromFile");
        return root;
    }

}
