/*
 * Builds the base tab for a message. It has editors for name, arguments and signature, and buttons
 * that open the signature or create a new operation for it. It also shows read-only source and
 * target labels, and a message-sort editor for call messages. initDetails lays everything out
 * once, and refreshItems reapplies updateEnabledStates so the name editor and buttons follow
 * whether a signature is set. Creating an operation runs one compound command in a CommandJob: it
 * adds the operation to the receiving classifier, names it, sets it as the signature, then opens
 * the operation's property view. Subclasses can add rows through addExtraItems and replace
 * newOperation and isOperationOwner.
 */
package app.ui.property;

import app.ComponentHolder;

import com.google.common.collect.Iterables;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dalvavo.emf.common.ecore.ReadOnlyChecks;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jomt.jcontrol.OpenNewPropertyViewCommand;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageKind;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OperationOwner;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandFactory2;

/**
 * Base tab for a {@link Message}.
 * 
 */
public class MessagePropertyView extends StereotypePropertyPanel {

	private static final long serialVersionUID = 1818460795610731837L;

	/**
	 * Placeholder for an end with no nameable owner, including the source of a found message and
	 * the target of a lost message.
	 */
	private static final String NO_VALUE = "-"; //$NON-NLS-1$

	/**
	 * Both buttons stay null until initDetails runs, and updateEnabledStates checks for that.
	 */
	protected JButton newOperationButton = null;

	protected JButton openSignatureButton = null;

	/**
	 * Kept so that updateEnabledStates can disable the name editor while a signature is set.
	 */
	private Component nameComponent;

	private Component signatureComponent;

	@Override
	protected void initDetails() {
		nameComponent = createEditor(
				UMLPackage.Literals.NAMED_ELEMENT__NAME).getComponent();

		addItem(itemsPanel, itemsLayout,
				"projectview.item.name.label", //$NON-NLS-1$
				nameComponent);

		ComponentHolder holder = createEditor(ArgumentFeatureHolder.ARGUMENT);

		// Argument
		addItem(itemsPanel, itemsLayout,
				"projectview.item.argument.label", //$NON-NLS-1$
				holder.getComponent());

		holder = createEditor(UMLPackage.Literals.MESSAGE__SIGNATURE);
		signatureComponent = holder.getComponent();

		// message signature
		addItem(itemsPanel, itemsLayout,
				"projectview.item.operation.label", signatureComponent); //$NON-NLS-1$

		// open signature button
		openSignatureButton = new JButton(
				getResourceString("projectview.button.property.label")); //$NON-NLS-1$
		openSignatureButton.setToolTipText(
				getResourceString("projectview.button.property_operation.tooltip")); //$NON-NLS-1$
		// The listener reads the signature when the button is clicked, not when the tab is built,
		// so it opens whichever operation is set at that moment.
		openSignatureButton.addActionListener(createSignatureListener());

		registerComponent(openSignatureButton);

		// add operation button
		newOperationButton = new JButton(
				getResourceString("projectview.button.new.label")); //$NON-NLS-1$
		newOperationButton.setToolTipText(
				getResourceString("projectview.button.new_method.tooltip")); //$NON-NLS-1$
		newOperationButton.addActionListener(createAddOperationListener());
		registerComponent(newOperationButton);

		// GridLayout with one row and zero columns puts the two buttons side by side at equal
		// widths.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(openSignatureButton);
		buttonPanel.add(newOperationButton);
		addItem(itemsPanel, itemsLayout, "", buttonPanel); //$NON-NLS-1$

		// Source and target texts are computed once, when the tab is built; the labels are not
		// kept in fields.
		addItem(itemsPanel, itemsLayout,
				"projectview.item.message_source.label", new JLabel(getSourceText())); //$NON-NLS-1$
		addItem(itemsPanel, itemsLayout,
				"projectview.item.message_target.label", new JLabel(getTargetText())); //$NON-NLS-1$

		// Hook for subclasses; its rows appear after source and target and before the message-sort
		// row.
		addExtraItems(itemsPanel);

		// The message-sort editor is offered only for synchronous and asynchronous calls, so other
		// sorts such as replies get no row. Its label comes from the editor's display-name
		// provider rather than from a resource key.
		MessageSort sort = ((Message) getTarget()).getMessageSort();
		if (sort == MessageSort.SYNCH_CALL_LITERAL
				|| sort == MessageSort.ASYNCH_CALL_LITERAL) {
			holder = createEditor(UMLPackage.Literals.MESSAGE__MESSAGE_SORT);
			DisplayNameProvider provider = holder.getDisplayNameProvider();
			addItem(itemsPanel, itemsLayout, provider
					.getDisplayName(), holder.getComponent());
		}
		// Runs last, after every component exists, so the first enabled states match the current
		// signature.
		updateEnabledStates();
	}

