package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import app.ColumnProvider;
import app.SwingTables;
import app.menu.handlers.ColumnBuilder;
import common.Severities;

import net.dalvavo.golf.widget.TableCellLabelProvider;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Builds tables that list the elements a content provider gives for a project, one row each, with
 * columns described by {@link ColumnBuilder}s.
 * <p>
 * {@code TableBuilder.builder(domain).withTree(contents).withColumn(...).withProject(project)
 * .build()} builds the table; {@code TableSupport.detach(table)} takes it off its contents again.
 */
public final class TableBuilder {

	private final EditingDomain domain;

	private ContentProviderBase contentProvider;

	private final List<ColumnBuilder> columns = new ArrayList<>();

	private Project project;

	private Object input;

	private boolean hasInput;

	private app.ui.PropertySourceProvider propertySourceProvider;

	private app.TableOptions options;

	private AdapterFactory adapterFactory;

	private app.menu.handlers.DefaultTableSettings settings;

	private app.ui.RowSelectionSetup rowSetup;

	private TableEditor editor;

	private TableBuilder(EditingDomain domain) {
		this.domain = domain;
	}

	public static TableBuilder builder(EditingDomain domain) {
		return new TableBuilder(domain);
	}

	/** The same as {@link #builder(EditingDomain)}. */
	public static TableBuilder create(EditingDomain domain) {
		return new TableBuilder(domain);
	}

	/** The same as {@link #builder(EditingDomain)}. */
	public static TableBuilder forDomain(EditingDomain domain) {
		return new TableBuilder(domain);
	}

	/** A builder of a table that lists the input given to it, with no editing domain. */
	public static TableBuilder create() {
		return new TableBuilder(null);
	}

	/** The same as {@link #create()}. */
	public static TableBuilder builder() {
		return new TableBuilder(null);
	}

	/** The same as {@link #create()}. */
	public static TableBuilder newBuilder() {
		return new TableBuilder(null);
	}

	/** Takes the table off its contents: the same as {@code TableSupport.detach(table)}. */
	public static void dispose(JTable table) {
		TableSupport.detach(table);
	}

	/** The same as {@link #dispose(JTable)}. */
	public static void release(JTable table) {
		TableSupport.detach(table);
	}

	/** The same as {@link #withTree(ContentProviderBase)}. */
	public TableBuilder withProvider(ContentProviderBase contentProvider) {
		return withTree(contentProvider);
	}

	/**
	 * What edits the cells of the columns that show a feature; an editor that is a content
	 * provider also gives the rows.
	 */
	public TableBuilder withEditor(TableEditor editor) {
		this.editor = editor;
		if (editor instanceof ContentProviderBase) {
			withTree((ContentProviderBase) editor);
		}
		return this;
	}

	/**
	 * What gives the rows: the viewer, when it is a content provider; its cells are edited as
	 * AttributeTab's are, unless an editor is given.
	 */
	public TableBuilder viewer(TableViewer viewer) {
		if (viewer instanceof ContentProviderBase) {
			withTree((ContentProviderBase) viewer);
		}
		if (editor == null && domain instanceof TransactionalEditingDomain) {
			editor = new DefaultTableEditor((TransactionalEditingDomain) domain, null);
		}
		return this;
	}

	/** The same as {@link #withTree(ContentProviderBase)}. */
	public TableBuilder withContentProvider(ContentProviderBase contentProvider) {
		return withTree(contentProvider);
	}

	/** The same as {@link #withTree(ContentProviderBase)}. */
	public TableBuilder setContentProvider(ContentProviderBase contentProvider) {
		return withTree(contentProvider);
	}

	/** The same as {@link #withColumn(ColumnBuilder)}. */
	public TableBuilder column(ColumnBuilder column) {
		return withColumn(column);
	}

	/** The same as {@link #withColumn(ColumnBuilder)}. */
	public TableBuilder addColumn(ColumnBuilder column) {
		return withColumn(column);
	}

	/**
	 * What the rows are listed for, instead of the resource set: the content provider's elements
	 * of it, or, without a content provider, the input itself when it is a collection.
	 */
	public TableBuilder input(Object input) {
		this.input = input;
		this.hasInput = true;
		return this;
	}

	/** The same as {@link #withTree(ContentProviderBase)}. */
	public TableBuilder contentProvider(ContentProviderBase contentProvider) {
		return withTree(contentProvider);
	}

	/**
	 * The adapter factory whose item providers label the model objects of columns that say
	 * nothing else about how to show them.
	 */
	public TableBuilder adapterFactory(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
		return this;
	}

	/** The look the table gets once built. */
	public TableBuilder withSettings(app.menu.handlers.DefaultTableSettings settings) {
		this.settings = settings;
		return this;
	}

