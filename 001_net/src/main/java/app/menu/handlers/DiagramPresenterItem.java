package app.menu.handlers;

import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UMLDiagram;

/**
 * The item that presents a whole diagram; its model is the diagram. Changes made through it join
 * the transaction context it is given.
 */
public class DiagramPresenterItem extends DiagramItem implements DiagramPresenter {

    private TransactionContext transactionContext;

    public DiagramPresenterItem(UMLDiagram diagram) {
        setModel(diagram);
    }

    public void setTransactionContext(TransactionContext transactionContext) {
        this.transactionContext = transactionContext;
    }

    /** Marks the item and all items under it to be drawn again. */
    @Override
    public void refresh() {
        markDirty(this);
    }

    private static void markDirty(DiagramItem item) {
        item.setDirty(true);
        for (DiagramItem child : item.getChildren()) {
            markDirty(child);
        }
    }
}
