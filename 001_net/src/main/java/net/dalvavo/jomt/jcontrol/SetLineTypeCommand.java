/*
 * Sets the dash style of lines. Style-map owners are matched through their line type, other
 * diagram elements through LinkStyleUtil, and graphical shapes get the DASH_PATTERN attribute
 * through a compound command.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.StyleCommandFactory;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.List;

import net.dalvavo.dd.dg.DGPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class SetLineTypeCommand extends SetStyleValueCommand {
    /**
     * Matches when the owner's line type equals value; two nulls also count as a match.
     */
    protected boolean matchesValue(IStyleMapOwner models, String styleKey, String value) {
        String sValue = StyleUtil.getLineType(models);
        if (value != null && value.equals(sValue)) {
            return true;
        } else if (value == null && sValue == null) {
            return true;
        }
        return false;
    }

    /**
     * Same rule, but the current line type is read from the diagram element through LinkStyleUtil.
     */
    protected boolean matchesValue(DiagramElement element, String styleKey, String value) {
        String sValue = LinkStyleUtil.getLineType(element);
        if (value != null && value.equals(sValue)) {
            return true;
        } else if (value == null && sValue == null) {
            return true;
        }
        return false;
    }

    protected String getStyleKey() {
        return "line.type";
    }

    protected String getDefaultValue() {
        return "line";
    }

    /**
     * Only the solid style and the three dash names are accepted; null and any other string are
     * rejected.
     */
    public boolean isValidValue(String value) {
        return "line".equals(value)
                || "dash1".equals(value)
                || "dash2".equals(value)
                || "dash3".equals(value);
    }

    protected Command createCommand(List<DiagramElement> elements) {
        EditingDomain domain = ProjectHolder.current.getProjectModel().transaction.getDomain();
        CompoundCommand c = new CompoundCommand();
        // Only GraphicalShape elements get a command; the filter skips the rest. Each shape's dash
        // pattern list is derived from the chosen style name.
        for (GraphicalShape shape : Iterables.filter(elements, GraphicalShape.class)) {
            List types = StyleUtil.getLineTypeValue(this.styleValue);
            c.appendIfCanExecute(StyleCommandFactory.create(domain, null, shape,
                    DGPackage.Literals.DASH_PATTERN, types));
        }

        // Parts that cannot execute are left out, and a compound with a single part unwraps to
        // that part.
        return c.unwrap();
    }
}
