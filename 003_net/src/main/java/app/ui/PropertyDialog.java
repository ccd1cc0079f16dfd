/*
 * Shows a modal dialog that edits one property of a model object and records whether the user
 * confirmed. The constructor resolves an editing domain and wraps it in an item delegator. It
 * binds that delegator to the object and property through PropertyEditorBinding, then builds the
 * editor and OK/Cancel panels from the binding's cell editor. Pressing OK or Cancel only stores
 * the result and hides the dialog. The caller then reads getResult, takes or applies the value
 * through getCellEditorValue or commitValue, and calls dispose to release the delegator.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.dalvavo.emf.edit.provider.swing.ItemDelegator;
import net.dalvavo.emf.edit.provider.swing.TransactionalItemDelegator;
import net.dalvavo.jomt.jview.DialogUtils;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import app.menu.handlers.Messages;
import app.menu.handlers.AdapterFactories;

/**
 * 1プロパティを編集するためのダイアログです。
 */
public class PropertyDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = -4146259151968684034L;

	/**
	 * OKボタンです。
	 */
	protected JButton okButton;

	/**
	 * 編集対象のモデルを保持するアダプタです。
	 */
	protected ItemDelegator editingAdapter;

	/**
	 * 編集対象にバインドされる編集コンポーネントを保持します。
	 */
	protected PropertyEditorBinding binding;

	/**
	 * セルエディタです。
	 */
	protected EditorContent cellEditor;

	/**
	 * 編集結果です。
	 */
	protected int result = JOptionPane.CANCEL_OPTION;

	/**
	 * エディタコンポーネントです。
	 */
	protected Component editorComponent;

	/**
	 * コンストラクタです。
	 *
	 * @param object
	 *            オブジェクト
	 * @param feature
	 *            プロパティ
	 * @param owner
	 *            オーナーフレーム
	 */
	public PropertyDialog(Frame owner, Object object, Object feature) {
		// A null domain makes resolveDomain look up the domain from the object itself.
		this(owner, null, object, feature);
	}

	/**
	 * コンストラクタです。
	 *
	 * @param owner
	 *            オーナーフレーム
	 * @param domain
	 *            編集ドメイン
	 * @param object
	 *            オブジェクト
	 * @param feature
	 *            プロパティ
	 */
	public PropertyDialog(Frame owner, EditingDomain domain, Object object,
			Object feature) {
		// The owner is checked first, and true makes the dialog modal, so setVisible(true) blocks
		// until the dialog is hidden.
		super(Objects.requireNonNull(owner, "owner"), true);
		DialogUtils.bindEscapeKey(this);
		// Order matters: the delegator serves as the property-source provider for bind, the cell
		// editor must exist before its component is created, and buildContent needs
		// editorComponent. The object must have a property source and a descriptor for the
		// feature, because bind returns null otherwise.
		editingAdapter = createAdapter(resolveDomain(domain, object), object);
		binding = PropertyEditorBinding.bind(editingAdapter, object, feature);
		cellEditor = binding.getCellEditor();
		editorComponent = binding.createEditorComponent(owner);
		buildContent();
	}

	/**
	 * recalculate
	 */
	@Override
	public void pack() {
		super.pack();
		// Runs after the normal pack so the width adjustment works on the packed size.
		DialogUtils.fitPreferredWidth(this);
	}

	/**
	 * reset size and location
	 */
	@Override
	public void setVisible(boolean b) {
		if (b == true) {
			// Sized and centred on the owner each time it is shown, so a reused dialog adapts to
			// the editor's current contents.
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}

	/**
	 * 現在の編集値を返します。
	 *
	 * @return 編集値
	 */
	public Object getCellEditorValue() {
		return cellEditor.getCellEditorValue();
	}

	/**
	 * コンボボックスなど編集値に変更があるとエディタからアダプタに変更を通知します。
	 */
	public void commitValue() {
		// The OK button does not call this, so applying the edited value is up to the caller; the
		// binding writes only when the value differs from the stored one.
		binding.commit();
	}

	/**
	 * 編集結果を返します。
	 *
	 * @return 編集結果
	 */
	public int getResult() {
		return result;
	}

	/**
	 * 編集ドメインのリソースを開放します。
	 */
	@Override
	public void dispose() {
		// Releases the delegator before the window itself; the check covers a delegator that was
		// never assigned.
		if (editingAdapter != null) {
			editingAdapter.dispose();
		}
		super.dispose();
	}

	/**
	 * アクションを処理します。
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Other action commands are ignored. result starts as CANCEL_OPTION, so closing the dialog
		// any other way also reads as cancel.
		if ("OK".equals(event.getActionCommand())) {
			result = JOptionPane.OK_OPTION;
			setVisible(false);
		} else {
			if ("Cancel".equals(event.getActionCommand())) {
				result = JOptionPane.CANCEL_OPTION;
				setVisible(false);
			}
		}
	}

	protected void buildContent() {
		JPanel editorPanel = createEditorPanel();
		JPanel buttonPanel = createButtonPanel();
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(editorPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(contentPanel);
		// Lets Enter trigger OK; createButtonPanel must run first because it assigns okButton.
		getRootPane().setDefaultButton(okButton);
	}

	/*
	 * Creates an item delegator for the editing domain.
	 */
	protected ItemDelegator createAdapter(EditingDomain domain, Object object) {
		// Fails when no domain was given and none was found for the object, since resolveDomain
		// then returns null.
		Objects.requireNonNull(domain, "domain");
		AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(domain);

		// A transactional domain gets the transactional delegator, which receives the domain; any
		// other domain gets a plain delegator built from the adapter factory alone.
		if (domain instanceof TransactionalEditingDomain) {
			return new TransactionalItemDelegator(
					(TransactionalEditingDomain) domain, adapterFactory);
		}

		return new ItemDelegator(adapterFactory);
	}

	/*
	 * Resolve editing domain. When the specified editing domain is not null, return it.
	 * Otherwise return the editing domain of the object.
	 */
	protected EditingDomain resolveDomain(EditingDomain domain, Object object) {
		if (domain != null) {
			return domain;
		}
		return AdapterFactoryEditingDomain.getEditingDomainFor(object);
	}

	/**
	 * エディタパネルを生成します。
	 *
	 * @return エディタパネル
	 */
	protected JPanel createEditorPanel() {
		JPanel editorPanel = new JPanel(new BorderLayout());
		editorPanel.add("Center", editorComponent);
		return editorPanel;
	}

	/**
	 * ボタンパネルを生成します。
	 *
	 * @return ボタンパネル
	 */
	protected JPanel createButtonPanel() {
		// The no-argument GridLayout puts both buttons in one row of equal cells. Cancel comes
		// first when Messages.isReverseButtonOrder returns true.
		JPanel buttonPanel = new JPanel(new GridLayout());
		okButton = new JButton(localize("projectview.button.ok.label"));
		okButton.setToolTipText(localize("projectview.button.ok.tooltip"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(
				localize("projectview.button.cancel.label"));
		cancelButton.setToolTipText(localize("projectview.button.cancel.tooltip"));
		cancelButton.setActionCommand("Cancel");
		cancelButton.addActionListener(this);
		if (Messages.isReverseButtonOrder() == true) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}

	protected String localize(String key) {
		// A null lookup result falls back to the key itself, so a missing label shows its key.
		Object obj = Messages.getBundle().getString(key);
		return Objects.toString(obj, key);
	}

	protected String formatMessage(String key, Object... args) {
		// The localized text serves as a MessageFormat pattern, e.g. a pattern "{0} of {1}" with
		// arguments 2 and 5 gives "2 of 5".
		return MessageFormat.format(localize(key), args);
	}

}
