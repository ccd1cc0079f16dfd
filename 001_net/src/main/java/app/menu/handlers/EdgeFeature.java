package app.menu.handlers;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Edge;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The ends of an edge ({@link #SOURCE}, {@link #TARGET}: the features that commands made for this
 * class through {@link CommandFactory2#create} set), the points of an edge that its line path runs
 * between, and the command that sets the path. The path is kept in the edge's style map as
 * "from-to", for example "start-center".
 */
public final class EdgeFeature {

    public static final String START_POINT = "start";
    public static final String END_POINT = "end";
    public static final String CENTER_POINT = "center";

    static final String LINE_PATH = "line.path";

    /** The end an edge starts from. */
    public static final EReference SOURCE = DIPackage.Literals.EDGE__SOURCE;

    /** The end an edge goes to. */
    public static final EReference TARGET = DIPackage.Literals.EDGE__TARGET;

    private EdgeFeature() {
    }

    /**
     * The command that makes the edge's line run from one point to the other; unexecutable for an
     * edge that keeps no style.
     */
    public static Command createLinePathCommand(EditingDomain domain, Object owner, Edge edge, String from,
            String to) {
        return StyleCommandFactory.create(domain, owner, edge, LINE_PATH, from + "-" + to);
    }
}
