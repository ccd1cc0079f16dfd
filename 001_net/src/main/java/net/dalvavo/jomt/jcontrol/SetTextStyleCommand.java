/*
 * Switches text presentations between a rectangular border and no border, stored under the "shape"
 * style, with "border_none" as the default. isValidValue accepts only "border_rect" and
 * "border_none", and matchesValue compares against StyleUtil.getShapeType, with two nulls
 * matching. supportsStyleMap admits only TextPresentation targets. createCommand builds border
 * commands for the GraphicalShape targets, and applyPresentations reselects the given
 * presentations in the diagram widget.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ColorUtil2;
import app.menu.handlers.StyleCommandFactory;
import app.menu.handlers.ShapeFeature;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class SetTextStyleCommand extends SetStyleValueCommand {

    @Override
    protected String getDefaultValue() {
        return "border_none";
    }

    @Override
    public boolean isValidValue(String value) {
        return "border_rect".equals(value) || "border_none".equals(value);
    }

    @Override
    protected boolean matchesValue(IStyleMapOwner shape, String key, String styleValue) {
        String value = StyleUtil.getShapeType(shape);

        if (styleValue != null && styleValue.equals(value)) {
            return true;
        }
        if (styleValue == null && value == null) {
            return true;
        }
        return false;
    }

    @Override
    protected String getStyleKey() {
        return "shape";
    }

    @Override
    public boolean supportsStyleMap(IStyleMapOwner target, String converted) {
        return target instanceof TextPresentation;
    }

    @Override
    protected void applyPresentations(DiagramView dgView, List<DiagramElement> presentations) {
        DiagramWidget dgWidget = dgView.getWidget();
        // The presentations are mapped to their widgets and restored as the widget selection.
        dgWidget.restoreSelection(dgView.toWidgets(presentations));
    }

    @Override
    protected Command createCommand(List<DiagramElement> targets) {
        EditingDomain domain = ProjectHolder.INSTANCE.getContext().transaction.getDomain();
        CompoundCommand compound = new CompoundCommand();

        // Any value other than "border_rect", including null, counts as a request for no border.
        boolean b = "border_rect".equals(styleValue);

        Iterable<GraphicalShape> it = Iterables.filter(targets, GraphicalShape.class);
        for (GraphicalShape shape : it) {
            // Only shapes whose border presence differs from the request get a command; e.g.
            // asking for "border_rect" on a shape that already has a border adds nothing.
            if ((ColorUtil2.borderOf(shape) != null) != b) {
                // A requested border passes SetCommand.UNSET_VALUE and a removal passes null as
                // the BORDER feature value handed to StyleCommandFactory.
                Object value = b ? SetCommand.UNSET_VALUE : null;
                compound.appendIfCanExecute(StyleCommandFactory.create(domain, null,
                        shape, ShapeFeature.Feature.BORDER, value));
            }
        }
        // unwrap hands back the single command itself when the compound holds exactly one, instead
        // of the wrapper.
        return compound.unwrap();
    }
}
