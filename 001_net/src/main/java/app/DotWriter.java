package app;

import java.io.PrintWriter;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.compare.Diff;

/**
 * Writes the graph of the differences of a comparison in the DOT language of Graphviz.
 */
public class DotWriter {

    private final DiffModelBuilder model;

    private String name = "diff";

    public DotWriter(DiffModelBuilder model) {
        this.model = model;
    }

    /** The name of the graph; an empty or null name keeps "diff". */
    public DotWriter withName(String name) {
        if (name != null && !name.isEmpty()) {
            this.name = name;
        }
        return this;
    }

    /** Writes the graph: one node for each difference, one edge for each requirement. */
    public void write(PrintWriter out) {
        List<Diff> nodes = model.getNodes();
        Map<Diff, String> ids = new IdentityHashMap<>();
        out.println("digraph " + quote(name) + " {");
        for (int i = 0; i < nodes.size(); i++) {
            String id = "d" + i;
            ids.put(nodes.get(i), id);
            out.println("  " + id + " [label=" + quote(model.getLabel(nodes.get(i))) + "];");
        }
        for (Map.Entry<Diff, Diff> edge : model.getEdges()) {
            out.println("  " + ids.get(edge.getKey()) + " -> " + ids.get(edge.getValue()) + ";");
        }
        out.println("}");
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }
}
