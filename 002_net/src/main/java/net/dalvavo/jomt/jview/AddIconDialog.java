/*
 * Shows one dialog at a time: getInstance builds it once and hands back the same object until
 * dispose clears the static instance. The icon grid comes from a comma-style list under the icon
 * group key in the icon resources, and user icons come from the current user icon set. Every icon
 * button reports clicks only to the caller's iconListener. The dialog itself handles the remove,
 * edit and close buttons. The user icon grid can be rebuilt in place through refreshUserIcons.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.ComponentWrapper;
import app.mindmap.ui.LookAndFeelUtil;
import app.MenuItemFactory;
import common.MessageBundle;
import app.mindmap.ui.ResourceBundleHolder;
import app.mindmap.ui.StringListUtil;
import app.UserIcon;
import app.UserIconManager;
import app.UserIconSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.dalvavo.golf.model.ListenableModel;
import net.dalvavo.golf.model.ModelListener;
import net.dalvavo.jmodel.ModelAccessor;
import net.dalvavo.jomt.jcontrol.RemoveMMIconCommand;

import org.eclipse.emf.common.notify.Notifier;

/**
 * Dialog listing the icons that can be added, including the user icons.
 */
public class AddIconDialog extends BaseDialog implements ActionListener {

	/**
	 * Serial for Serializable.
	 */
	private static final long serialVersionUID = 3062118768442695758L;
		
	/**
	 * Wraps the icon bundle; gives each label's text and icon and configures the buttons.
	 */
	private MenuItemFactory iconResources;
	/**
	 * Loaded in the constructor; a missing icon bundle stops construction with a RuntimeException.
	 */
	private MessageBundle resources;
	/** Resource key of the icon group. */	
	private String iconGroup;
	/**
	 * Decides the title, whether the user icon panel is built, whether the edit button appears,
	 * and whether refreshUserIcons does anything.
	 */
	private boolean userIconEnabled;
	
	/** A scroll pane. */
	private JScrollPane iconScrollPane;

	/** All the buttons represents all the icons. */
	private JButton[] iconButtons;
	/**
	 * Stays null when there is no current user icon set or the set is empty.
	 */
	private JButton[] userIconButtons;
	/**
	 * True after any action command the dialog does not handle itself; Close and Escape set it
	 * back to false.
	 */
	private boolean confirmed;
	
	/**
	 * Column count for both the standard and the user icon grids.
	 */
	private int iconsPerRow = 10;

	/**
	 * When set, each model notification rebuilds the user icon grid; dispose detaches it.
	 */
	private UserIconRefresher userIconRefresher;
	
	/**
	 * Receives clicks from every standard and user icon button; those commands never reach this
	 * dialog's actionPerformed.
	 */
	private ActionListener iconListener;

	private static AddIconDialog instance; 
	/**
	 * Resolved once, when the class loads, from the application's main window; it owns the user
	 * icon edit dialog whatever frame was passed in.
	 */
	protected static final JFrame editorFrame = (JFrame) 
			AppContext.instance.getWindowManager().getMainWrapper().getComponent();
	
	protected static final String EDIT_USER_ICON_COMMAND = "EditUserIcon";
	protected static final String REMOVE_MM_ICON_COMMAND = "RemoveMMIcon";

	private JPanel userIconPanel;
	
	/**
	 * Get an instance.
	 * @param frame an owner frame.
	 * @param iconGroup icon group name.
	 * @return instance of this class.
	 */
	public static AddIconDialog getInstance(JFrame frame, String iconGroup, boolean userIconEnabled, ActionListener iconListener) {
		
		// The arguments count only on the first call; later calls return the existing dialog
		// unchanged until dispose resets instance.
		if (instance == null) {
			instance = new AddIconDialog(frame, iconGroup, userIconEnabled, iconListener);
		}
		return instance;
	}

