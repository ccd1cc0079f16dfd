/*
 * Links one property of a model object to an editor component. bind finds the object's property
 * source through a provider and the matching descriptor, and the descriptor supplies the cell
 * editor. The current value is read as the editable value of the property value's own source, both
 * when the component is created and on update. commit writes the editor's value back only when it
 * differs, then refreshes the editor from what was stored.
 */
package app.ui;

import java.awt.Component;
import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * プロパティを編集するためのコンポーネントを生成します。
 */
public class PropertyEditorBinding {
	protected final PropertySourceProvider propertySourceProvider;
	protected final PropertySource propertySource;
	protected final PropertyDescriptor propertyDescriptor;
	protected final EditorContent cellEditor;

	/**
	 * コンストラクタです。
	 *
	 * @param propertySourceProvider
	 *            プロパティソースプロバイダ
	 * @param propertySource
	 *            プロパティソース
	 * @param propertyDescriptor
	 *            プロパティディスクリプタ
	 */
	public PropertyEditorBinding(PropertySourceProvider propertySourceProvider,
			PropertySource propertySource,
			PropertyDescriptor propertyDescriptor) {
		this.propertySourceProvider = Objects.requireNonNull(
				propertySourceProvider, "propertySourceProvider");
		this.propertySource = Objects.requireNonNull(propertySource, "propertySource");
		this.propertyDescriptor = Objects.requireNonNull(propertyDescriptor,
				"propertyDescriptor");
		// Captured once, so every later call uses the same editor instance the descriptor returned
		// at construction.
		this.cellEditor = propertyDescriptor.getCellEditor();
	}

	/**
	 * プロパティに対応する編集コンポーネントとバインドします。
	 *
	 *
	 * @param propertySourceProvider
	 *            プロパティソースプロバイダ
	 * @param object
	 *            オブジェクト
	 * @param feature
	 *            プロパティ
	 * @return 生成されたバインディング。プロパティが見つからない場合は null
	 */
	public static PropertyEditorBinding bind(
			PropertySourceProvider propertySourceProvider, Object object,
			Object feature) {
		// Returns null, not an exception, when either the property source or the descriptor for
		// the feature is missing.
		PropertySource propertySource = propertySourceProvider.getPropertySource(object);
		if (propertySource != null) {
			PropertyDescriptor propertyDescriptor = PropertyDescriptorFinder.findDescriptor(
					propertySource, feature);
			if (propertyDescriptor != null) {
				return new PropertyEditorBinding(propertySourceProvider, propertySource,
						propertyDescriptor);
			}
		}
		return null;
	}

	/**
	 * プロパティソースを返します。
	 *
	 * @return プロパティソース
	 */
	public PropertySource getPropertySource() {
		return propertySource;
	}

	/**
	 * プロパティディスクリプタを返します。
	 *
	 * @return プロパティディスクリプタ
	 */
	public PropertyDescriptor getPropertyDescriptor() {
		return propertyDescriptor;
	}

	/**
	 * セルエディタを返します。
	 *
	 * @return セルエディタ
	 */
	public EditorContent getCellEditor() {
		return cellEditor;
	}

	/**
	 * エディタコンポーネントを作成します。
	 *
	 * @return エディタコンポーネント
	 */
	public Component createEditorComponent(Component parent) {
		return cellEditor.createComponent(parent, getEditorValue());
	}

	/**
	 * プロパティに対する編集値を返します。
	 *
	 * @return 編集値
	 */
	protected Object getEditorValue() {
		Object propertyID = propertyDescriptor.getId();
		// Two lookups: the raw property value, then the property source of that value, whose
		// editable value is what the editor shows. A null value, or a value without a source,
		// gives null.
		Object propertyValue = propertySource.getPropertyValue(propertyID);
		if (propertyValue != null) {
			PropertySource propertyValuePropertySource = propertySourceProvider
					.getPropertySource(propertyValue);
			if (propertyValuePropertySource != null) {
				return propertyValuePropertySource.getEditableValue();
			}
		}
		return null;
	}

	/**
	 * 編集コンポーネントの値を更新します。
	 */
	public void update() {
		cellEditor.setEditorValue(getEditorValue());
	}

	/**
	 * 編集コンポーネントの値をプロパティに適用します。
	 */
	public void commit() {
		Object propertyID = propertyDescriptor.getId();
		Object propertyValue = cellEditor.getCellEditorValue();
		// Compares against a freshly read stored value. A null editor value resets the property
		// rather than setting null.
		if (!equals(propertyValue, getEditorValue())) {
			if (propertyValue != null) {
				propertySource.setPropertyValue(propertyID, propertyValue);
			} else {
				propertySource.resetPropertyValue(propertyID);
			}
			// Re-reads the stored value into the editor, so it shows what the source kept after
			// the write.
			update();
		}
	}

	protected boolean equals(Object o1, Object o2) {
		if (o1 == o2) {
			return true;
		}
		if ((o1 instanceof EObject) && (o2 instanceof EObject)) {
			// Structurally equal EObjects must also have equal containers, checked recursively up
			// the tree. Two top-level copies both reach null containers, which match by reference,
			// while equal copies under different parents do not.
			if (EcoreUtil.equals((EObject) o1, (EObject) o2)) {
				return equals(((EObject) o1).eContainer(), ((EObject) o2)
						.eContainer());
			}
			return false;
		}
		return Objects.equals(o1, o2);
	}

}
