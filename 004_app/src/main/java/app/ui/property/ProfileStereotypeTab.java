/*
 * Builds a property tab for managing the UML profiles imported by the first Model in the project's
 * resource set, and the stereotypes each profile owns. A combo box lists those profiles. Selecting
 * one points the stereotype table (name and icon columns) at it, updates the URI label and enables
 * buttons according to ProfileUriChecker. Add, delete and edit act on stereotypes of the selected
 * profile, while import and delete-profile act on profiles. Deletions run as a CommandJob on the
 * transactional editing domain; additions and edits go through EditStereotypeDefinitionCommand.
 * refreshContents reloads the profile list, and deactivation releases the table support and
 * content provider.
 */
package app.ui.property;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;

import net.dalvavo.emf.edit.provider.swing.CompositeIcon;
import app.menu.handlers.ElementContentProvider;
import net.dalvavo.emf.edit.provider.swing.ElementTableModel;
import net.dalvavo.emf.edit.provider.swing.TableSupport;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.widget.ScalableImage;
import net.dalvavo.golf.widget.TableCellLabelProvider;
import net.dalvavo.jomt.jcontrol.EditStereotypeDefinitionCommand;
import net.dalvavo.jomt.jview.FormLayout;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.ProjectManager;
import net.dalvavo.ui.provider.TabProvider;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Image;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;
import app.menu.handlers.CommandJob;
import app.menu.handlers.ColumnBuilder;
import app.menu.handlers.AdapterFactories;
import app.mindmap.ui.LookAndFeelUtil;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.emf.edit.provider.swing.TableBuilder;

