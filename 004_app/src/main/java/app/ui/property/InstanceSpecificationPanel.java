/*
 * Edits an instance specification's name and classifier, with a Property button and a New button
 * whose enabled states follow whether any classifier is set, and a table of its slots. The table's
 * rows come from a filtered content provider limited to the instance's visible slots; the name and
 * type columns read each slot's defining feature, and a third column shows the value. Deactivating
 * the panel disposes both providers, and update() reloads the slot table after the superclass
 * update.
 */
package app.ui.property;

import app.ComponentHolder;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;

import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import net.dalvavo.emf.edit.provider.swing.FilteredContentProvider;
import net.dalvavo.emf.edit.provider.swing.ItemProvider;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;
import net.dalvavo.golf.control.DalvavoAction;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;

public class InstanceSpecificationPanel extends StereotypePropertyPanel {
    
    private static final long serialVersionUID = 2813272768414197258L;

    private JButton propertyButton;
    private JButton newButton;
    /**
     * Created by createSlotTable; disposed and set to null by setActive(false), and assigned
     * nowhere else.
     */
    private ItemProvider itemProvider;
	private FilteredContentProvider slotProvider;
    private JTable slotTable = null;
    
    public InstanceSpecificationPanel() {
        super();
    }

    @Override
    protected void initDetails() {
        // Each field is created from its structural feature by createField, then laid out as a
        // label and component row.
        ComponentHolder nameItem = createField(UMLPackage.Literals.NAMED_ELEMENT__NAME);
        addRow(labelConstraints, fieldConstraints, localize("projectview.item.name.label"), nameItem.getComponent()); // NOI18N

        ComponentHolder baseClassItem = createField(UMLPackage.Literals.INSTANCE_SPECIFICATION__CLASSIFIER);
        addRow(labelConstraints, fieldConstraints, localize("projectview.item.base_class.label"), baseClassItem.getComponent()); // NOI18N

        propertyButton = new JButton(localize("projectview.button.property.label")); // NOI18N
        propertyButton.setToolTipText(localize("projectview.button.property_base_class.tooltip")); // NOI18N
        propertyButton.addActionListener(new DalvavoAction("OpenClassifierPropertyView")); // NOI18N
        addButton(propertyButton);
        newButton = new JButton(localize("projectview.button.new.label")); // NOI18N
        newButton.setToolTipText(localize("projectview.button.new_base_class.tooltip")); // NOI18N
        newButton.addActionListener(new DalvavoAction("OpenNewBaseClassFromPropView")); // NOI18N
        addButton(newButton);
		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(propertyButton);
		buttonPanel.add(newButton);
		addRow(labelConstraints, fieldConstraints, "", buttonPanel); // NOI18N

        addRow(labelConstraints, fieldConstraints, "projectview.item.attributes.label", null); // NOI18N
        contentPanel.add("Center", createSlotTable());
        // Runs after both buttons exist; updateButtons returns early while either is still null.
        updateButtons();
    }

    protected JComponent createSlotTable() {
    	// The adapter factory and transactional editing domain both come from the edited object,
    	// so the table works in that object's domain.
    	AdapterFactory adapterFactory = createAdapterFactory(getEditedObject());
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getEditedObject());
		
		slotProvider = new FilteredContentProvider(domain, adapterFactory);
    	// Keeps only objects reached through the instance's slot feature that are Slots and that
    	// SlotFilters reports visible.
    	slotProvider.setFilter(FeatureUtil.newBuilder()
    			.addFeature(null, UMLPackage.Literals.INSTANCE_SPECIFICATION__SLOT, 
    					o -> o instanceof Slot && SlotFilters.isVisible((Slot)o))
    			.build());
    	
    	itemProvider = new ItemProvider(domain, adapterFactory,
    			ItemSettings.DEFAULT_FILTER);
    	
    	// For the name and type columns, the accessor maps each Slot row to its defining feature,
    	// so they show that feature's name and type; all three columns start unsorted, and rows
    	// come from slotProvider with the edited object as input.
    	slotTable = TableBuilder
    			.forDomain(domain)
    			.addColumn(
    					// name
    					ColumnSpec.column(localize("projectview.table.header.name.label"), 
    							UMLPackage.Literals.NAMED_ELEMENT__NAME)
    							.withAccessor(
    									Slot.class, 
    									Slot::getDefiningFeature)
    									.withSort(SortOrder.UNSORTED))
    							.addColumn(ColumnSpec.column(localize("projectview.table.header.type.label"), 
    									UMLPackage.Literals.TYPED_ELEMENT__TYPE)
    									.withAccessor(
    											Slot.class, 
    											Slot::getDefiningFeature)
    											.withSort(SortOrder.UNSORTED))
    											.addColumn(ColumnSpec.column(localize("projectview.table.header.value.label"), 
    													ArgumentFeatureHolder.VALUE)
    													.withSort(SortOrder.UNSORTED))
    													.withContentProvider(slotProvider)
    													.withInput(getEditedObject()).build();
		return new JScrollPane(this.slotTable);
    }

    @Override
    public void setActive(boolean active) {
    	super.setActive(active);
		if(!active) {
			if(slotProvider != null) {
				slotProvider.dispose();
				slotProvider = null;
			}
			if(itemProvider != null) {
				itemProvider.dispose();
				itemProvider = null;
			}
		}
	}
    
    @Override
    protected void refresh() {
    	super.refresh();
        updateButtons();
    }

    /**
     * Exactly one button ends up enabled: with no classifier, New is on and Property off; with one
     * or more, for instance two classes, Property is on and New off.
     */
    private void updateButtons() {

        if (newButton == null || propertyButton == null) {
            return;
        }
        
        List<Classifier> baseClasses = getClassifiers2();
        if (baseClasses.isEmpty()) {
            newButton.setEnabled(true);
            propertyButton.setEnabled(false);
        } else {
            newButton.setEnabled(false);
            propertyButton.setEnabled(true);
        }
    }

    public String getTabName() {
        return localize("projectview.tab.base.label"); // NOI18N
    }

	/**
	 * Returns the first classifier, or null when none is set.
	 */
	public Classifier getBaseClassifier() {
		List<Classifier> classifiers = getClassifiers2();
		if (!classifiers.isEmpty()) {
			return classifiers.get(0);
		}
		return null;
	}
	
	/**
	 * Assumes the element is an InstanceSpecification; any other type fails the cast.
	 */
	protected List<Classifier> getClassifiers2() {
		InstanceSpecification is = (InstanceSpecification)element;
		return is.getClassifiers();
	}

	@Override
	protected boolean isSelectable(boolean active, Component component) {
		if (component == newButton) {
			return true;
		}
		if (component == propertyButton) {
			return true;
		}
		return super.isSelectable(active, component);
	}
	
	@Override
	protected boolean isOwnedBy(Object target, Object eObj) {
		if (eObj instanceof ValueSpecification) {
			ValueSpecification vs = (ValueSpecification) eObj;
			if (target instanceof InstanceSpecification) {
				InstanceSpecification root = (InstanceSpecification) target;
				if (EcoreUtil.isAncestor(root, vs)) {
					return true;
				}
			}
		}
		return super.isOwnedBy(target, eObj);
	}
	
	@Override
	protected void update() {
		super.update();
		if (slotTable != null) {
    		ElementTableModel m = (ElementTableModel) slotTable.getModel();
    		m.reload();
    	}
	}
}
