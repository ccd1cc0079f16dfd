package app.ui.property;

import java.util.Objects;
import java.util.function.Function;

import javax.swing.SortOrder;

import org.eclipse.emf.ecore.EStructuralFeature;

import app.menu.handlers.ColumnBuilder;

/**
 * Describes a table column that shows a feature, step by step: the column, then how row objects
 * are reached, last its sort order, which gives the finished column.
 */
public final class ColumnSpec {

    private final ColumnBuilder builder;

    private ColumnSpec(ColumnBuilder builder) {
        this.builder = builder;
    }

    /** A column with the header whose cells show the feature of the row objects. */
    public static ColumnSpec column(String header, EStructuralFeature feature) {
        return new ColumnSpec(ColumnBuilder.of(header, Objects.requireNonNull(feature, "feature")));
    }

    /** Row objects of the type are replaced by the accessor's result before the feature is read. */
    public <T> ColumnSpec withAccessor(Class<T> type, Function<? super T, ?> accessor) {
        builder.mapped(type, accessor);
        return this;
    }

    /** The finished column, sorted in the order. */
    public ColumnBuilder withSort(SortOrder order) {
        return builder.sortOrder(order);
    }
}
