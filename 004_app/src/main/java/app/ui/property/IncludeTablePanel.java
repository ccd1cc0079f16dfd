/*
 * Shows a table of the Include relationships that touch the use case held in model. Each row gives
 * the relationship's name, the use case at its other end, and a role label. Rows come from the two
 * paths in createTableInput, and the two mapped columns read each Include through getIncludedCase
 * and getIncludeType.
 */
package app.ui.property;

import javax.swing.JTable;

import net.dalvavo.emf.edit.provider.swing.ColumnFactory;
import net.dalvavo.emf.edit.provider.swing.EditingTableInput;
import net.dalvavo.emf.edit.provider.swing.TableViewBuilder;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Include;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import app.menu.handlers.ColumnBuilder;

public class IncludeTablePanel extends DeletableTablePanel {

    private static final long serialVersionUID = -2832910128447333030L;

    @Override
    protected JTable createTableView(TransactionalEditingDomain domain,
            AdapterFactory adapterFactory, TableInput tableInput) {
        TableViewBuilder viewBuilder = TableViewBuilder.create(domain);
        JTable table = viewBuilder
                .input(tableInput)
                .column(ColumnBuilder.of(
                                getResourceString("projectview.table.header.name.label"),
                                UMLPackage.Literals.NAMED_ELEMENT__NAME))
                .column(ColumnBuilder.of(
                                getResourceString("projectview.table.header.to_end_class.label"),
                                new ColumnFactory(adapterFactory,
                                        TableColumnTypes.ELEMENT))
                        .mapped(Include.class, this::getIncludedCase))
                .column(ColumnBuilder.of(
                                getResourceString("projectview.table.header.include_type.label"),
                                new ColumnFactory(adapterFactory,
                                        TableColumnTypes.ELEMENT))
                        .mapped(Include.class, this::getIncludeType))
                .target(model).build();
        return table;
    }

    /**
     * Returns the end that is not model: the including case when model is the addition, otherwise
     * the addition.
     */
    private UseCase getIncludedCase(Include include) {
        return (include.getAddition() == model) ? include.getIncludingCase()
                : include.getAddition();
    }

    /**
     * This column tests the including case, not the addition. The row reads "Addition" when model
     * is the including case and "Base" in every other case.
     */
    private String getIncludeType(Include include) {
        return (include.getIncludingCase() == model) ? "Addition" : "Base";
    }

    @Override
    protected TableInput createTableInput(TransactionalEditingDomain domain,
            AdapterFactory adapterFactory) {
        EditingTableInput tableInput = new EditingTableInput(domain,
                adapterFactory);
        // The first path finds, through the inverse reference, the Include objects whose addition
        // is model. The second lists those in model's own include feature. Together they cover
        // both directions.
        tableInput.addPath(FeatureUtil.builder()
                .inverse(UMLPackage.Literals.INCLUDE__ADDITION)
                .build());
        tableInput.addPath(FeatureUtil.builder()
                .reference(UMLPackage.Literals.USE_CASE__INCLUDE)
                .build());
        return tableInput;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.include.label");
    }

}