	/** The same as {@link #withSettings(app.menu.handlers.DefaultTableSettings)}. */
	public TableBuilder settings(app.menu.handlers.DefaultTableSettings settings) {
		return withSettings(settings);
	}

	/** What gives the rows from the input when there is no content provider. */
	public TableBuilder configure(app.ui.RowSelectionSetup rowSetup) {
		this.rowSetup = rowSetup;
		return this;
	}

	/** How the table behaves; without options it sorts and selects as Swing does by default. */
	public TableBuilder with(app.TableOptions options) {
		this.options = options;
		return this;
	}

	/** What gives the editable properties of the rows' objects. */
	public TableBuilder propertySourceProvider(app.ui.PropertySourceProvider provider) {
		this.propertySourceProvider = provider;
		return this;
	}

	/** The same as {@link #input(Object)}. */
	public TableBuilder withInput(Object input) {
		return input(input);
	}

	/** The same as {@link #input(Object)}. */
	public TableBuilder setInput(Object input) {
		return input(input);
	}

	/** The rows themselves, one for each element of the list. */
	public TableBuilder rows(List<?> rows) {
		return input(new ArrayList<>(rows));
	}

	/**
	 * The rows of a status: one for each of its children when it has any, otherwise one for the
	 * status itself.
	 */
	public TableBuilder withStatus(org.eclipse.core.runtime.IStatus status) {
		org.eclipse.core.runtime.IStatus[] children = status.getChildren();
		return rows(children != null && children.length > 0 ? java.util.Arrays.asList(children)
				: java.util.Collections.singletonList(status));
	}

	/**
	 * A column provider whose cells show the names of the rows' objects, or the labels the adapter
	 * factory's item providers give for objects without a name. The domain is the one the table is
	 * built for.
	 */
	public static ColumnProvider providerFor(EditingDomain domain, AdapterFactory adapterFactory) {
		return new ItemColumnProvider(adapterFactory, null);
	}

	/**
	 * A column provider whose cells show the text the label function makes of each row's object.
	 */
	public static ColumnProvider providerFor(EditingDomain domain, AdapterFactory adapterFactory,
			Function<Object, String> labels) {
		return new ItemColumnProvider(adapterFactory, labels);
	}

	/**
	 * Where the rows come from.
	 */
	public TableBuilder withTree(ContentProviderBase contentProvider) {
		this.contentProvider = contentProvider;
		return this;
	}

	public TableBuilder withColumn(ColumnBuilder column) {
		columns.add(column);
		return this;
	}

	/**
	 * The project the rows are listed for (its item provider gives the elements at the top of its
	 * resources); without one the domain's resource set is used.
	 */
	public TableBuilder withProject(Project project) {
		this.project = project;
		return this;
	}

	/**
	 * Builds the table. Each column stands at the index its description gives, or after the
	 * others without one, and the table sorts by the columns that have a sort order.
	 */
	public JTable build() {
		List<ColumnBuilder> ordered = new ArrayList<>(columns);
		ordered.sort(Comparator.comparingInt(c -> c.getColumnIndex() < 0 ? Integer.MAX_VALUE : c.getColumnIndex()));
		Object input = hasInput ? this.input
				: project != null ? project
				: domain == null ? null : domain.getResourceSet();
		if (editor == null && contentProvider instanceof TableContentProvider
				&& ((TableContentProvider) contentProvider).getEditorRegistry() != null) {
			// the cells of a provider given an editor registry are edited as AttributeTab's are
			editor = new DefaultTableEditor(((TableContentProvider) contentProvider).domain, null);
		}
		Rows rows = new Rows(ordered, input);
		rows.setPropertySourceProvider(propertySourceProvider);
		JTable table = new JTable(rows);
		TableRowSorter<Rows> sorter = new TableRowSorter<>(rows);
		List<RowSorter.SortKey> keys = new ArrayList<>();
		for (int i = 0; i < ordered.size(); i++) {
			ColumnBuilder column = ordered.get(i);
			sorter.setComparator(i, Comparator.comparing(String::valueOf, String.CASE_INSENSITIVE_ORDER));
			if (column.getSortOrder() != null && column.getSortOrder() != SortOrder.UNSORTED) {
				keys.add(new RowSorter.SortKey(i, column.getSortOrder()));
			}
			TableColumn tableColumn = table.getColumnModel().getColumn(i);
			if (column.getWidth() >= 0) {
				tableColumn.setPreferredWidth(column.getWidth());
			}
			if (column.getProvider() instanceof ItemColumnProvider) {
				ItemColumnProvider provider = (ItemColumnProvider) column.getProvider();
				tableColumn.setCellRenderer(provider);
				sorter.setComparator(i, Comparator.comparing(provider::getText, String.CASE_INSENSITIVE_ORDER));
			}
		}
		sorter.setSortKeys(keys);
		if (options == null || options.isSortable()) {
			table.setRowSorter(sorter);
		}
		if (options != null) {
			table.setFillsViewportHeight(options.isFillsViewportHeight());
			table.setSelectionMode(options.getSelectionMode());
		}
		if (settings != null) {
			settings.apply(table);
		}
		ContentProviderBase.Viewer viewer = new ContentProviderBase.Viewer() {
			@Override
			public Object getSelectedElement() {
				int row = table.getSelectedRow();
				return row < 0 ? null : rows.objectAt(table.convertRowIndexToModel(row));
			}

			@Override
			public void refresh() {
				rows.refresh();
			}
		};
		if (contentProvider != null) {
			contentProvider.setViewer(viewer);
		}
		TableSupport.onDetach(table, () -> {
			if (contentProvider != null) {
				contentProvider.setViewer(null);
			}
		});
		return table;
	}