	/**
	 * Constructor.
	 * @param frame a frame.
	 * @param iconGroup icon group name.
	 */
	private AddIconDialog(JFrame frame, String iconGroup, boolean userIconEnabled, ActionListener iconListener) {
		
		super(frame, false);
		
		if (resources == null) {
			resources = ResourceBundleHolder.getIconResources();
			if (resources == null) {
				throw new RuntimeException("resource not found");
			}
		}
		
		iconResources = new MenuItemFactory(resources);

		this.iconGroup = iconGroup;
		this.userIconEnabled = userIconEnabled;
		this.iconListener = iconListener;

		// Builds all components before the close operation is set; DISPOSE_ON_CLOSE makes closing
		// the window run dispose and so reset the singleton.
		initialize(frame);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	/**
	 * Initialize components.
	 * @param frame a parent frame.
	 */
	private void initialize(JFrame frame) {
		
		if (userIconEnabled) {
			setTitle(getLocalizedString("ui.add_icon_dialog.title"));
		} else {
			setTitle(getLocalizedString("ui.add_mini_icon_dialog.title"));
		}
		Container contentPane = getContentPane();

		/** A button panel. */
		JPanel panel = createButtonBar();
		contentPane.setLayout(new BorderLayout());
		// For buttons
		contentPane.add(panel, java.awt.BorderLayout.SOUTH);
		
		iconScrollPane = new JScrollPane();	
		JPanel panel2 = createContentPanel();
		iconScrollPane.setViewportView(panel2);
		iconScrollPane.setViewport(iconScrollPane.getViewport());
		repaint();
		getContentPane().add(iconScrollPane, BorderLayout.CENTER);
		
		// Packs first so setLocationRelativeTo can center the packed size over the frame.
		pack();
		
		setLocationRelativeTo(frame);
		
		checkModelState();
	}

	private void checkModelState() {
		if (ModelAccessor.getModel() != null) {
		}
	}
	
	private void detachListener() {
		if (userIconRefresher != null) {
			userIconRefresher.detach();
		}
	}
	
	/**
	 * Closes the shown dialog, if any; dispose also clears instance.
	 */
	public static void remove() {
		if (instance != null) {
			instance.dispose();
		}
	}
	
	/**
	 * Detaches the model listener before clearing the singleton, so a closed dialog no longer
	 * rebuilds its icons on model changes.
	 */
	@Override
	public void dispose() {
		detachListener();
		instance = null;
		super.dispose();
	}

	private JPanel createContentPanel() {
		JPanel panel = new JPanel();
		JPanel iconButtonPanel = createIconButtonsPanel();
		panel.setLayout(new BorderLayout(0,0));
		panel.add(iconButtonPanel, java.awt.BorderLayout.NORTH);
		
		// User icons sit below the standard grid; they appear only when enabled.
		if (userIconEnabled) {
			JPanel userIconPanel = createUserIconPanel();
			if (userIconPanel != null) {
				panel.add(userIconPanel, java.awt.BorderLayout.CENTER);
			}
		}

		// The wrapper's default FlowLayout keeps the icon panels at their preferred size inside
		// the scroll viewport, instead of stretching them.
		JPanel owner = new JPanel();
		owner.add(panel);

		return owner;
	}
	
	private JPanel createIconButtonsPanel() {

		// Splits icon labels
		String labels = iconResources.getText(iconGroup);
		String[] iconLabels = StringListUtil.splitItems(labels);
		// The rows come from the label count so the grid matches the list, for example 23 labels
		// give 3 rows of 10.
		int rowCount = rowCount(iconLabels.length);
		JPanel panel = new JPanel(new GridLayout(rowCount, iconsPerRow));

		createIconButtons(iconLabels);

		for (int i = 0; i < iconButtons.length; i++) {
			panel.add(iconButtons[i]);
		}

		return panel;
	}
	
	/**
	 * Ceiling division: 20 items give 2 rows, 23 items give 2 + 1 = 3, and 0 items give 0.
	 */
	private int rowCount(int itemCount) {
		int rowCount = itemCount / iconsPerRow;
		if (itemCount % iconsPerRow != 0) {
			rowCount++;
		}
		return rowCount;
	}
	
	private void createIconButtons(String[] iconLabels) {
		
		// The command and tooltip of each button come from the keys "<label>.action" and
		// "<label>.tooltip"; a missing tooltip leaves none set.
		iconButtons = new JButton[iconLabels.length];
		
		for (int i = 0; i < iconLabels.length; i++) {
			
			JButton button = new JButton();
			button.addActionListener(iconListener);
			
			Icon icon = iconResources.getIcon(iconLabels[i]);
			String command = iconResources.getText(iconLabels[i] + ".action");
			String tip = iconResources.getText(iconLabels[i] + ".tooltip");
			if (tip != null) {
				button.setToolTipText(tip);
			}
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setActionCommand(command);
			
			// Under the custom look and feel the buttons get a light gray background.
			if (LookAndFeelUtil.isCustomLookAndFeel()) {
				button.setBackground(Color.LIGHT_GRAY);
			}
			iconResources.configureButton(button, null, command, icon);
			
			iconButtons[i] = button;
		}
	}
	
	public JPanel createUserIconPanel() {
		// Zero rows lets the grid grow by as many rows as the user icons need.
		userIconPanel = new JPanel(new GridLayout(0, iconsPerRow));
		refreshUserIcons();
	

		JPanel owner = new JPanel();
		owner.setLayout(new BorderLayout(0, 0));
		String title = getLocalizedString("ui.add_icon_dialog.user_icon.label");
		owner.add(new JLabel(title), java.awt.BorderLayout.NORTH);
		owner.add(userIconPanel, BorderLayout.SOUTH);

		return owner;
	}
	
	/**
	 * Clears and refills the grid, then validates it under the tree lock and repaints, so icons
	 * added or removed in the set show at once.
	 */
	private void refreshUserIcons() {
		if (!userIconEnabled) {
			return;
		}

		userIconPanel.removeAll();
		loadUserIcons();
		if (userIconButtons != null) {
			for (int i = 0; i < userIconButtons.length; i++) {
				userIconPanel.add(userIconButtons[i]);
			}
		}
		synchronized (getTreeLock()) {
			validateTree();
		}
		repaint();		
	}
	
	private void loadUserIcons() {
		// Reset first so an absent or empty set leaves no buttons from an earlier load.
		userIconButtons = null;
		
		UserIconSet set = UserIconManager.getInstance().getCurrentSet();
		if (set == null || set.getIcons().isEmpty()) {
			return;
		}
		
		// The array is sized from getIcons and filled from getIconList in list order.
		userIconButtons = new JButton[set.getIcons().size()];
		List<UserIcon> iconList = set.getIconList();
		
		int index = 0;
		for (UserIcon icon : iconList) {
			
			ImageIcon image = icon.getImage();
			
			JButton button = new JButton();
			button.addActionListener(iconListener);
			
			// The command carries the icon id, e.g. id 7 gives "*cAddMMIcon%7", so the listener
			// can tell which user icon was clicked.
			String command = "*cAddMMIcon%" + icon.getId();
			String tip = icon.getTooltip();
			if (tip != null) {
				button.setToolTipText(tip);
			}
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setActionCommand(command);
			iconResources.configureButton(button, null, command, image);
			userIconButtons[index] = button;
			index++;
		}
	}
	

	
	/**
	 * Creates a button panel for this dialog.
	 * @return a JPanel
	 */
	private JPanel createButtonBar() {

		// Remove, and Edit when enabled, share the top row; Close sits alone in the bottom row; a
		// one-column grid stacks the two rows.
		JPanel upper = new JPanel(new GridLayout(1, 0));
		upper.add(createRemoveUserIconButton());
		
		if (userIconEnabled) {
			upper.add(createEditUserIconButton());
		}
		
		JPanel lower = new JPanel(new GridLayout(1, 0));
		lower.add(createCloseButton());
				
		JPanel buttons = new JPanel(new GridLayout(0, 1));
		buttons.add(upper);
		buttons.add(lower);

		return buttons;
	}

	private Component createRemoveUserIconButton() {
		String title = getLocalizedString("ui.add_icon_dialog.button.remove_user_icon.label");
		JButton button = new JButton(title);
		button.addActionListener(this);
		button.setActionCommand(REMOVE_MM_ICON_COMMAND);
		
		return button;
	}

	private JButton createEditUserIconButton() {
		String title = getLocalizedString("ui.add_icon_dialog.button.user_icon.label");
		JButton button = new JButton(title);
		button.addActionListener(this);
		button.setActionCommand(EDIT_USER_ICON_COMMAND);
		
		return button;
	}
	
	private JButton createCloseButton() {
		String title = getLocalizedString("projectview.button.close.label");
		JButton button = new JButton(title);
		button.setActionCommand("CLOSE");
		button.addActionListener(this);
		
		return button;
	}
	
	/**
	 * Falls back to the key itself when the message is missing, so a label never shows as null.
	 */
	protected static String getLocalizedString(String key) {
		String value = ResourceBundleHolder.getMessages().getString(key);
		if (value == null) {
			return key;
		}
		return value;
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		
		if (command.equals(EDIT_USER_ICON_COMMAND)) {
			editUserIcon();
			return;
		} else if (command.equals(REMOVE_MM_ICON_COMMAND)) {
			removeUserIcon();
			return;
		} else if (command.equals("CLOSE")) {
			confirmed = false;
			dispose();
			return;
		}
		// Reached only for commands other than edit, remove and close.
		confirmed = true;
	}
	
	
	private void removeUserIcon() {
		RemoveMMIconCommand cmd = new RemoveMMIconCommand();
		// Removal runs as a command through the shared dispatcher, not directly on the model.
		net.dalvavo.golf.control.CommandDispatcher.getInstance().dispatch(cmd);		
	}

	private void editUserIcon() {
		new UserIconEditDialog(editorFrame).setVisible(true);
	}
	
	/**
	 * Rebuilds the user icon grid on any change to the model it is attached to.
	 */
	private final class UserIconRefresher implements ModelListener {
		private ListenableModel target = null;
		
		/**
		 * Registers before storing the target; detach undoes both, so a second detach does
		 * nothing.
		 */
		public void attach(ListenableModel target) {
			target.addListener(this);
			this.target = target;
		}
		
		public void detach() {
			if (target != null) {
				target.removeListener(this);
				target = null;
			}			
		}
		
		public void notifyChanged(Notifier notifier, Object feature) {
			refreshUserIcons();
		}
	}

	/**
	 * Escape acts like Close: not confirmed, and disposed.
	 */
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
			confirmed = false;
			dispose();
		}
	}
}
