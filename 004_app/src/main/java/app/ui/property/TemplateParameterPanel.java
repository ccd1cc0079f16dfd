/*
 * Shows a classifier's template parameters in a four-column table (name, type, default value, type
 * modifier) and turns edits into ModelParameter data. initPanel builds the table, its editors and
 * buttons, and must run before update, which rebuilds every row from the classifier's owned
 * template signature. update also keeps classifierTemplateParameters aligned so that row i is
 * parameter i. isInputValid resolves typed names into TypeWrapper cells and checks template
 * constraints, possibly with dialogs. getModelParameters then reads the first selected row into
 * entries for the parameter and its element. Column positions are always found through localized
 * header text, so the headers and the lookups must use the same keys.
 */
package app.ui.property;

import net.dalvavo.jomt.jview.ErrorLogger;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import net.dalvavo.emf.edit.provider.swing.ElementTransferHandler;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.ControlContext;
import net.dalvavo.golf.control.NamedListener;
import net.dalvavo.golf.control.TableSelectionTracker;
import net.dalvavo.golf.model.ModelListeners;
import net.dalvavo.jmodel.ModelParameter;
import net.dalvavo.jmodel.TypeScope;
import net.dalvavo.jomt.jutil.TableColumns;
import net.dalvavo.jomt.jview.BaseComboBox;
import net.dalvavo.jomt.jview.EditorTextField;
import net.dalvavo.jomt.jview.MessageDialog;
import net.dalvavo.jomt.jview.ReferComboBox;
import net.dalvavo.jomt.jview.TemplateParameterCollection;
import net.dalvavo.jomt.jview.TreeDataProvider;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.ClassifierTemplateParameter;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Expression;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.menu.handlers.CommandException;

