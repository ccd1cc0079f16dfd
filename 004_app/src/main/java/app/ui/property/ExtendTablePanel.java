/*
 * Shows a table of the Extend relationships that touch the use case held in model. Each row gives
 * the relationship's name, the use case at its other end, and the role model plays. Rows come from
 * the two paths built in createTableInput, and the two mapped columns read each Extend through
 * getExtendingCase and getExtendType.
 */
package app.ui.property;

import javax.swing.JTable;

import net.dalvavo.emf.edit.provider.swing.ColumnFactory;
import net.dalvavo.emf.edit.provider.swing.EditingTableInput;
import net.dalvavo.emf.edit.provider.swing.TableViewBuilder;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Extend;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import app.menu.handlers.ColumnBuilder;

public class ExtendTablePanel extends DeletableTablePanel {

    private static final long serialVersionUID = 3559000055108794943L;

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
                        .mapped(Extend.class, this::getExtendingCase))
                .column(ColumnBuilder.of(
                                getResourceString("projectview.table.header.extend_type.label"),
                                new ColumnFactory(adapterFactory,
                                        TableColumnTypes.ELEMENT))
                        .mapped(Extend.class, this::getExtendType)).target(model).build();
        return table;
    }

    /**
     * Returns the end that is not model: the extended case when model is the extension, otherwise
     * the extension.
     */
    private UseCase getExtendingCase(Extend extend) {
        return (extend.getExtension() == model) ? extend.getExtendedCase()
                : extend.getExtension();
    }

    /**
     * Example: when model is the extension the row reads "Addition"; when model is the extended
     * case it reads "Base".
     */
    private String getExtendType(Extend extend) {
        return (extend.getExtension() == model) ? "Addition" : "Base";
    }

    @Override
    protected TableInput createTableInput(TransactionalEditingDomain domain,
            AdapterFactory adapterFactory) {
        EditingTableInput tableInput = new EditingTableInput(domain,
                adapterFactory);
        // The first path finds, through the inverse reference, the Extend objects whose
        // extendedCase is model. The second lists those in model's own extend feature. Together
        // they cover both directions.
        tableInput.addPath(FeatureUtil.builder()
                .inverse(UMLPackage.Literals.EXTEND__EXTENDED_CASE)
                .build());
        tableInput.addPath(FeatureUtil.builder()
                .reference(UMLPackage.Literals.USE_CASE__EXTEND)
                .build());
        return tableInput;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.extend.label");
    }
}
