/*
 * Turns one structural feature of a model object into a Swing editor for a property panel and
 * writes edits back to the model. Impl picks the component from the feature and the object:
 * multiplicity and navigability have their own editors, then enumerations get a combo box,
 * booleans a check box and other attributes a text field. Every edit goes through change or apply,
 * which run it as a command on the object's editing domain where there is one and make it directly
 * otherwise. Holder pairs the component with the feature and derives the label text from the
 * feature's name.
 */
package app.ui.property;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.ComponentHolder;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

import app.menu.handlers.MultiplicitySetter;
import net.dalvavo.uml2.uml.provider.MultiplicityProvider;
import net.dalvavo.uml2.uml.provider.NavigableProvider;

/**
 * Builds the editor of one feature of the edited object in a property panel.
 */
public interface ValueAdapterFactory {

    ComponentHolder createHolder(EObject target, EStructuralFeature feature);

    /**
     * Edits an attribute: a check box for a boolean, a combo box of the literals for an
     * enumeration, a text field holding the value's string form otherwise. A feature the object
     * does not have shows as an empty label.
     */
    class Impl implements ValueAdapterFactory {

        @Override
        public ComponentHolder createHolder(EObject target, EStructuralFeature feature) {
            JComponent component;
            // These two provider features are tested before the membership check below, so they
            // get their editors whether or not the object's class lists them among its features.
            if (feature == MultiplicityProvider.MULTIPLICITY && target instanceof MultiplicityElement) {
                component = createMultiplicityField((MultiplicityElement) target);
            } else if (feature == NavigableProvider.NAVIGABLE && target instanceof Property) {
                Property end = (Property) target;
                JCheckBox box = new JCheckBox();
                box.setSelected(end.isNavigable());
                // Navigability goes through change, which runs the setter call in a transaction,
                // not through a set command.
                box.addActionListener(e -> change(end, () -> end.setIsNavigable(box.isSelected())));
                component = box;
            } else if (target == null || !target.eClass().getEAllStructuralFeatures().contains(feature)) {
                component = new JLabel();
            } else if (feature.getEType() instanceof EEnum) {
                component = createCombo(target, feature, (EEnum) feature.getEType());
            } else if (isBoolean(feature)) {
                component = createCheckBox(target, feature);
            } else {
                component = createTextField(target, feature);
            }
            // A feature that cannot be changed disables its editor, and a component that is
            // already disabled stays disabled.
            component.setEnabled(component.isEnabled() && feature.isChangeable());
            return new Holder(component, feature);
        }

        private static boolean isBoolean(EStructuralFeature feature) {
            Class<?> type = feature.getEType().getInstanceClass();
            // Both the primitive and the wrapper type count, so EBoolean and EBooleanObject
            // attributes both get a check box.
            return type == boolean.class || type == Boolean.class;
        }

        private JComponent createCheckBox(EObject target, EStructuralFeature feature) {
            JCheckBox box = new JCheckBox();
            // An unset or null value shows unchecked.
            box.setSelected(Boolean.TRUE.equals(target.eGet(feature)));
            box.addActionListener(e -> apply(target, feature, Boolean.valueOf(box.isSelected())));
            return box;
        }

        private JComponent createCombo(EObject target, EStructuralFeature feature, EEnum type) {
            JComboBox<Object> combo = new JComboBox<Object>();
            for (EEnumLiteral literal : type.getELiterals()) {
                // The items are the literals' instances, the values eGet returns for an
                // enumeration attribute, so setSelectedItem and the equality test below compare
                // like with like.
                combo.addItem(literal.getInstance());
            }
            // The selection is set before the listener is added, so building the combo writes
            // nothing.
            combo.setSelectedItem(target.eGet(feature));
            combo.addActionListener(e -> {
                Object value = combo.getSelectedItem();
                // Choosing the current value again, or having no selection, issues no command.
                if (value != null && !value.equals(target.eGet(feature))) {
                    apply(target, feature, value);
                }
            });
            return combo;
        }

        private JComponent createTextField(EObject target, EStructuralFeature feature) {
            // Only attributes have a data type for string conversion; a reference shows its
            // toString text.
            EDataType type = feature instanceof EAttribute ? ((EAttribute) feature).getEAttributeType() : null;
            Object value = target.eGet(feature);
            String text = value == null ? "" : type != null ? EcoreUtil.convertToString(type, value) : value.toString();
            JTextField field = new JTextField(text);
            // References and many-valued attributes are shown read-only.
            if (type == null || feature.isMany()) {
                field.setEditable(false);
                return field;
            }
            // The value is written when the text is confirmed with Enter or the field loses focus.
            Runnable commit = () -> {
                String newText = field.getText();
                Object old = target.eGet(feature);
                String oldText = old == null ? "" : EcoreUtil.convertToString(type, old);
                // Comparing the texts stops a second commit, for example on focus loss right after
                // Enter, from setting the same value again.
                if (!newText.equals(oldText)) {
                    try {
                        apply(target, feature, newText.isEmpty() && old == null ? null
                                : EcoreUtil.createFromString(type, newText));
                    } catch (RuntimeException ex) {
                        // When conversion or the set throws, for example with "abc" typed into an
                        // integer attribute, the field goes back to the current value's text.
                        field.setText(oldText);
                    }
                }
            };
            return committing(field, commit);
        }

