package common;

import java.awt.Window;
import java.util.Collections;

import javax.swing.JComponent;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.emf.edit.provider.swing.EditorContext;

/**
 * Chooses the rule held by a feature of an object (such as the rule of a synchronization): it
 * shows the rules of the editing domain's resource set and, on commit, sets the chosen one through
 * the editing domain.
 */
public final class RuleChooser {

    private final EditorContext context;

    private final EObject owner;

    private final EStructuralFeature feature;

    private final ConfigurableRuleCellEditor cellEditor;

    private RuleChooser(final EditorContext context, final EObject owner, final EStructuralFeature feature) {
        this.context = context;
        this.owner = owner;
        this.feature = feature;
        this.cellEditor = new ConfigurableRuleCellEditor(context.getAdapterFactory());
        EditingDomain domain = context.getEditingDomain();
        cellEditor.setRules(domain == null ? Collections.emptyList()
                : RuleMatcher.findRules(context.getAdapterFactory(), domain.getResourceSet(), null, null));
        cellEditor.setCellEditorValue(owner.eGet(feature));
    }

    /** A chooser of the value of the owner's feature, starting at its current value. */
    public static RuleChooser create(final EditorContext context, final EObject owner, final EStructuralFeature feature) {
        return new RuleChooser(context, owner, feature);
    }

    public RuleCellEditor getCellEditor() {
        return cellEditor;
    }

    /** The component the rule is chosen in, for a window owned by the owner window. */
    public JComponent createComponent(final Window ownerWindow) {
        return cellEditor.getComponent();
    }

    /** Sets the chosen rule as the feature's value; nothing when it is the value already. */
    public void commit() {
        Object value = cellEditor.getCellEditorValue();
        if (value == owner.eGet(feature)) {
            return;
        }
        EditingDomain domain = context.getEditingDomain();
        if (domain == null) {
            owner.eSet(feature, value);
            return;
        }
        Command command = SetCommand.create(domain, owner, feature, value);
        if (command.canExecute()) {
            domain.getCommandStack().execute(command);
        }
    }
}