public class TemplateParameterPanel extends ClassifierPropertyPanel
		implements TemplateParameterCollection, TreeDataProvider {

	private static final Logger
		LOGGER = LoggerFactory.getLogger(TemplateParameterPanel.class);

	private static final long serialVersionUID = -2296007914177346934L;
	/**
	 * Set by initTableColumns; stays null until initPanel has run.
	 */
	protected DefaultTableModel tableModel = null;
	/**
	 * Created in initPanel; every method that looks up columns or cells needs it to be non-null.
	 */
	protected JTable table = null;
	/**
	 * Type-cell value meaning no type is set; it is also always the first item in the type combo
	 * after resetTypeComboBox.
	 */
	public static final String UNSPECIFIED = "<<Unspecified>>";

	/**
	 * Filled by update in row order and read by row index in getModelParameters,
	 * templateParameters, validateColumnValues and DefaultValueCellEditor.
	 */
	protected List<ClassifierTemplateParameter> classifierTemplateParameters = new ArrayList<ClassifierTemplateParameter>();

	protected BaseComboBox typeComboBox;
	/**
	 * Shared with DefaultValueCellEditor, which hands either this combo or valueTextField to the
	 * table depending on the row's type.
	 */
	protected BaseComboBox defaultValueComboBox;
	protected JTextField valueTextField;


	private NamedListener namedListener = new NamedListener(ControlContext.getInstance());

	/**
	 * Supplies the start and end rows of the current selection to getModelParameters.
	 */
	protected TableSelectionTracker tableSelectionHandler;

	/**
	 * Resource keys whose localized text is both the column header and the key for finding column
	 * indices.
	 */
	public static final String HEADER_NAME_LABEL = "projectview.table.header.name.label";
	public static final String HEADER_TYPE_LABEL = "projectview.table.header.type.label";
        public static final String HEADER_DEFAULTVALUE_LABEL = "projectview.table.header.defaultvalue.label";

        public static final String DEFAULT_VALUE_TYPE_MODIFIER_LABEL =
    	"projectview.item.default_value_type_modifier.label";

	/**
	 * Static, so its context is shared by all panels; getAvailableTypes sets the context to this
	 * panel's element just before each use.
	 */
	private static final TypeResolver typeResolver = new TypeResolver();

	public TemplateParameterPanel() {
		super();
	}

	public TemplateParameterPanel(Classifier mElement) {
		super(mElement);
	}

	/**
	 * <p>
         * テーブルモデルを生成する
	 * </p>
	 * @return
	 */
	protected DefaultTableModel createTableModel() {
		return new DefaultTableModel() {
			private static final long serialVersionUID = 7793217477877316425L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Columns are resolved through the table field, so this model only answers after
				// initPanel has assigned it.
				int defaultValueColumn = TableColumns.findColumnIndex(
						table, localize(HEADER_DEFAULTVALUE_LABEL));
				int modifierColumn = TableColumns.findColumnIndex(
						table,
						localize(
							DEFAULT_VALUE_TYPE_MODIFIER_LABEL
								)
					);

				Object defaultValue = table.getValueAt(row, defaultValueColumn);

				// 型修飾列は既定値が入力されている場合のみ編集可能
        			if (null == defaultValue ||
        					"".equals(defaultValue)) {
		        		if (column == modifierColumn) {
		        			return false;
		        		}
        			}
				// For example, a row whose default value is null or "" refuses edits only in the
				// modifier column; a row with a default value is editable in every column.
				return true;
			}
		};
	}

	protected void initPanel() {

		final JPanel buttonPanel = new JPanel(new BorderLayout());

		// The model and its columns must exist before EditableTable is built on it, and every
		// later column lookup depends on that table.
		initTableColumns();
        beforeInitPanel();

		table = new EditableTable(tableModel);
		table.setTransferHandler(new ElementTransferHandler());
		TableKeyListener keyListener = new TableKeyListener();
		keyListener.setColumn(TableColumns.findColumnIndex(table,localize(HEADER_NAME_LABEL)));
		keyListener.setRowKind(11);
		keyListener.setTable(table);
		keyListener.setTemplateParameters(classifierTemplateParameters);
		table.setName("projectview.table.template_parameter.label");
		table.addKeyListener(keyListener);

		table.setShowGrid(false);

		tableSelectionHandler = new TableSelectionTracker(table);
		table.addPropertyChangeListener(tableSelectionHandler);
		int nameColumn = TableColumns.findColumnIndex(table,localize(HEADER_NAME_LABEL));
		// Row 0 only serves to fetch the editor used for the name column, to which namedListener
		// is attached.
		table.getCellEditor(0, nameColumn).addCellEditorListener(namedListener);
		typeComboBox = new ReferComboBox(ReferComboBox.MatchMode.PassThru);
		// Added before setupClassifierBox so UNSPECIFIED precedes whatever it adds.
		typeComboBox.addItem(UNSPECIFIED);
		typeComboBox.setEditable(true);
		typeComboBox.setMaximumRowCount(20);
		typeComboBox.setEditor(new ComboEditorRenderer());
		setupClassifierBox(typeComboBox,2);
		int typeColumn = TableColumns.findColumnIndex(table,localize(HEADER_TYPE_LABEL));
		TableColumn typeEditorColumn = table.getColumnModel().getColumn(typeColumn);
		typeEditorColumn.setCellRenderer(new ComboCellRenderer());
		// The type column edits through a plain DefaultCellEditor on typeComboBox, unlike the
		// default-value column, which swaps components per row.
		typeEditorColumn.setCellEditor(new DefaultCellEditor(typeComboBox));

		defaultValueComboBox = new ReferComboBox();
		defaultValueComboBox.setEditable(true);
		defaultValueComboBox.setMaximumRowCount(20);
		defaultValueComboBox.setEditor(new StereotypeEditor());

		defaultValueComboBox.setRenderer(new ComboBoxPopupRenderer(defaultValueComboBox));

		valueTextField = new EditorTextField();

		int aptDefaultValueColumn   = TableColumns.findColumnIndex(table,localize(HEADER_DEFAULTVALUE_LABEL));
		setupDefaultValueColumn(aptDefaultValueColumn);

		// Subclass hook, run after all column editors are in place and before configureTable.
		afterInitPanel();
		configureTable(table);

		JScrollPane js = new JScrollPane(table);
		addButtons(buttonPanel);
		buttonPanel.add(BorderLayout.CENTER,js);
		// The listener sits on the scroll pane, so it also receives clicks in the empty area below
		// the last row.
		js.addMouseListener(new BaseViewFactory.TableMouseListener(this, table));
		this.add(buttonPanel);
	}

	/**
	 *
	 * @param defaultValueColumnIndex
	 */
	private void setupDefaultValueColumn(int defaultValueColumnIndex) {
		TableColumn templateColumn = table.getColumnModel().getColumn(defaultValueColumnIndex);
		// The editor receives this panel so that it can reuse valueTextField, defaultValueComboBox
		// and the row-aligned parameter list.
		templateColumn.setCellEditor(new DefaultValueCellEditor(this,defaultValueComboBox));
		templateColumn.setCellRenderer(new ComboCellRenderer());
	}

	protected void addButtons(JPanel panel) {
		JButton addTemplateButton = new JButton(localize("projectview.button.add.label"));
		JButton deleteTemplateButton = new JButton(localize("projectview.button.delete.label"));
		JButton up = new JButton(localize("projectview.button.up.label"));
		JButton down = new JButton(localize("projectview.button.down.label"));

		 styleButton(addTemplateButton);
		 styleButton(deleteTemplateButton);
		 styleButton(up);
		 styleButton(down);

		DalvavoAction addTemplateParameterAction = new DalvavoAction("CreateTemplateParameterFromPropView"){
			private static final long serialVersionUID = 6580449291753594462L;

			@Override
			public void actionPerformed(final ActionEvent event) {

				// The named create command runs first; afterwards the last row's name cell is put
				// into editing, e.g. row 3 when the table then has 4 rows.
				super.actionPerformed(event);

				int rowCount = table.getRowCount();
				startEditingRow(rowCount - 1);
			}
		};

		addTemplateButton.addActionListener(addTemplateParameterAction);

		deleteTemplateButton.addActionListener(new DalvavoAction("DeleteTemplateParameterFromPropView"));

		up.addActionListener(new DalvavoAction("UpTemplateParameterFromPropView"));
		down.addActionListener(new DalvavoAction("DownTemplateParameterFromPropView"));

		// One column holding two rows: add and delete on top, up and down below.
		JPanel panelVertical   = new JPanel(new GridLayout(0, 1));
		JPanel panelHorizontal1 = new JPanel(new GridLayout(1, 0));
		JPanel panelHorizontal2 = new JPanel(new GridLayout(1, 0));
		panelHorizontal1.add(addTemplateButton);
		panelHorizontal1.add(deleteTemplateButton);
		panelHorizontal2.add(up);
		panelHorizontal2.add(down);

		panelVertical.add(panelHorizontal1);
		panelVertical.add(panelHorizontal2);

		// Buttons go to the south of the panel whose center holds the scroll pane.
		panel.add("South",panelVertical);
	}

	/**
         * テーブルに列を追加
	 */
	protected void initTableColumns() {
		// A fresh model replaces any earlier one; columns are appended in the order name, type,
		// default value, modifier.
		tableModel = createTableModel();
		tableModel.addColumn(	localize(HEADER_NAME_LABEL)			);
		tableModel.addColumn(	localize(HEADER_TYPE_LABEL)		);
		tableModel.addColumn(	localize(HEADER_DEFAULTVALUE_LABEL)		);
		tableModel.addColumn(	localize(DEFAULT_VALUE_TYPE_MODIFIER_LABEL)	);
	}

	/**
         * 列の設定が終わった後に実行
	 */
	protected void afterInitPanel() {

	}

	/**
	 * <p>
         * テーブルを生成する前に実行
	 * </p>
	 */
	protected void beforeInitPanel() {
	}


	/**
	 * @param rowIndex
	 */
	private void startEditingRow(int rowIndex) {

		int nameColumn = TableColumns.findColumnIndex(table,localize(HEADER_NAME_LABEL));

		// editCellAt has to succeed here, because the next lines use the editor component it
		// installs.
		table.editCellAt(rowIndex, nameColumn);
		table.getEditorComponent().requestFocus();
		((JTextField)table.getEditorComponent()).selectAll();
		// Selecting the edited row keeps the table selection in step with the cell being edited.
		table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
	}

	public String getTabName() {
      return localize("projectview.tab.templateparameter.label");
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * @param comboBox
	 * @param selectedType
	 * @param templateParameter
	 */
	protected void populateTypeComboBox(JComboBox comboBox, Object selectedType,TemplateParameter templateParameter) {
		// The selection is saved first because removeAllItems clears it.
		Object selectedObj = comboBox.getSelectedItem();
		comboBox.removeAllItems();
		// A null type leaves the combo empty.
		if (selectedType != null) {
			if (selectedType instanceof TypeWrapper) {
				// The row's own type comes first, followed by candidates wrapped the same way it
				// is (TypeWrapper or raw Classifier).
				comboBox.addItem(selectedType);
				// The wrapped type must be a Classifier, or this cast throws ClassCastException.
				Classifier type = (Classifier) ((TypeWrapper)selectedType).getType();
				for (Classifier classifier2: collectCandidateTypes(type, templateParameter)) {
					comboBox.addItem(new TypeWrapper(classifier2));
				}
			} else if (selectedType instanceof Classifier) {
				Classifier classifier1 = (Classifier)selectedType;
				comboBox.addItem(selectedType);
				for (Classifier classifier2: collectCandidateTypes(classifier1, templateParameter)) {
					comboBox.addItem(classifier2);
				}
			} else {
				// Any other non-null value, e.g. the UNSPECIFIED string, falls back to the full
				// list of available types.
				resetTypeComboBox(comboBox,2);
				return;
			}
			if (selectedObj != null) {
				comboBox.setSelectedItem(selectedObj);
			}
		}
		comboBox.doLayout();
	}

	/**
	 * 候補となる型を集める（テンプレート自身の型を含み、起点の型は除く）
	 *
	 * @param selfOrAncestor
	 * @param templateParameter
	 */
	private List<Classifier> collectCandidateTypes(Classifier selfOrAncestor, TemplateParameter templateParameter) {
		// Starts from the classifier hierarchy of the row's type, searched as interfaces when that
		// type is an interface.
		List<Classifier> all = ClassifierHierarchy.collectClassifiers(selfOrAncestor, new ArrayList<Classifier>(),InterfaceChecker.isInterface(selfOrAncestor));
		Classifier templateType =
			(Classifier) ( templateParameter.getOwnedParameteredElement() );
		if (! all.contains(templateType) ) {
			all.add(templateType);
		}

		// The starting type is removed because populateTypeComboBox has already put it first; e.g.
		// hierarchy [A, B] from A with parameter T yields [B, T].
		all.remove(selfOrAncestor);



		return all;
	}
	/**
	 * @param comboBox
	 * @param packKind
	 */
	private void resetTypeComboBox(JComboBox comboBox,int packKind) {
		Object selectedObj = comboBox.getSelectedItem();
		comboBox.removeAllItems();
		// UNSPECIFIED sits at index 0, so index 1 is the first real type.
		comboBox.addItem(UNSPECIFIED);
		final List<Type> sortedClassifiers = getAvailableTypes(comboBox);
			for (Type classifier : sortedClassifiers) {
				comboBox.addItem(new TypeWrapper(classifier, null));
			}
		if (selectedObj != null) {
			// 参照項目が選ばれていた場合は最初の型を選択する
			if (ReferComboBox.referLabel.equals(selectedObj)) {
				// For example, items [UNSPECIFIED, A, B] with the refer label selected end up
				// selecting A; with no types, getItemAt(1) is null and the selection is cleared.
				selectedObj = comboBox.getItemAt(1);
			}

			comboBox.setSelectedItem(selectedObj);
		}
		comboBox.doLayout();
	}

	protected List<Type> getAvailableTypes(JComboBox comboBox) {
		List<Type> classifiers = new ArrayList<Type>();

		// Only elements that are a TypeScope supply types; for any other element the list stays
		// empty.
		if (getModelElement() instanceof TypeScope setTypeFeatureElement) {

			typeResolver.setContext(modelElement);
			classifiers.addAll(setTypeFeatureElement.getTypes((TypeResolverContract) typeResolver));
		}

		return classifiers;
	}

	public void update() {

		prepareUpdate();
		setUpdating(false);
		// The type combo is rebuilt before the rows are written, so its items match the current
		// model.
		resetTypeComboBox(typeComboBox,2);

		List tmpClassifierTemplateParameters = getTemplateParameters();

		classifierTemplateParameters.clear();
		// The row count equals the number of owned parameters, and row i is filled from parameter
		// i.
		tableModel.setNumRows(tmpClassifierTemplateParameters.size());

		int nameColumn = TableColumns.findColumnIndex(table,localize(HEADER_NAME_LABEL));
		int typeColumn = TableColumns.findColumnIndex(table,localize(HEADER_TYPE_LABEL));

		int defaultvalueColumn = TableColumns.findColumnIndex(table,localize(HEADER_DEFAULTVALUE_LABEL));

		int modifierColumn     = TableColumns.findColumnIndex(table, localize(DEFAULT_VALUE_TYPE_MODIFIER_LABEL));

		for (int i = 0; i < tmpClassifierTemplateParameters.size(); i++) {
			if( tmpClassifierTemplateParameters.get(i) instanceof ClassifierTemplateParameter) {
				ClassifierTemplateParameter classifierTemplateParameter =
					(ClassifierTemplateParameter) tmpClassifierTemplateParameters.get(i);
				Object defaultValue =
					TemplateParameterFactory.getDefaultType( classifierTemplateParameter );
				Object defaultValueDefault = TemplateParameterFactory.getDefaultValue(classifierTemplateParameter);


				String tempName =
					DependencyUtil2.getName( classifierTemplateParameter.getOwnedParameteredElement());
				table.setValueAt(tempName, i, nameColumn);

				// A missing default type, or one equal to UNSPECIFIED, is shown as UNSPECIFIED.
				if (defaultValue != null && !defaultValue.equals(UNSPECIFIED)) {
					table.setValueAt(defaultValue, i, typeColumn);
				} else {
					table.setValueAt(UNSPECIFIED, i, typeColumn);
				}

				String defaultValueModifier = "";

				table.setValueAt(defaultValueDefault, i, defaultvalueColumn);

				// The modifier cell is written as "" in both branches here.
				if (defaultValueDefault != null && !"".equals(defaultValueDefault)) {
					table.setValueAt(defaultValueModifier, i, modifierColumn);
				}
				else {
					table.setValueAt("", i, modifierColumn);
				}

				// Subclass hook called once per filled row, before the parameter is appended to
				// the list.
				onRowUpdated(i);

				classifierTemplateParameters.add(classifierTemplateParameter);
			}
		}

		// Any edit in progress is dropped so its stale value is not written into the rebuilt rows.
		table.removeEditor();
		table.clearSelection();
		table.repaint();
		setUpdating(true);
	}

	/**
	 * @param parameterableElement
	 * @param type
	 * @return
	 */
	protected boolean isAssignable(
			ParameterableElement parameterableElement, final Classifier type) {

		return TemplateParameterFactory.isAssignable(
				parameterableElement,
				type
				);
	}

	protected void onRowUpdated(int i) {
		// do nothing for default.
	}

	protected List<TemplateParameter> getTemplateParameters() {
		List<TemplateParameter> list = new ArrayList<TemplateParameter>(0);
		// modelElement must be a Classifier; without an owned template signature the result is
		// empty.
		TemplateSignature signature = ((Classifier) modelElement).getOwnedTemplateSignature();
		if (signature != null) {
			list.addAll(signature.getOwnedParameters());
		}
		return list;
	}

	@Override
	public void remove() {
		super.remove();
		// Detaches modelListener from every parameter listed by the last update, after the
		// superclass has done its own removal.
		for( int i = 0; i < classifierTemplateParameters.size(); i++ ) {
   			ModelListeners.removeListener( classifierTemplateParameters.get(i), modelListener );
		}
	}

	/**
	 * @return
	 */
	public List<ModelParameter> getModelParameters() {

		List<ModelParameter> modelParameters = new ArrayList<ModelParameter>();

		// When the selection is invalid, an empty list is returned and nothing else is read.
		if ( isSelectionInvalid(classifierTemplateParameters, table, tableSelectionHandler) ) {
			return new ArrayList<ModelParameter>();
		}
		int startSelectRow = tableSelectionHandler.getStartRow();
		int endSelectRow = tableSelectionHandler.getEndRow();

		// Only the first selected row is converted; the end row is just passed along to
		// putElementName.
		ClassifierTemplateParameter parameter =
			classifierTemplateParameters.get(startSelectRow);

		ModelParameter model = new ModelParameter(parameter, 1, ClassifierTemplateParameter.class);

		ParameterableElement elem = parameter.getOwnedParameteredElement();
		// The element entry is added only for a Classifier element, and it precedes the parameter
		// entry in the result.
		if (elem instanceof Classifier ) {
			ModelParameter element = new ModelParameter(parameter.getOwnedParameteredElement(), 1, Classifier.class);

			putElementName(
				element,
				startSelectRow,
				endSelectRow,
				startSelectRow,
				elem
			);
			modelParameters.add(element);

		}

		int typeColumn = TableColumns.findColumnIndex(table, localize(HEADER_TYPE_LABEL));

		boolean hasError = false;

		// The stored default type is compared with the type cell, and a disagreement forces
		// DEFAULT_VALUE to null below.
		Object defaultvalue =
			TemplateParameterFactory.getDefaultType(
				classifierTemplateParameters.get(startSelectRow)
			);

		Object typeValue = table.getValueAt(startSelectRow, typeColumn);
		// For example, a stored default type A with the cell showing UNSPECIFIED gives an empty
		// TYPE list and hasError true.
		if ((typeValue == null) || typeValue.equals(UNSPECIFIED)){
			ArrayList<Type> nullArray = new ArrayList<Type>();
			model.put(ModelParameterIds.TYPE, nullArray);

			if ( (defaultvalue != null) && (!defaultvalue.equals(UNSPECIFIED)) ) {
				hasError = true;
			}
		}
		else if (typeValue instanceof String) {
			// choiceRequired lasts for a single use: the raw string is passed through and the flag
			// reset; otherwise the cell is rewritten to the parameter's own element and TYPE is
			// left unset.
			if (choiceRequired) {
				model.put(ModelParameterIds.TYPE, typeValue);
				choiceRequired = false;
			}
			else {
				setTypeFromParameter(this.classifierTemplateParameters.get(startSelectRow), startSelectRow);
			}
		} else if (typeValue instanceof TypeWrapper) {

			ArrayList<Classifier> params = new ArrayList<Classifier>();
			params.add((Classifier) (((TypeWrapper) typeValue).getType()));

			model.put(ModelParameterIds.TYPE, params);

			// For example, a stored A against a cell of B sets hasError; only two TypeWrappers of
			// equal types pass isSameType.
			if (!isSameType(defaultvalue, typeValue)) {
				hasError = true;
			}
		} else {

			// Any other cell value is reported and leaves TYPE unset.
			ErrorLogger.report();
		}

		Object constraints = null;
		int constraintsColumn = TableColumns.findColumnIndex(table, localize(HEADER_DEFAULTVALUE_LABEL));
		constraints = table.getValueAt(startSelectRow, constraintsColumn);
		// An empty default-value cell, or a type error found above, sends a null DEFAULT_VALUE.
		if (constraints == null
				|| constraints.equals(
						"")
				|| false != hasError) {
			model.put(ModelParameterIds.DEFAULT_VALUE, null);
		} else {
			// For primitive rows only String text becomes a value; any other cell content leaves
			// DEFAULT_VALUE unset.
			if (typeValue instanceof TypeWrapper && ((TypeWrapper) typeValue).getType() instanceof PrimitiveType) {
				if (constraints instanceof String) {
					// プリミティブ型の既定値は Expression の名前として保持する
					Expression spec = UMLFactory.eINSTANCE.createExpression();

					spec.setName((String) constraints);
					model.put(ModelParameterIds.DEFAULT_VALUE, spec);
				}
			} else if (constraints instanceof String) {
				// If the type branch above already used the flag in this call, it is false here,
				// so the cell is reloaded from the parameter instead.
				if (choiceRequired) {
					model.put(ModelParameterIds.DEFAULT_VALUE, constraints);
					choiceRequired = false;
				}
				else {
					// The cell is overwritten with the parameter's stored default, and
					// DEFAULT_VALUE is not put.
					setDefaultFromParameter(this.classifierTemplateParameters.get(startSelectRow), startSelectRow);
				}
			} else if (constraints instanceof Classifier) {
				model.put(ModelParameterIds.DEFAULT_VALUE, constraints);
			} else if (constraints instanceof TypeWrapper) {
				model.put(ModelParameterIds.DEFAULT_VALUE, constraints);
			}
		}

		modelParameters.add(model);
		return modelParameters;
	}

	/**
	 * @param model
	 * @param startSelectRow
	 * @param endSelectRow
	 * @param row
	 * @param elem
	 */
	private void putElementName(ModelParameter model,
			int startSelectRow, int endSelectRow,
			int row, ParameterableElement elem)
			throws ModelBuildException
	{
		int nameColumn   = TableColumns.findColumnIndex(table, localize(HEADER_NAME_LABEL));
		Object element = null;
		String elementName;

		// Only row is read; the cell must be non-null, since its toString is called directly.
		Object nameColumnValue = table.getValueAt(row, nameColumn);

		if (nameColumnValue instanceof NamedElement){
			// A NamedElement with a null name yields "".
			elementName = Objects.toString(((NamedElement) nameColumnValue).getName(), "");
		} else {
			elementName = nameColumnValue.toString();
		}
		if (elementName == null) {
			ErrorLogger.report();
		}

		model.put(ModelParameterIds.NAME, elementName);
	}

	private boolean isSameType(Object defaultvalue, Object typeValue){
		// A mismatch in nullness is unequal right away.
		if(
			(defaultvalue != null && typeValue == null)
				||
			(defaultvalue == null && typeValue != null)
		){
			return false;
		}
		// The classes must match exactly, so a raw Classifier never equals a TypeWrapper around
		// the same type.
		if(!defaultvalue.getClass().equals(typeValue.getClass())){
			return false;
		}

		// Only two wrappers around equal types count as equal; e.g. two equal Strings still return
		// false.
		if(defaultvalue instanceof TypeWrapper && typeValue instanceof TypeWrapper){
			if( !((TypeWrapper)defaultvalue).getType().equals(((TypeWrapper)typeValue).getType())){
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * 各行ごとのTemplateParameter情報作成の下位クラス実装
	 *
	 * @param templateParameter
	 * @param row
	 * @return
	 */
	protected ModelParameter buildModelParameter(ClassifierTemplateParameter templateParameter, int row) {
		// The base version builds nothing and returns null.
		return null;
	}

	/**
	 * @param row
	 * @return
	 */
	private String getDefaultValueTypeModifier(int row) {
		int columnIndex  = TableColumns.findColumnIndex(table, localize(DEFAULT_VALUE_TYPE_MODIFIER_LABEL));
		// The cell must be non-null; update writes "" into every filled row.
		return table.getValueAt(row, columnIndex).toString();
	}

	/**
	 * @param row
	 * @return
	 */
	private boolean isPrimitiveTypeAt(int row) {
		int  typeColumn = TableColumns.findColumnIndex(table,localize(HEADER_TYPE_LABEL));
		Object value = table.getValueAt(row, typeColumn);
		// UNSPECIFIED, a string or a raw Classifier all give false; only a TypeWrapper around a
		// PrimitiveType gives true.
		boolean isPrimitive =
			(value instanceof TypeWrapper) &&
			(
					( (TypeWrapper) value)
						.getType()
					instanceof PrimitiveType
			);
		return isPrimitive;

	}

	@Override
	public List getItems() {
		return null;
  	}

	@Override
	public Map getAttributes() {
		return null;
  	}

	@Override
	public Iterator templateParameters() {
		// Selected row indices are used directly as list indices, relying on row i holding
		// parameter i.
		int[] selectedRows = table.getSelectedRows();
		List selectedParams = new ArrayList();
		for( int i = 0; i < selectedRows.length; i++ ) {
			selectedParams.add( classifierTemplateParameters.get(selectedRows[i]) );
		}

		return selectedParams.iterator();
	}

	@Override
	public void addTemplateParameter(TemplateParameter templateParameter) {
		// Selects, rather than adds, the row whose parameter is the same object; nothing changes
		// when none matches.
		for( int i = 0; i < classifierTemplateParameters.size(); i++ ) {
			if( (TemplateParameter) classifierTemplateParameters.get(i) == templateParameter ) {
				table.clearSelection();
				table.getSelectionModel().addSelectionInterval(i, i);
				return;
			}
		}
	}

	@Override
	protected Object lookupClassifier(String returnTypeName) {

		// Resolves the name in the scope of modelElement with the shared static resolver.
		return ValueResolver.resolve(
				returnTypeName,
				modelElement,
		(TypeResolverContract) typeResolver
				);
	
	}

	public boolean isInputValid() {
		int typeColumn = TableColumns.findColumnIndex(table,localize(HEADER_TYPE_LABEL));
		int defaultvalueColumn = TableColumns.findColumnIndex(table,localize(HEADER_DEFAULTVALUE_LABEL));

		// Both columns are checked before the results are combined, so the default-value column is
		// validated, and may show dialogs, even when the type column fails.
		boolean buff = validateColumnValues(typeColumn,typeComboBox);

		boolean defaultValueBuff = validateColumnValues(defaultvalueColumn,defaultValueComboBox);

		return buff && defaultValueBuff;
	}
	protected boolean validateColumnValues(int targetColumn, BaseComboBox comboBox) {
		// Stops at the first failing row; rows that pass may already have had their cells
		// rewritten.
		for( int i = 0; i < classifierTemplateParameters.size(); i++ ) {
			table.getCellEditor(i,targetColumn);
			Object targetObject = table.getValueAt(i,targetColumn);
			// The cell receives whatever the combo reports as selected once the refer label has
			// been selected.
			if (ReferComboBox.referLabel.equals(targetObject)) {
				comboBox.setSelectedItem(ReferComboBox.referLabel);
				targetObject = comboBox.getSelectedItem();
				table.setValueAt(targetObject, i, targetColumn);
			}
			// Strings in primitive rows are left as text, which getModelParameters later turns
			// into an Expression.
			if (targetObject instanceof String && !isPrimitiveTypeAt(i)){
				try {
					if ( !"".equals(targetObject)
						 &&
						 !UNSPECIFIED.equals(targetObject)) {

						 TypeWrapper tw =
							 resolveTypeName(
								 ((String) targetObject)
							 );

						if (tw != null) {
							// A resolved name is written straight into the type column; in the
							// default-value column it must first pass checkTypeConstraint, which
							// may show dialogs.
							if (isNotDefaultValueColumn(targetColumn)) {

								table.setValueAt(tw, i, targetColumn);
							}
							else {
								if (checkTypeConstraint(tw, this.classifierTemplateParameters.get(i))) {
									table.setValueAt(tw, i, targetColumn);
								}
								else {
									return false;
								}
							}
						} else if (!choiceRequired) {
							return choiceRequired;
						}
					}
				} catch (CommandException e) {
					// Resolution errors are shown under the "uml" key with the exception's
					// message.
					final String key = "uml";
					final String message = e.getMessage();
					net.dalvavo.jomt.jview.ErrorReporter.showMessage( key, message );
					return false;
				}
			} else if (targetObject instanceof TypeWrapper) {
				if (isAnonymousBoundClass(((TypeWrapper) targetObject).getType())) {
					net.dalvavo.jomt.jview.ErrorReporter.showMessage(
							"uml",
							"forbid_set_loop_anonymousboundclass_templateparameter.message");
					return false;
				}
			} else if (targetObject instanceof Classifier) {
				if (isAnonymousBoundClass((Classifier) targetObject)) {
					net.dalvavo.jomt.jview.ErrorReporter.showMessage(
							"uml",
							"forbid_set_loop_anonymousboundclass_templateparameter.message");
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * @param className
	 * @return
	 */
	protected TypeWrapper resolveTypeName(String className) {
		// A found type is returned in a new TypeWrapper with a null second argument; null means
		// the name is unknown.
		TypeWrapper tw = findTypeByName(className);

		if (tw != null) {
			return new TypeWrapper(tw.getType(), null);
		}

		return null;
	}
	/**
	 * @param elem
	 * @return
	 */
	protected boolean isAnonymousBoundClass(Element elem) {
		// The base version treats no element as an anonymous bound class.
		return false;
	}


	/**
	 * @param typeWrapper
	 * @param param
	 * @return
	 */
	protected boolean checkTypeConstraint(TypeWrapper typeWrapper, ClassifierTemplateParameter param) {
		// The constraint check runs first and may already show a message or confirmation.
		if (! isConstraintSatisfied(typeWrapper, param)) {
			return false;
		}
		if (isAnonymousBoundClass(typeWrapper.getType())) {
			net.dalvavo.jomt.jview.ErrorReporter.showMessage(
					"uml",
					"forbid_set_loop_anonymousboundclass_templateparameter.message");
			return false;
		}
		return true;
	}
	/**
	 * @param targetColumn
	 * @return
	 */
	protected boolean isNotDefaultValueColumn(int targetColumn) {
		int defaultValueColumn = TableColumns.findColumnIndex(table,localize(HEADER_DEFAULTVALUE_LABEL));
		if (defaultValueColumn == targetColumn) {
			return false;
		}
		return true;
	}


	/**
	 * @param templateParameter
	 * @param i
	 */
	protected void setDefaultFromParameter(ClassifierTemplateParameter templateParameter, int i) {
		int defaultValueColumn = TableColumns.findColumnIndex(table,localize(HEADER_DEFAULTVALUE_LABEL));
		// The stored default may be null, which leaves the cell empty.
		ParameterableElement paramElement = templateParameter.getDefault();
		table.setValueAt( paramElement, i, defaultValueColumn);
	}
	/**
	 * @param templateParameter
	 * @param i
	 */
	/**
	 * Fills the combo with the types that can be the actual parameter of the formal one: the
	 * available types, narrowed for a classifier parameter with constraints to those that conform
	 * to its first constraining classifier. The row's type is not used to narrow them further.
	 */
	protected void setTypeFromParameter(JComboBox comboBox, Object rowType, TemplateParameter formal) {
		comboBox.removeAllItems();
		Classifier constraint = null;
		if (formal instanceof ClassifierTemplateParameter
				&& !((ClassifierTemplateParameter) formal).getConstrainingClassifiers().isEmpty()) {
			constraint = ((ClassifierTemplateParameter) formal).getConstrainingClassifiers().get(0);
		}
		for (Type type : getAvailableTypes(comboBox)) {
			// Whenever a constraint exists, a non-Classifier type is always dropped, e.g. Integer
			// stays only if it conforms to a Number constraint.
			if (constraint != null && !(type instanceof Classifier && ((Classifier) type).conformsTo(constraint))) {
				continue;
			}
			comboBox.addItem(new TypeWrapper(type, null));
		}
	}

	protected void setTypeFromParameter(
			ClassifierTemplateParameter templateParameter, int i) {
		int typeColumn = TableColumns.findColumnIndex(table, localize(HEADER_TYPE_LABEL));
		// The owned element must be a Classifier; the row then shows the parameter's own element
		// as its type.
		Classifier classifier = (Classifier)templateParameter.getOwnedParameteredElement();
		TypeWrapper w = new TypeWrapper(classifier, null);
		table.setValueAt( w, i, typeColumn);
	}
	private static boolean isConstraintSatisfied(
			TypeWrapper w,
			ClassifierTemplateParameter p
			)
	{
		Type t = w.getType();
		// A non-Classifier type, or a parameter without constraining classifiers, passes; only the
		// first constraint is ever checked.
		if (!(t instanceof Classifier)) return true;
		if (p.getConstrainingClassifiers().isEmpty()) return true;
		Classifier constraint = p.getConstrainingClassifiers().get(0);
		// A primitive type is accepted only when the constraint is itself primitive.
		if (!(constraint instanceof PrimitiveType) && t instanceof PrimitiveType) {
			net.dalvavo.jomt.jview.ErrorReporter.showMessage(
					"uml",
					"forbid_primitive_type_for_generalization.message");
			return false;
		}
		boolean interfaceToGeneralization = InterfaceChecker.isInterface(t);
		// An interface type needs an interface constraint.
		if (interfaceToGeneralization && !InterfaceChecker.isInterface(constraint)) {
			net.dalvavo.jomt.jview.ErrorReporter.showMessage(
					"uml",
					"interface_can_not_extends_class.message");
			return false;
		}

		// Rejects the type when the constraint is among its specializations.
		List<Classifier> specializations =
			(List<Classifier>) (List) ClassifierHierarchy.getSpecializations((Classifier)t);
		int i = 0;
		for (i = 0; i < specializations.size(); ++i) {
			Classifier c = specializations.get(i);
			// Compared by identity, so the constraint object itself must appear among the
			// specializations.
			if (c == constraint) {
				net.dalvavo.jomt.jview.ErrorReporter.showMessage(
						"uml",
						"generalization_loop_detected.message");
				return false;
			}
		}
		// The user decides when the type is neither the constraint, nor conforms to the
		// constraint, nor is the parameter's own element.
		if ( !((Classifier) t).conformsTo(constraint) &&
				!t.equals(constraint)
				) {
			// The parameter's own element is accepted without asking.
			if (!(t == p.getOwnedParameteredElement())) {
				return confirmDefaultTypeExit(t.getName(), constraint.getName());
			}
		}
		return true;
	}
	/**
	 * @param selectedOne
	 * @param oldOne
	 * @return
	 */
	private static boolean confirmDefaultTypeExit(
			String selectedOne, String oldOne)
	{
		// The dialog shows the chosen type's name and the constraint's name.
		int result = net.dalvavo.jomt.jview.ErrorReporter.showConfirmDialog(
				"app",
				"exited_class_for_default_type.message",
				new Object[] {
					selectedOne,
					oldOne
				});
		// Result 0 accepts the type; any other result rejects it.
		switch (result) {
		case 0 : return true;
		default : return false;
		}
	}

	/**
	 * Inner class, so it needs an enclosing panel; subclasses may reassign editorComponent, and
	 * the delegate always works on the current component.
	 */
	class ComboCellEditor extends DefaultCellEditor {
		private static final long serialVersionUID = 4655246832909206865L;
		/**
		 * @param comboBox
		 */
		public ComboCellEditor(JComboBox comboBox) {
	        super(comboBox);
	        // The replacement delegate checks the type of editorComponent on every call, not once
	        // at construction.
	        delegate = new EditorDelegate() {
				private static final long serialVersionUID = 2112438007335744296L;

				@Override
				public void setValue(Object value) {
	        		boolean selected = false;
	        		if (value instanceof Boolean) {
	        			selected = ((Boolean)value).booleanValue();
	        		}
	        		else if (value instanceof String) {
	        			// Only the exact string "true" checks the box; "TRUE" leaves it unchecked.
	        			selected = value.equals("true");
	        		}
	        		if (editorComponent instanceof JTextField) {
	        			((JTextField)editorComponent).setText((value != null) ? value.toString() : "");
	        		}
	        		else if (editorComponent instanceof JComboBox) {
	        			((JComboBox)editorComponent).setSelectedItem(value);
	        		}
	        		else if (editorComponent instanceof JCheckBox){
	        			((JCheckBox)editorComponent).setSelected(selected);
	        		}


	        	}

				@Override
	        	public Object getCellEditorValue() {
					if (editorComponent instanceof JTextField) {
						return ((JTextField)editorComponent).getText();
					}
					if (editorComponent instanceof JComboBox) {
						return ((JComboBox)editorComponent).getSelectedItem();
					}
					if (editorComponent instanceof JCheckBox) {
						return new Boolean(((JCheckBox)editorComponent).isSelected());
					}
					return null;
				}

				@Override
	        	public boolean shouldSelectCell(EventObject anEvent) {
	        		if (editorComponent instanceof JComboBox) {
	        			if ((anEvent instanceof MouseEvent) && ((MouseEvent)anEvent).getID() == MouseEvent.MOUSE_DRAGGED) {
	        				return false; // Don't pop-up the combo box on a mouse drag.
	        			}
		            	return true;
	        		}
	        		return super.shouldSelectCell(anEvent);
	        	}

				@Override
	        	public boolean stopCellEditing() {
	        		if (editorComponent instanceof JComboBox) {
	        			JComboBox combo = (JComboBox)editorComponent;
	                // Without this, text typed into the combo's editor would not yet be its
	                // selected item when the value is read.
	                if (combo.isEditable()) {
	                    // Commit edited value.
	                    combo.actionPerformed(new ActionEvent(
								ComboCellEditor.this, 0, ""));
	                }
	                return super.stopCellEditing();
	        		}
	        		return super.stopCellEditing();
	        	}
	        };
	        // EditorDelegate's action handling stops cell editing, so Enter or a selection in the
	        // component ends the edit.
	        if (editorComponent instanceof JTextField) {
	        	((JTextField)editorComponent).addActionListener(delegate);
	        } else if (editorComponent instanceof JComboBox) {
	        	((JComboBox)editorComponent).addActionListener(delegate);
	        } else if (editorComponent instanceof JCheckBox){
	        	((JCheckBox)editorComponent).addActionListener(delegate);
	        }
	    }
	}
}