        /** The multiplicity as text ("0..1", "*"); the text confirmed sets the bounds. */
        private JComponent createMultiplicityField(MultiplicityElement element) {
            JTextField field = new JTextField(MultiplicitySetter.get(element));
            Runnable commit = () -> {
                // The trimmed text is compared with the current multiplicity text, so " 0..1 "
                // over "0..1" issues nothing.
                if (!field.getText().trim().equals(MultiplicitySetter.get(element))) {
                    change(element, () -> MultiplicitySetter.set(element, field.getText()));
                }
            };
            return committing(field, commit);
        }

        /** The field, committing its text when it is confirmed or loses the focus. */
        private static JTextField committing(JTextField field, Runnable commit) {
            // Enter and focus loss both commit; each commit function compares with the model
            // first, so the second run finds nothing to set.
            field.addActionListener(e -> commit.run());
            field.addFocusListener(new java.awt.event.FocusAdapter() {
                @Override
                public void focusLost(java.awt.event.FocusEvent e) {
                    commit.run();
                }
            });
            return field;
        }

        /** Makes the change in a transaction of the object's editing domain, so it can be undone. */
        protected static void change(EObject target, Runnable change) {
            EditingDomain domain = TransactionUtil.getEditingDomain(target);
            // Outside a transactional domain the change runs at once, without undo.
            if (!(domain instanceof TransactionalEditingDomain)) {
                change.run();
                return;
            }
            // A transactional domain allows model writes only inside a write transaction, which
            // executing the recording command on the stack opens; the command also makes the
            // change one undo step.
            domain.getCommandStack().execute(new RecordingCommand((TransactionalEditingDomain) domain) {
                @Override
                protected void doExecute() {
                    change.run();
                }
            });
        }

        /**
         * Sets the value through the object's editing domain, so the change can be undone; an
         * object outside any domain is set directly.
         */
        protected static void apply(EObject target, EStructuralFeature feature, Object value) {
            if (feature == UMLPackage.Literals.OPERATION__TYPE && target instanceof Operation) {
                // UML2 keeps an operation's return type as the type of its return parameter, which setType makes
                change(target, () -> ((Operation) target).setType((Type) value));
                return;
            }
            // For every case but the return type, the value goes through a set command when the
            // object belongs to an editing domain.
            EditingDomain domain = TransactionUtil.getEditingDomain(target);
            if (domain == null) {
                target.eSet(feature, value);
                return;
            }
            Command command = SetCommand.create(domain, target, feature, value);
            // A command that cannot execute is dropped and leaves the model unchanged.
            if (command.canExecute()) {
                domain.getCommandStack().execute(command);
            }
        }
    }

    /**
     * The editor component of a feature, labelled with the feature's name in words
     * ("isOrdered" reads "Ordered", "defaultValue" reads "Default Value").
     */
    final class Holder implements ComponentHolder, DisplayNameProvider {

        private final Component component;

        private final EStructuralFeature feature;

        Holder(Component component, EStructuralFeature feature) {
            this.component = component;
            this.feature = feature;
        }

        @Override
        public Component getComponent() {
            return component;
        }

        /**
         * The holder is its own display name provider.
         */
        public DisplayNameProvider getDisplayNameProvider() {
            return this;
        }

        @Override
        public String getDisplayName() {
            String name = feature.getName();
            // Drops a leading "is" only before a capital: "isOrdered" becomes "Ordered" and "isA"
            // becomes "A", but "island" and "is" stay whole.
            if (name.length() > 2 && name.startsWith("is") && Character.isUpperCase(name.charAt(2))) {
                name = name.substring(2);
            }
            StringBuilder words = new StringBuilder();
            // Capitalises the first letter and puts a space before each later capital, so
            // consecutive capitals split apart: "upperURI" reads "Upper U R I".
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (i == 0) {
                    words.append(Character.toUpperCase(c));
                } else {
                    if (Character.isUpperCase(c)) {
                        words.append(' ');
                    }
                    words.append(c);
                }
            }
            return words.toString();
        }
    }
}
