package app.ui.property;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import app.ui.LabelProvider;
import net.dalvavo.emf.edit.provider.swing.ItemLabelProvider;
import net.dalvavo.emf.edit.provider.swing.TransactionalItemLabelProvider;

/**
 * Makes what the combo-box editors of tables show their choices with.
 */
public final class ComboEditors {

    private ComboEditors() {
    }

    /**
     * The labels of the choices: the item property of the key, read within a transaction of the
     * domain when it is transactional.
     */
    public static LabelProvider create(EditingDomain domain, AdapterFactory adapterFactory, Object key) {
        if (domain instanceof TransactionalEditingDomain) {
            return new TransactionalItemLabelProvider((TransactionalEditingDomain) domain, adapterFactory, key);
        }
        return new ItemLabelProvider(adapterFactory, key);
    }
}
