/*
 * Builds an editor for a reference that holds one object. Null targets, many-valued features and
 * features the target's class does not have are handed to the plain ValueAdapterFactory.Impl
 * editor. Otherwise a combo box is built from choices, which first offers the no-value entry and
 * then every object of the feature's type found in the widest scope the target sits in. A pick is
 * written through ValueAdapterFactory.Impl.apply. The no-value entry is not an EObject, so picking
 * it writes null.
 */
package app.ui.property;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import app.ComponentHolder;
import app.menu.handlers.PropertyReader;

import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Builds the editor of a single-valued reference: a combo box of the objects of the
 * reference's type in the edited object's resources, with an entry for no value.
 */
public interface ReferenceAdapterFactory extends ValueAdapterFactory {

    class Impl implements ReferenceAdapterFactory {

        /**
         * Supplies the label of the no-value entry, which choices both lists and selects when the
         * reference is empty.
         */
        private final AdapterDefaults defaults;

        public Impl(AdapterDefaults defaults) {
            this.defaults = defaults;
        }

        @Override
        public ComponentHolder createHolder(EObject target, EStructuralFeature feature) {
            // Many-valued references and features outside the target's class cannot be shown as
            // one selected item, so they get the generic editor.
            if (target == null || feature.isMany()
                    || !target.eClass().getEAllStructuralFeatures().contains(feature)) {
                return new ValueAdapterFactory.Impl().createHolder(target, feature);
            }
            JComboBox<Object> combo = new JComboBox<Object>(choices(target, feature));
            // the choices are taken afresh each time the list opens: elements made since the rows were built are offered too
            combo.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    combo.setModel(choices(target, feature));
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
            combo.setRenderer(new DefaultListCellRenderer() {
                private static final long serialVersionUID = 1L;

                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus) {
                    Object shown = value instanceof NamedElement ? PropertyReader.getQualifiedText((NamedElement) value) : value;
                    // an empty entry (none) keeps the height of a row of text
                    return super.getListCellRendererComponent(list, "".equals(shown) ? " " : shown, index, isSelected, cellHasFocus);
                }
            });
            combo.addActionListener(e -> {
                Object selected = combo.getSelectedItem();
                // Any pick that is not an EObject (only the no-value label) stands for clearing
                // the reference.
                Object value = selected instanceof EObject ? selected : null;
                // Identity, not equals, decides whether anything changed. Re-picking the object
                // already held writes nothing. A model rebuilt by choices selects the current
                // value, so picking it writes nothing either.
                if (value != target.eGet(feature)) {
                    ValueAdapterFactory.Impl.apply(target, feature, value);
                    // a choice the model refused: the field shows the model's value again
                    if (value != target.eGet(feature)) {
                        // The fresh model selects whatever the feature now holds, so the field
                        // shows the model's value again.
                        combo.setModel(choices(target, feature));
                    }
                }
            });
            // An operation's type stays editable whatever the feature's changeable flag says.
            // Other references follow that flag.
            combo.setEnabled(feature.isChangeable() || feature == UMLPackage.Literals.OPERATION__TYPE);
            return new ValueAdapterFactory.Holder(combo, feature);
        }

        /** The objects of the reference's type after the entry for no value, the element's value selected. */
        private DefaultComboBoxModel<Object> choices(EObject target, EStructuralFeature feature) {
            DefaultComboBoxModel<Object> choices = new DefaultComboBoxModel<Object>();
            // The no-value label is always entry 0, before every candidate.
            choices.addElement(defaults.getNoneLabel());
            Object current = target.eGet(feature);
            EClassifier type = feature.getEType();
            Iterator<?> contents = contents(target);
            while (contents.hasNext()) {
                Object candidate = contents.next();
                // An element is never offered as its own value, even when its type would allow it.
                if (type.isInstance(candidate) && candidate != target) {
                    choices.addElement(candidate);
                }
            }
            // A current value outside the scanned contents is appended, so it can still be shown
            // selected. For example, it may sit in a resource set other than the target's.
            if (current != null && choices.getIndexOf(current) < 0) {
                choices.addElement(current);
            }
            choices.setSelectedItem(current == null ? defaults.getNoneLabel() : current);
            return choices;
        }

        /**
         * Picks the widest scope available: the whole resource set, else the target's resource,
         * else the tree under the target's root container when it belongs to no resource.
         */
        private static Iterator<?> contents(EObject target) {
            Resource resource = target.eResource();
            ResourceSet set = resource == null ? null : resource.getResourceSet();
            if (set != null) {
                return set.getAllContents();
            }
            if (resource != null) {
                return resource.getAllContents();
            }
            return EcoreUtil.getRootContainer(target).eAllContents();
        }
    }
}
