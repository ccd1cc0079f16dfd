package app.ui.property;

import java.util.List;

import app.CommandDeleteRequest;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.model.DocumentModel;
import net.dalvavo.jomt.jview.ModelView;
import net.dalvavo.ui.menu.annotation.Context;
import net.dalvavo.ui.view.annotation.View;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The structure tree of the project view: the model of the project as a tree.
 */
@View
@Context(id = "ui.view.project.StructureView")
public class StructureView extends ModelView {

    public StructureView(DocumentModel model) {
        super(model);
    }

    /**
     * The command that deletes the selected model elements from the model, together with every
     * reference to them, as the structure tree deletes them.
     */
    public static Command createCommand(EditingDomain domain, CommandDeleteRequest request, Diagram diagram,
            List<EObject> elements) {
        return DeleteCommand.create(domain, elements);
    }
}
