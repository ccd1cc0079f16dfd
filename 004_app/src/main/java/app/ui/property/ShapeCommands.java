package app.ui.property;

import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

/**
 * What the tool bars of a diagram select for an editing mode, and the commands that make the
 * shapes of the graphics tools.
 */
public final class ShapeCommands {

    private ShapeCommands() {
    }

    /**
     * The tool bar entry for a mode: the line style saved for the mode in the preferences (saved
     * under the mode's name), else the name itself, which names a line style or a tool.
     */
    public static String forMode(String modeName) {
        String saved = AppSettings.preferences.getString(modeName);
        return saved == null || saved.isEmpty() ? modeName : saved;
    }

    /** A new shape of the diagram's model (see {@link ShapeFactory#create}). */
    public static Object createInstance(Diagram diagram, EClass base, EClass specific) {
        return ShapeFactory.create(diagram, base, specific);
    }

    /**
     * The command that gives a shape already added to its diagram the bounds of the graphical
     * element it is drawn with; an unexecutable command when the element has no bounds or the
     * shape is in no editing domain. The shared styles the element is drawn with that nothing
     * holds yet are kept with the shape's diagram in the same command.
     */
    public static Command createShapeCommand(GraphicalShape shape) {
        EditingDomain domain = TransactionUtil.getEditingDomain(shape);
        Object bounds = null;
        if (shape.getGraphicalElement() != null) {
            EStructuralFeature feature = shape.getGraphicalElement().eClass().getEStructuralFeature("bounds");
            bounds = feature == null ? null : shape.getGraphicalElement().eGet(feature);
        }
        if (domain == null || bounds == null) {
            return UnexecutableCommand.INSTANCE;
        }
        CompoundCommand command = new CompoundCommand();
        command.append(SetCommand.create(domain, shape, DIPackage.Literals.SHAPE__BOUNDS, bounds));
        for (Style style : shape.getGraphicalElement().getStyles()) {
            if (style.eContainer() == null && shape.eContainer() instanceof Diagram) {
                command.append(AddCommand.create(domain, shape.eContainer(), DIPackage.Literals.DIAGRAM__OWNED_STYLES, style));
            }
        }
        return command;
    }

    /** The same as {@link #createShapeCommand(GraphicalShape)}. */
    public static Command create(GraphicalShape shape) {
        return createShapeCommand(shape);
    }
}
