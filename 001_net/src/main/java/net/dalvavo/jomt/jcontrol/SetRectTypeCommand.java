/*
 * Switches shapes between rounded and plain rectangle corners, stored under the "rect.type" style.
 * isValidValue allows only "round" or null, and supportsStyleMap turns away shapes whose rect type
 * is "oval" before deferring to the parent. createCommand turns the chosen value into a compound
 * of EMF SetCommands on each shape's corner radius.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ValueConverter;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.dg.DGPackage;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Rectangle;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class SetRectTypeCommand extends SetStyleValueCommand {

    @Override
    protected boolean matchesValue(IStyleMapOwner shape, String key, String styleValue) {
        String value = StyleUtil.getRectType(shape);

        // A requested value matches when it equals the shape's rect type; e.g. "round" against
        // "round" is true, "round" against null is false.
        if (styleValue != null && styleValue.equals(value)) {
            return true;
        }
        // Null on both sides also counts as a match, since null stands for a shape with no rect
        // type.
        if (styleValue == null && value == null) {
            return true;
        }
        return false;
    }

    @Override
    protected String getStyleKey() {
        return "rect.type";
    }

    @Override
    protected String getDefaultValue() {
        return null;
    }

    @Override
    public boolean supportsStyleMap(IStyleMapOwner target, String converted) {
        // Oval shapes are never offered this style, whatever the parent check would say.
        if ("oval".equals(StyleUtil.getRectType(target))) {
            return false;
        }
        return super.supportsStyleMap(target, converted);
    }

    @Override
    public boolean isValidValue(String value) {
        return "round".equals(value) || value == null;
    }

    @Override
    protected Command createCommand(List<DiagramElement> targets) {
        EditingDomain domain = ProjectHolder.INSTANCE.getContext().transaction.getDomain();
        CompoundCommand compound = new CompoundCommand();
        // Only GraphicalShape targets are considered; any other element in the list is ignored.
        Iterable<GraphicalShape> shapes = Iterables.filter(targets, GraphicalShape.class);
        for (GraphicalShape shape : shapes) {
            // Any value other than "round" unsets the radius. A shape whose graphic is not a
            // Rectangle has no radius: its command cannot execute and is left out of the compound.
            Object x = SetCommand.UNSET_VALUE;
            if ("round".equals(styleValue)) {
                GraphicalElement graphics = shape.getGraphicalElement();
                if (graphics instanceof Rectangle) {
                    // The radius is derived from the rectangle's own bounds by
                    // ValueConverter.toCornerRadius, so the rounding follows the shape's current
                    // size.
                    x = ValueConverter.toCornerRadius(((Rectangle) graphics).getBounds());
                }
            }
            compound.appendIfCanExecute(SetCommand.create(domain, shape.getGraphicalElement(),
                    DGPackage.Literals.RECTANGLE__CORNER_RADIUS, x));
        }
        // The compound is empty when no target is a GraphicalShape or when none of their commands
        // can execute.
        return compound;
    }
}