	private String getSourceText() {
		Message message = (Message) getTarget();
		if (message.getMessageKind() == MessageKind.FOUND_LITERAL) {
			return NO_VALUE;
		}
		Property source = MessageListUtil.getSourceProperty(message);
		// Unlike MessageLabelView, this scans every presentation, skips any that is not a
		// SequenceMessagePresentation, and uses the owner of the first one that has a source end.
		if (source == null) {
			for (SequenceMessagePresentation presentation : Iterables.filter(
					NoteAnchorHelper.getPresentations(message),
					SequenceMessagePresentation.class)) {
				SequenceMessageEndPresentation endPresentation = presentation
						.getSourceEnd();
				if (endPresentation != null) {
					return describePresentation(endPresentation.getOwnerPresentation());
				}
			}
		}
		// Also reached with a null source when no presentation has a source end; getNameText then
		// receives null.
		return DependencyUtil2.getNameText(source);
	}

	/**
	 * Same lookup as getSourceText but for the receiving end; a lost message yields the
	 * placeholder.
	 */
	private String getTargetText() {
		Message message = (Message) getTarget();
		if (message.getMessageKind() == MessageKind.LOST_LITERAL) {
			return NO_VALUE;
		}
		Property target = MessageListUtil.getTargetProperty(message);
		if (target == null) {
			for (SequenceMessagePresentation presentation : Iterables.filter(
					NoteAnchorHelper.getPresentations(message),
					SequenceMessagePresentation.class)) {
				SequenceMessageEndPresentation targetPresentation = presentation
						.getTargetEnd();
				if (targetPresentation != null) {
					return describePresentation(targetPresentation.getOwnerPresentation());
				}
			}
		}
		return DependencyUtil2.getNameText(target);
	}

	private String describePresentation(Presentation presentation) {
		if (presentation instanceof FramePresentation) {
			return DependencyUtil2.getTypeText(presentation);
		}
		if (presentation instanceof InteractionUsePresentation) {
			return DependencyUtil2.getNameText(presentation.getModel());
		}
		return NO_VALUE;
	}

	private ActionListener createSignatureListener() {
		return e -> {
			final NamedElement signature = ((Message) getTarget()).getSignature();
			// The command is pointed at the signature by overriding findEditedObject.
			Command2 command = new OpenNewPropertyViewCommand() {

				@Override
				protected EObject findEditedObject() {
					return signature;
				}

			};
			command.execute();
		};
	}

