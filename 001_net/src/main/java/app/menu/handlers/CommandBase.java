/*
 * Shared base for the command-line handlers. parseOptions parses argv with Commons CLI into
 * commandLine and replaces commands with a fresh empty list, so subclasses must call it before
 * they read either field or add to the list. findDiagrams walks every facet of the project that
 * owns the current model's resource set. It keeps diagrams that pass the drop-event filter,
 * optionally narrowed by EClass name and by an ID set, and adds each one once.
 * DIAGRAM_ID_COMPARATOR gives callers a repeatable order by ID text.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.jutil.DropEventWrapper;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FileTransferUtil;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.eclipse.emf.ecore.EObject;

public abstract class CommandBase {
    protected CommandLine commandLine = null;
    protected List<AbstractCommand> commands = null;
    /**
     * Objects.toString turns a null ID into the text "null", so a diagram without an ID sorts
     * under that string instead of causing an exception.
     */
    protected static final Comparator<Diagram> DIAGRAM_ID_COMPARATOR = new Comparator<Diagram>() {

        private int compareById(Diagram o1, Diagram o2) {
            return diagramId(o1).compareTo(diagramId(o2));
        }

        private String diagramId(Diagram d) {
            return Objects.toString(EcoreIds.getID(d));
        }

        @Override
        public int compare(Diagram o1, Diagram o2) {
            return compareById(o1, o2);
        }
    };

    /**
     * Returns the same list object it stores in commands, so a subclass may add to either one.
     */
    protected List<AbstractCommand> parseOptions(Options opts, String[] argv) throws ParseException {
        CommandLineParser parser = new DefaultParser();
        commandLine = parser.parse(opts, argv);
        commands = new ArrayList<AbstractCommand>();
        return commands;
    }

    /**
     * Always returns a path that ends in the separator. For example, "." gives the working
     * directory, "out" with working directory "/w" gives "/w/out/", and an absolute path is kept
     * as given before the separator is appended.
     */
    protected String resolveDirectory(String path) {
        String p = path;
        if (".".equals(p)) {
            p = AppContext.getWorkingDirectory();
        } else {
            File outputDir = new File(p);
            if (!outputDir.isAbsolute()) {
                p = AppContext.getWorkingDirectory() + File.separator + p;
            }
        }
        if (!p.endsWith(File.separator)) {
            p += File.separator;
        }
        return p;
    }

    protected List<Diagram> getAllDiagrams() {
        // A null type and null IDs switch off both filters, so every diagram that passes the
        // drop-event filter is returned.
        return findDiagrams((String) null, (Set<String>) null);
    }

    @SuppressWarnings("unchecked")
    protected List<Diagram> findDiagrams(String type, Set<String> ids) {
        List<Diagram> diagrams = new ArrayList<Diagram>();
        List<Facet> facets = FileTransferUtil
                .getProject(ModelElementHelper.getCurrentModel().getResourceSet())
                .getFacets();
        for (Facet facet : facets) {
            for (EObject element : facet.getElements()) {
                if (!(element instanceof Diagram)) {
                    continue;
                }
                if (!DropEventWrapper.getFilter().matches(element)) {
                    continue;
                }
                // A diagram reachable from more than one facet is added only once; contains does a
                // linear equals scan over the list built so far.
                if (diagrams.contains(element)) {
                    continue;
                }
                if (matchesType(type, (Diagram) element) && matchesIds(ids, (Diagram) element)) {
                    diagrams.add((Diagram) element);
                }
            }
        }
        return diagrams;
    }

    private boolean matchesIds(Set<String> ids, Diagram diagram) {
        // Null means no ID filter. A non-null empty set matches no diagram.
        if (ids == null) {
            return true;
        }
        if (ids.contains(EcoreIds.getID(diagram))) {
            return true;
        }
        return false;
    }

    private boolean matchesType(String type, Diagram diagram) {
        // The type is compared case-sensitively with the simple EClass name, for example
        // "ClassDiagram" would not match "classdiagram".
        if (type == null) {
            return true;
        }
        if (diagram.eClass().getName().equals(type)) {
            return true;
        }
        return false;
    }
}