public class ProfileStereotypeTab extends BasePanel implements
		TabProvider {

	private static final long serialVersionUID = 2795997517934966247L;

	protected TransactionalEditingDomain editingDomain;

	protected ElementContentProvider elementTreeView;

	protected JTable table;

	protected JButton importButton;

	protected JButton deleteProfileButton;

	protected JPanel centerPanel;

	protected JComboBox<Profile> profileComboBox;

	protected JLabel uriLabel = null;

	protected JButton addButton;

	protected JButton removeButton;

	protected JButton editButton;

	/**
	 * The selection panel must be built first, because createTablePanel and createButtonPanel both
	 * read profileComboBox, which it creates. The table's mouse listener uses editButton, which
	 * exists only after createButtonPanel, but the listener runs only on a later click.
	 */
	@Override
	protected void initPanel() {
		JPanel tmpPanel = new JPanel(new BorderLayout());
		JPanel selectionPanel = createProfileSelectionPanel();
		tmpPanel.add(selectionPanel, BorderLayout.NORTH);

		centerPanel = createTablePanel();
		tmpPanel.add(centerPanel, BorderLayout.CENTER);

		JPanel buttonPanel = createButtonPanel();
		tmpPanel.add(buttonPanel, BorderLayout.SOUTH);

		add(tmpPanel);
	}

	public String getTabName() {
		return getMessage("projectview.tab.profile_stereotype.label");
	}

	protected JPanel createTablePanel() {
        // The content provider keeps only Stereotype instances under the owned-element feature, so
        // the table lists the selected profile's stereotypes and nothing else.
        TransactionalEditingDomain editingDomain = getEditingDomain();
        AdapterFactory adapterFactory = AdapterFactories.getAdapterFactory(editingDomain);
        this.elementTreeView = new ElementContentProvider(editingDomain, adapterFactory);
        this.elementTreeView.setFilter(FeatureUtil.newFilter().add(null,
                        UMLPackage.Literals.ELEMENT__OWNED_ELEMENT,
                        Stereotype.class::isInstance).build());

        // The combo box is still empty at this point, so the input starts as null;
        // updateForProfile later sets the chosen profile. Rows are sorted by name in ascending
        // order.
        table = TableBuilder.forDomain(editingDomain)
                .adapterFactory(adapterFactory)
                .contentProvider(elementTreeView)
                .addColumn(ColumnBuilder.of(getMessage("projectview.table.header.stereotype.label"), UMLPackage.Literals.NAMED_ELEMENT__NAME)
                        .sortOrder(SortOrder.ASCENDING)
                        .sortPriority(0))
                .addColumn(ColumnBuilder.of(getMessage("projectview.table.header.icon.label"),
                        new StereotypeIconProvider()))
                .input(profileComboBox.getSelectedItem())
                .build();

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setShowGrid(true);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // A double click edits the first selected stereotype. Focus moves to the edit
                // button first, so it leaves the table.
                if (e.getClickCount() == 2) {
                    editButton.requestFocus();
                    editStereotype();
                    e.consume();
                }
            }
        });
		JPanel panel = new JPanel(new BorderLayout());
		uriLabel = new JLabel(Messages.property_view_table_header_profile_uri_label);
		JPanel tablePanel = new JPanel(new BorderLayout());
		JLabel tableHeader = new JLabel(Messages.property_view_tab_stereotypes_label);
		JScrollPane tableScrollPanel = new JScrollPane(table);
		tablePanel.add(tableHeader, BorderLayout.NORTH);
		tablePanel.add(tableScrollPanel, BorderLayout.CENTER);
		panel.add(uriLabel, BorderLayout.NORTH);
		panel.add(tablePanel, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Returns the editingDomain field when it is set; otherwise returns the domain of the
	 * registry's project editing context. Every command in this tab goes through this domain.
	 */
	private TransactionalEditingDomain getEditingDomain() {
		if (editingDomain != null) {
			return editingDomain;
		}

		return (TransactionalEditingDomain) AppRegistry.instance
				.getProjectAccessor().editingContext.getDomain();
	}

	/**
	 * Takes the first Model among the project contents of the resource set, or null when there is
	 * none. isEnabled uses that null to disable the tab.
	 */
	private Model getUmlModel() {
		ResourceSet resourceSet = getEditingDomain().getResourceSet();
		Model model = Iterables.getFirst(ProjectElements.filter(ProjectManager.getContents(resourceSet), Model.class), null);
		return model;
	}

	/**
	 * Supplies the icon column: no text and no foreground, an icon built from the stereotype's
	 * images, and a light gray background under a dark look and feel.
	 */
	private class StereotypeIconProvider extends TableCellLabelProvider
			implements IconProvider, ColorProvider {

		/**
		 * Each UML Image that resolves to a picture is scaled so its height becomes
		 * IconCache.scaled(16). The Math.max guard keeps a zero height from dividing by zero. For
		 * a 32-pixel-high image and a scaled(16) of 16, the scale is 0.5. Images that do not
		 * resolve are skipped. Null is returned when the element is not a Stereotype or when no
		 * image resolves.
		 */
		public Icon getIcon(Object element) {
			if (element instanceof Stereotype) {
				List<ImageIcon> icons = new ArrayList<ImageIcon>();
				Stereotype stereotype = (Stereotype) element;
				for (Iterator iterator = stereotype.getIcons().iterator(); iterator.hasNext();) {
					Image umlImage = (Image) iterator.next();
					ScalableImage image = ImageWidgetLookup.of(umlImage).resolve();
					if (image != null) {
						double scale = (double)IconCache.scaled(16) / Math.max(image.getHeight(), 1);
						icons.add(new ScaledIcon(image.getImage(), scale));
					}
				}
				if (!icons.isEmpty()) {
					int maxH = maxIconHeight(icons);
					int offsetX = 0;

					CompositeIcon.Builder builder = CompositeIcon.builder();

					// icons are laid out side by side, vertically centered
					for (ImageIcon img : icons) {
						// With a tallest icon of 16 and this icon at 12, the y offset is round(4 *
						// 0.5) = 2. x advances by each icon's width, so widths 16 and 12 put the
						// second icon at x = 16.
						builder.add(img, offsetX, centerOffset(maxH, img.getIconHeight(), 0.5F));
						offsetX += img.getIconWidth();
					}

					return builder.build();
				}
			}
			return null;
		}

		private int centerOffset(int maxSize, int childSize, float alignment) {
		    return Math.round((maxSize - childSize) * alignment);
		}

		/**
		 * Returns 0 for an empty list; getIcon calls it only when at least one icon exists.
		 */
		public int maxIconHeight(List<ImageIcon> icons)
		{
		  int maxHeight = 0;
		  for(ImageIcon groupIcon : icons)
		  {
		    maxHeight = Math.max(maxHeight, groupIcon.getIconHeight());
		  }
		  return maxHeight;
		}

		public String getText(Object element) {
			return null;
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (LookAndFeelUtil.isDark()) {
				return Color.LIGHT_GRAY;
			}

			return null;
		}
	}

	/**
	 * The three stereotype buttons start enabled only if the selected item is an editable Profile.
	 * Because the combo box is still empty when initPanel calls this method, they start disabled
	 * until updateForProfile runs.
	 */
	@SuppressWarnings("serial")
	protected JPanel createButtonPanel() {
		addButton = createIconButton("add.png", getMessage("projectview.button.add.label"));
		addButton.addActionListener((ActionEvent e) -> addStereotype());

		removeButton = createIconButton("delete.png",
				getMessage("projectview.button.delete.label"));
		removeButton.addActionListener((ActionEvent e) ->deleteSelectedStereotypes());

		editButton = createIconButton("edit.png", getMessage("projectview.button.edit.label"));
		editButton.addActionListener((ActionEvent e) -> editStereotype());

		JPanel panel = new JPanel(new GridLayout(0, 1));

		JPanel buttonPanel = new JPanel(new GridLayout(1, 0));
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(editButton);

		panel.add(buttonPanel);

		Object selectedItem = profileComboBox.getSelectedItem();
		boolean isEnable = selectedItem instanceof Profile && ProfileUriChecker.isEditable((Profile) selectedItem);
		if (isEnable) {
			addButton.setEnabled(true);
			removeButton.setEnabled(true);
			editButton.setEnabled(true);
		} else {
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
			editButton.setEnabled(false);
		}

		return panel;
	}

	@SuppressWarnings("serial")
	private void editStereotype() {

        @SuppressWarnings("rawtypes")
		Iterable selectedItems = ObjectTableModel.getSelectedObjects(table);
        for (Object object : selectedItems) {
            if (object instanceof Stereotype) {
                EditStereotypeDefinitionCommand createTemplateParameterFromPropViewCommand = new EditStereotypeDefinitionCommand();
                createTemplateParameterFromPropViewCommand.setElement(getUmlModel());
                createTemplateParameterFromPropViewCommand.setStereotype((Stereotype) object);
                CommandController.getInstance().execute(createTemplateParameterFromPropViewCommand);
                break;
            }
        }
	}

	/**
	 * Loads the icon from the plugin image folder through the shared IconCache. The label text is
	 * used only as the tool tip.
	 */
	private JButton createIconButton(String iconName, String tip) {
		String location = "platform:/plugin/net.dalvavo.ui/net/dalvavo/ui/images/";
		String uri = location + iconName;
		Icon icon = IconCache.shared.getIcon(URI.createURI(uri));
		JButton button = new JButton(icon);
		button.setToolTipText(tip);
		button.setFocusPainted(false);
		return button;
	}

	/**
	 * Shows a Profile by its name and falls back to the default text for anything else.
	 */
	private class ProfileLabelProvider extends DefaultLabelProvider {

		@Override
		public String getText(Object element) {
			if (element instanceof Profile) {
				return ((Profile) element).getName();
			}
			return super.getText(element);
		}

	}

	@SuppressWarnings("serial")
	protected JPanel createProfileSelectionPanel() {
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout();
		panel.setLayout(layout);

		JPanel importEditPanel = new JPanel(new GridLayout(1, 0));
		JLabel importLabel = new JLabel(Messages.property_view_tab_profile_label);
		importButton = new JButton(Messages.button_import_label);
		applyStyle(importButton);
		deleteProfileButton = new JButton(Messages.button_delete_label);
		applyStyle(deleteProfileButton);

		importButton.addActionListener((ActionEvent e) -> importProfile());

		deleteProfileButton.addActionListener((ActionEvent e) -> deleteProfile());
		importEditPanel.add(importButton);
		importEditPanel.add(deleteProfileButton);

		applyStyle(importLabel);
		layout.addComponents(panel, importLabel, importEditPanel);

		profileComboBox = new JComboBox<Profile>();
		profileComboBox.setRenderer(new LabelListCellRenderer(new ProfileLabelProvider()));
		// Swing fires DESELECTED for the old item before SELECTED for the new one. A change
		// therefore first clears the table input and then sets it to the new profile.
		profileComboBox.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				Object item = e.getItem();
				int stateChange = e.getStateChange();
				if (item instanceof Profile && stateChange == ItemEvent.SELECTED) {
					updateForProfile(item);
				} else if (item instanceof Profile && stateChange == ItemEvent.DESELECTED) {
					// If the deselected profile is the only entry, no other selection can follow,
					// so the panel switches to its no-profile state.
					if( profileComboBox.getItemCount() == 1
							&& profileComboBox.getItemAt(0) == item) {
						updateForProfile(null);
					}
					if (table != null) {
						ElementTableModel model = (ElementTableModel) table.getModel();
						model.setInput(null);
						model.refresh();
					}
				}
			}
		});
		JLabel selectionLabel = new JLabel(Messages.property_view_tab_profile_selection_label);
		applyStyle(profileComboBox);
		layout.addComponents(panel, selectionLabel, profileComboBox);
		return panel;
	}

	private void importProfile() {
		new DalvavoAction("ImportProfile").actionPerformed(new ActionEvent(this, 0, null));
	}

	/**
	 * For a non-null profile: import and delete-profile are enabled, the URI is shown, and the
	 * table input is set and refreshed. Add and remove follow ProfileUriChecker.isEditable, while
	 * edit stays enabled. Otherwise delete-profile, remove and edit are disabled, import and add
	 * stay enabled, and the URI text ends at the colon.
	 */
	protected void updateForProfile(Object object) {
		if (object instanceof Profile && null != object) {
			Profile profile = (Profile) object;
			importButton.setEnabled(true);
			deleteProfileButton.setEnabled(true);
			uriLabel.setText(Messages.property_view_table_header_profile_uri_label + ":" + profile.getURI());

			if (table != null) {
				ElementTableModel model = (ElementTableModel) table.getModel();
				model.setInput(object);
				model.refresh();
				table.setEnabled(true);
			}

			boolean isEnable = ProfileUriChecker.isEditable(profile);
			addButton.setEnabled(isEnable);
			removeButton.setEnabled(isEnable);
			editButton.setEnabled(true);

		} else {
			importButton.setEnabled(true);
			deleteProfileButton.setEnabled(false);
			uriLabel.setText(Messages.property_view_table_header_profile_uri_label + ":");
			addButton.setEnabled(true);
			removeButton.setEnabled(false);
			editButton.setEnabled(false);
		}
	}

	@Override
	protected boolean canEdit(Object context, Object object) {
		if(!isEnabled()){
			return false;
		}

		if (context instanceof Project && object instanceof Profile) {
			return true;
		}

		boolean stereotypable = object instanceof Stereotype || object instanceof Image;
		if (stereotypable && profileComboBox != null) {
            Object selectedItem = profileComboBox.getSelectedItem();
            if (selectedItem instanceof Profile) {
                Profile profile = (Profile) selectedItem;
                if (EcoreUtil.isAncestor(profile, (Element) object)) {
                    return true;
                }
            }
		}

		return super.canEdit(context, object);
	}

	@Override
	public void refreshContents() {
        super.refreshContents();
        if (profileComboBox != null) {
            List<Profile> profiles = getProfiles();
            List<Profile> comboProfiles = new ArrayList<Profile>();
            ComboBoxModel<Profile> model = profileComboBox.getModel();
            for (int i = 0, size = model.getSize(); i < size; i++) {
                Profile element = model.getElementAt(i);
                comboProfiles.add(element);
            }
            if (!Objects.equals(comboProfiles, profiles)) {
                DefaultComboBoxModel<Profile> model2 = new DefaultComboBoxModel<Profile>(profiles.toArray(new Profile[profiles.size()]));
                profileComboBox.setModel(model2);
                int count = profileComboBox.getItemCount();
                if (count > 0) {
                    profileComboBox.setSelectedIndex(count - 1);
                }
            }

            this.updateForProfile(profileComboBox.getSelectedItem());
            revalidateView();
        }
    }

    /**
     * Keeps the Profile instances among the elements the UML model imports, in the order
     * ModelAccess returns them.
     */
    protected List<Profile> getProfiles() {
        List<Profile> list =  Lists
            .newArrayList(Iterables.filter(ModelAccess.of(getUmlModel()).getImportedElements(), Profile.class));
        return list;
    }

	/**
	 * Does nothing without a selection. The delete command is only scheduled, while the entry
	 * leaves the combo box at once, so the list shrinks before the job has run.
	 */
	private void deleteProfile() {
		Object selectedItem = profileComboBox.getSelectedItem();
		if(selectedItem == null) {
			return;
		}
		Profile entity = (Profile) selectedItem;
		TransactionalEditingDomain editingDomain = getEditingDomain();
		Command command = CommandFactory.createDeleteCommand(editingDomain, Collections.singletonList(entity));
		CommandJob job = new CommandJob(editingDomain, command);
		job.schedule();
		profileComboBox.removeItem(entity);
	}

	/**
	 * Needs a selected profile and at least one selected row. All selected rows are deleted in a
	 * single command.
	 */
	private void deleteSelectedStereotypes() {
		if(profileComboBox.getSelectedItem() == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		List<Object> list = Lists.newArrayList(ObjectTableModel.getSelectedObjects(table));
		if(list.isEmpty()) {
			return;
		}
		TransactionalEditingDomain editingDomain = getEditingDomain();
		Command command = CommandFactory.createDeleteCommand(editingDomain, list);
		CommandJob job = new CommandJob(editingDomain, command);
		job.schedule();
	}

	/**
	 * Opens the same editor as editStereotype against the UML model, but with no stereotype set.
	 */
	private void addStereotype() {
		EditStereotypeDefinitionCommand addElementCommand = new EditStereotypeDefinitionCommand();
		addElementCommand.setElement(getUmlModel());
		addElementCommand.setStereotype(null);
		CommandController.getInstance().execute(addElementCommand);
	}

	/**
	 * Releases resources: the table's support and the content provider are disposed, and the
	 * provider reference is cleared. Unlike AbstractTableTab, the table field is kept.
	 */
	@Override
	public void onActiveChanged(boolean active) {
		super.onActiveChanged(active);
		if(!active) {
			if(table != null) {
				TableSupport.dispose(table);
			}
			if(elementTreeView != null) {
				elementTreeView.dispose();
				elementTreeView = null;
			}
		}
	}

	/**
	 * The tab serves as its own property view.
	 */
	public BaseViewFactory getPropertyView() {
		return this;
	}

	/**
	 * Without a UML model the tab reports itself disabled regardless of the base class, which also
	 * makes canEdit return false.
	 */
	@Override
	public boolean isEnabled() {
		if(getUmlModel() == null) {
			return false;
		}
		return super.isEnabled();
	}

}
