/*
 * Supplies the diagrams for a DiagramChooserDialog: each time the dialog is shown, reload calls
 * collectItems, which reads the current project's diagram map, filters it by the
 * use-case-description flag and returns the diagrams sorted by name.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppRegistry;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.project.Project;

/**
 * Offers the diagrams of the current project, sorted by name. Use-case description sheets are
 * offered only when they are supported.
 */
public class DefaultDiagramChooserDialog extends DiagramChooserDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Read on every reload; when false, diagrams whose EClass name contains "UseCaseDescription"
     * are skipped.
     */
    private final boolean useCaseDescription;

    public DefaultDiagramChooserDialog(Frame owner, boolean modal, boolean useCaseDescription,
            boolean multiSelection) {
        super(owner, modal, multiSelection);
        this.useCaseDescription = useCaseDescription;
    }

    @Override
    protected List<?> collectItems() {
        List<Diagram> result = new ArrayList<>();
        Project project = AppRegistry.projects.getCurrent();
        // No current project gives an empty list, so the dialog shows no rows.
        if (project == null) {
            return result;
        }
        Map<String, Diagram> diagrams = ProjectAccess.diagramMap(project.modelEvent.getRootElement());
        for (Diagram diagram : diagrams.values()) {
            if (!useCaseDescription && diagram.eClass().getName().contains("UseCaseDescription")) {
                continue;
            }
            result.add(diagram);
        }
        // String.valueOf turns a null name into "null" instead of throwing; names "b", null, "a"
        // sort as "a", "b", null.
        result.sort(Comparator.comparing(d -> String.valueOf(d.getName())));
        return result;
    }
}