	private ActionListener createAddOperationListener() {
		return e -> {
			final Message message = (Message) getTarget();
			// The new operation goes to the classifier that receives the message. A read-only
			// receiver is reported through ErrorLogger, and nothing is changed.
			Classifier cls = MessageListUtil.getReceiverClassifier(message);
			if (ReadOnlyChecks.isReadOnly(cls)) {
				ErrorLogger.showError("app", "read_only_error.message");
				return;
			}
			TransactionalEditingDomain domain = TransactionUtil
					.getEditingDomain(element);
			// newOperation is a hook, so subclasses can supply their own operation instance.
			final Operation operation = newOperation();
			CompoundCommand cmd = new CompoundCommand();
			// getOwnerReference picks the containment feature by receiver type; for example, a
			// Class receiver yields CLASS__OWNED_OPERATION.
			cmd.append(AddCommand.create(domain, cls, getOwnerReference(cls),
					operation));
			// Objects.toString maps a null name to empty, so a null or empty message name gives
			// the operation a default name. Otherwise the operation takes the message's name; for
			// example, a message named save creates an operation named save.
			if (Objects.toString(message.getName(), "").isEmpty()) { //$NON-NLS-1$
				cmd.append(
						CommandFactory2.createDefaultValueCommand(domain,
								operation, UMLPackage.Literals.NAMED_ELEMENT__NAME));
			} else {
				cmd.append(SetCommand.create(domain, operation,
						UMLPackage.Literals.NAMED_ELEMENT__NAME,
						message.getName()));
			}
			// Adding, naming and linking the operation are grouped in one CompoundCommand, so they
			// run as a single command.
			cmd.append(SetCommand.create(domain, message,
					UMLPackage.Literals.MESSAGE__SIGNATURE, operation));

			CommandJob commandJob = new CommandJob(domain, cmd);
			// Tracking is set up before schedule is called, so the follow-up that opens the new
			// operation's view is attached before the job starts.
			JobRunner.track(commandJob, true)
					.thenRun(() -> {
						Command2 command = new OpenNewPropertyViewCommand() {

							@Override
							protected EObject findEditedObject() {
								return operation;
							}

						};
						command.execute();
					});
			commandJob.schedule();
		};
	}

	protected Operation newOperation() {
		return UMLFactory.eINSTANCE.createOperation();
	}

	/**
	 * Containment reference that holds the operations of the given type, or
	 * null if the type cannot own operations.
	 */
	private EReference getOwnerReference(Type cls) {
		// The types are checked in this order, and a receiver of none of the four types gets null.
		if (cls instanceof DataType) {
			return UMLPackage.Literals.DATA_TYPE__OWNED_OPERATION;
		}
		if (cls instanceof Interface) {
			return UMLPackage.Literals.INTERFACE__OWNED_OPERATION;
		}
		if (cls instanceof org.eclipse.uml2.uml.Class) {
			return UMLPackage.Literals.CLASS__OWNED_OPERATION;
		}
		if (cls instanceof Artifact) {
			return UMLPackage.Literals.ARTIFACT__OWNED_OPERATION;
		}
		return null;
	}

	/**
	 * Updates read-only/editable state of buttons and fields.
	 * 
	 * The name field is editable only while the message has no signature.
	 * 
	 */
	private void updateEnabledStates() {
		// Returns early until initDetails has created both buttons.
		if (newOperationButton == null
				|| openSignatureButton == null) {
			return;
		}

		Message message = (Message) getTarget();
		NamedElement signature = message.getSignature();

		nameComponent.setEnabled(signature == null);

		Classifier cls = MessageListUtil.getReceiverClassifier(message);
		// New Operation is enabled only when no signature is set and the receiver can own
		// operations. A null receiver fails the instanceof check, which disables the button.
		newOperationButton
		.setEnabled(signature == null && isOperationOwner(cls));

		openSignatureButton.setEnabled(signature != null);
	}

	/**
	 * A null classifier gives false, because instanceof is false for null.
	 */
	protected boolean isOperationOwner(Classifier cls) {
		return cls instanceof OperationOwner;
	}

	@Override
	protected void refreshItems() {
		// The superclass refresh runs first, then enabled states are recomputed from the current
		// signature.
		super.refreshItems();
		updateEnabledStates();
	}

	public String getTabName() {
		return getResourceString("projectview.tab.base.label"); //$NON-NLS-1$
	}

	/**
	 * Empty by default; CommunicationMessageView overrides it to add rows.
	 */
	protected void addExtraItems(JPanel panel) {
		// override it if you want to add items.
	}
}
