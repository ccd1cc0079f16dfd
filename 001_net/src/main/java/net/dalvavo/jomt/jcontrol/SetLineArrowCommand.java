/*
 * Sets the arrow type of lines. Style-map owners and other diagram elements are each compared
 * against the chosen type name, and diagram elements are changed by writing their ARROW_START and
 * ARROW_END attributes.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.LinkStyleUtil;
import app.menu.handlers.StyleCommandFactory;
import app.menu.handlers.ProjectHolder;

import java.util.List;

import net.dalvavo.dd.dg.DGPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.StyleUtil;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class SetLineArrowCommand extends SetStyleValueCommand {
    /**
     * Matches when the owner's arrow type equals value; two nulls also count as a match.
     */
    protected boolean matchesValue(IStyleMapOwner models, String styleKey, String value) {
        String sValue = StyleUtil.getArrowType(models);
        if (value != null && value.equals(sValue)) {
            return true;
        } else if (value == null && sValue == null) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as the style-map overload, but the current type is read from the diagram element
     * through LinkStyleUtil.
     */
    protected boolean matchesValue(DiagramElement element, String styleKey, String value) {
        String sValue = LinkStyleUtil.getArrowType(element);
        if (value != null && value.equals(sValue)) {
            return true;
        } else if (value == null && sValue == null) {
            return true;
        }
        return false;
    }

    protected String getStyleKey() {
        return "line.arrow.type";
    }

    protected String getDefaultValue() {
        return "noarrow";
    }

    /**
     * Only these four names are accepted; null and any other string are rejected.
     */
    public boolean isValidValue(String value) {
        return "noarrow".equals(value)
                || "endarrow".equals(value)
                || "startarrow".equals(value)
                || "botharrow".equals(value);
    }

    /**
     * Each element gets two commands, one for the start arrow and one for the end arrow. Parts
     * that cannot execute are dropped, and the compound unwraps to a single command when only one
     * part remains.
     */
    protected Command createCommand(List<DiagramElement> elements) {
        EditingDomain domain = ProjectHolder.current.getProjectModel().transaction.getDomain();
        CompoundCommand c = new CompoundCommand();

        for (DiagramElement element : elements) {
            // The chosen type name is split into the start value at index 0 and the end value at
            // index 1.
            Object[] values = StyleUtil.arrowValuesFor(styleValue, element);
            Object start = values[0];
            Object end = values[1];

            c.appendIfCanExecute(StyleCommandFactory.create(domain, null, element, DGPackage.Literals.ARROW_START, start));
            c.appendIfCanExecute(StyleCommandFactory.create(domain, null, element, DGPackage.Literals.ARROW_END, end));
        }

        return c.unwrap();
    }
}