	/**
	 * One row for each element the content provider gives for the input.
	 */
	private final class Rows extends FeatureTableModel implements SwingTables.RowObjects {

		private static final long serialVersionUID = 1L;

		private final List<ColumnBuilder> columns;

		private final List<Object> objects = new ArrayList<>();

		Rows(List<ColumnBuilder> columns, Object input) {
			this.columns = columns;
			setInput(input);
			load();
		}

		private void load() {
			objects.clear();
			Object input = getInput();
			if (contentProvider != null) {
				Collection<?> elements = contentProvider.getElements(input);
				objects.addAll(elements);
			} else if (rowSetup != null) {
				objects.addAll(rowSetup.getElements(input));
			} else if (input instanceof Collection) {
				objects.addAll((Collection<?>) input);
			}
		}

		@Override
		public void refresh() {
			load();
			fireTableDataChanged();
		}

		@Override
		public Object objectAt(int row) {
			return objects.get(row);
		}

		@Override
		public Object getRowObject(int row) {
			return objects.get(row);
		}

		@Override
		public Object getElementAt(int row) {
			return row < 0 || row >= objects.size() ? null : objects.get(row);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			ColumnBuilder builder = columns.get(column);
			return editor != null && builder.getFeature() != null
					&& editor.canEdit(builder.map(objects.get(row)), builder.getFeature());
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			ColumnBuilder builder = columns.get(column);
			if (isCellEditable(row, column)) {
				editor.setValue(builder.map(objects.get(row)), builder.getFeature(), value);
				fireTableRowsUpdated(row, row);
			}
		}

		// The superclass constructor asks for the counts before the fields of this class are set.
		@Override
		public int getRowCount() {
			return objects == null ? 0 : objects.size();
		}

		@Override
		public int getColumnCount() {
			return columns == null ? 0 : columns.size();
		}

		@Override
		public String getColumnName(int column) {
			return columns.get(column).getHeader();
		}

		@Override
		public Object getValueAt(int row, int column) {
			ColumnBuilder builder = columns.get(column);
			Object value = builder.map(objects.get(row));
			org.eclipse.emf.ecore.EStructuralFeature feature = builder.getFeature();
			if (feature != null) {
				value = value instanceof org.eclipse.emf.ecore.EObject
						&& ((org.eclipse.emf.ecore.EObject) value).eClass().getEAllStructuralFeatures().contains(feature)
								? ((org.eclipse.emf.ecore.EObject) value).eGet(feature) : null;
			}
			if (builder.getLabelProvider() != null) {
				String text = builder.getLabelProvider().getText(value);
				return text == null ? "" : text;
			}
			ColumnProvider provider = builder.getProvider();
			if (provider instanceof ColumnFactory) {
				return ((ColumnFactory) provider).getText(value);
			}
			if (provider instanceof ItemColumnProvider) {
				// the cell keeps the row's object; the provider draws its text and sorts by it
				return value;
			}
			if (provider instanceof ElementLabelProvider) {
				return ((ElementLabelProvider) provider).getText(value);
			}
			if (provider instanceof Severities.SeverityLabelProvider) {
				return ((Severities.SeverityLabelProvider) provider).getText(value);
			}
			if (provider instanceof TableCellLabelProvider) {
				// a provider without text for the cell (an icon column) leaves it empty
				String text = ((TableCellLabelProvider) provider).getText(value);
				return text == null ? "" : text;
			}
			if (provider == null && adapterFactory != null && value instanceof org.eclipse.emf.ecore.EObject) {
				return new ElementLabelProvider(adapterFactory).getText(value);
			}
			return value == null ? "" : String.valueOf(value);
		}
	}
}
