/*
 * Sets the transparency of graphical shapes, stored under the style key "alpha" with default
 * "0.3". The command checks a candidate value against the model, limits the accepted inputs, and
 * builds one EMF command per shape that sets the ALPHA feature.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ProjectHolder;
import app.menu.handlers.StyleCommandFactory;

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

public class SetAlphaCommand extends SetStyleValueCommand {

    @Override
    protected boolean matchesValue(IStyleMapOwner owner, String key, String value) {
        String valueInModel = StyleUtil.getValue(owner);
        if (value != null && value.equals(valueInModel)) {
            return true;
        }

        if (value == null && valueInModel == null) {
            return true;
        }

        return false;
    }


    @Override
    protected String getStyleKey() {
        return "alpha";
    }

    @Override
    protected String getDefaultValue() {
        return "0.3";
    }

    /**
     * Accepts exactly the nine strings "0.1" to "0.9"; "0.35", "1.0", "0" and null are all
     * rejected.
     */
    public boolean isValidValue(String avalue) {
        return "0.1".equals(avalue) ||
               "0.2".equals(avalue) ||
               "0.3".equals(avalue) ||
               "0.4".equals(avalue) ||
               "0.5".equals(avalue) ||
               "0.6".equals(avalue) ||
               "0.7".equals(avalue) ||
               "0.8".equals(avalue) ||
               "0.9".equals(avalue);
    }

    @Override
    protected Command createCommand(List<DiagramElement> elements) {
        EditingDomain domain = ProjectHolder.INSTANCE.getContext().transaction.getDomain();
        CompoundCommand cmd = new CompoundCommand();
        // Elements that are not a GraphicalShape are skipped, and appendIfCanExecute drops any
        // command that cannot run. Double.valueOf throws when styleValue is not numeric text.
        for (GraphicalShape elem : Iterables.filter(elements, GraphicalShape.class)) {
            cmd.appendIfCanExecute(
                    StyleCommandFactory.create(
                            domain, null, elem, DGPackage.Literals.ALPHA, Double.valueOf(styleValue)));
        }
        // unwrap returns the lone command when there is exactly one and the compound otherwise;
        // with none it yields EMF's unexecutable command.
        return cmd.unwrap();
    }
}
