/*
 * Shows the owner's view above the controller's property view in a vertical split pane, with one
 * button below that opens or closes the lower part. The divider position is the state. openView
 * moves it to the middle and closeView to the bottom. updateToggleButton swaps the visible button,
 * records opened and fires an isOpened change through the delegate. Property-change events enable
 * the open button or switch buttons when the divider crosses its maximum. A setting can hide the
 * split so the owner's view stands alone.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AbstractView;
import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.ComponentWrapper;
import net.dalvavo.jomt.jview.ErrorLogger;
import app.ui.property.SwingComponentPeer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jutil.NameUtil;
import net.dalvavo.jomt.jview.FormViewPeer;
import net.dalvavo.jomt.jview.PropertyView;
import net.dalvavo.jomt.jview.ViewDelegate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Split pane showing the owner's view above the property view, with a
 * button below to open or close the property view.
 */
public class PropertyPane extends AbstractView implements FormViewPeer {

	private static final Logger logger = LoggerFactory.getLogger(PropertyPane.class);

	private JSplitPane splitPane;
	private JPanel containerPanel;
	private JPanel buttonPanel;
	private JButton openButton = null;
	private JButton closeButton = null;
	private boolean opened = false;

	/**
	 * Build required UI components.
	 */
	@Override
	public void buildUi() {
		splitPane = new JSplitPane();
		// The delegate's owner and controller must already have Swing peers, since their
		// components are taken from them here.
		SwingComponentPeer top = (SwingComponentPeer)getViewContainer().getOwner().getPeer();
		splitPane.setTopComponent(top.getComponent());
		SwingComponentPeer bottom = (SwingComponentPeer)getViewContainer().getController().getPeer();
		splitPane.setBottomComponent(bottom.getComponent());
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerSize(5);
		// Once the pane has a height, a proportional location of 1.0 puts the divider at the
		// bottom, so the property view starts closed and the open button is shown.
		splitPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent e) {
				if (splitPane.getHeight() > 0) {
					splitPane.removeComponentListener(this);
					if (!opened) {
						splitPane.setDividerLocation(1.0);
					}
				}
			}
		});
		// Until shown the pane has no height: the owner's view takes what the window gains.
		splitPane.setResizeWeight(1.0);
		buttonPanel = new JPanel(new GridLayout());
		openButton = createOpenButton();
		buttonPanel.add(openButton);
		// Created now but added to the panel only when updateToggleButton switches to it.
		closeButton = createCloseButton();

		containerPanel = new JPanel(new BorderLayout());
		// With the hide setting on, neither the split pane nor the button panel is shown; the
		// owner's view fills the container alone.
		boolean isHide = AppSettings.instance.getBoolean("view.hide_property_view");
		if (isHide) {
			splitPane.removeAll();
			containerPanel.add(top.getComponent());
		} else {
			splitPane.setTopComponent(top.getComponent());
			containerPanel.add("Center", splitPane);
			containerPanel.add("South", buttonPanel);
		}
		// A zero minimum size lets an enclosing layout shrink this panel completely.
		containerPanel.setMinimumSize(new Dimension(0, 0));
		delegate.setPeer(new ComponentWrapper(containerPanel));
		// the pane's own component, which propertyChange repaints
		component = containerPanel;
		AppContext.diagramView.addPropertyChangeListener(this);
		// Starts disabled when property windows already exist, matching what IsPropertyWindow
		// events set later.
		openButton.setEnabled(!AppContext.diagramView.hasPropertyWindows());
	}

	private JButton createOpenButton() {
		ImageIcon openIcon = NameUtil.getIcon("open_view.png");
		JButton openButton = new JButton(openIcon);
		openButton.setToolTipText(ViewDelegate.getLocalizedText("projectview.button.open_property.label"));
		openButton.addActionListener(new OpenAction());
		return openButton;
	}

	private JButton createCloseButton() {
		ImageIcon closeIcon = NameUtil.getIcon("close_view.png");
		JButton closeButton = new JButton(closeIcon);
		closeButton.addActionListener(new CloseAction());
		closeButton.setToolTipText(ViewDelegate.getLocalizedText("projectview.button.close_property.label"));
		return closeButton;
	}

	private ViewDelegate getViewContainer() {
		return (ViewDelegate)delegate;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		if (event.getPropertyName().equals("IsPropertyWindow")) {
			// The new value is a Boolean: true disables the open button, false enables it.
			openButton.setEnabled(!((Boolean)event.getNewValue()).booleanValue());
			component.repaint();
			openButton.repaint();
		} else if (event.getPropertyName().equals("lastDividerLocation")) {
			int dividerLoc = splitPane.getDividerLocation();
			int beforeLoc = splitPane.getLastDividerLocation();
			int maxLoc = splitPane.getMaximumDividerLocation();
			// Compares the last and current divider positions to the maximum. With a maximum of
			// 400, going from 410 to 200 counts as opening and from 200 to 410 as closing. A
			// position exactly at 400 on either side matches neither branch.
			if (beforeLoc > maxLoc && dividerLoc <= maxLoc) { // open
				updateToggleButton(ViewDelegate.getLocalizedText("projectview.button.close_property.label"));
			} else if (beforeLoc < maxLoc && dividerLoc > maxLoc) { // close
				updateToggleButton(ViewDelegate.getLocalizedText("projectview.button.open_property.label"));
			}
		}
	}

	class CloseAction extends AbstractAction {
		private static final long serialVersionUID = -4562905042874440589L;

		@Override
		public void actionPerformed(final ActionEvent e) {
			closeView();
		}
	}

	@Override
	public void closeView() {
		// A proportional location of 1.0 puts the divider at the bottom, hiding the property view.
		splitPane.setDividerLocation(1.0);
		updateToggleButton(ViewDelegate.getLocalizedText("projectview.button.open_property.label"));
	}

	@Override
	public void updateToggleButton(final String text) {
		// removeAll runs first, so the panel ends up holding at most one of the two buttons.
		buttonPanel.removeAll();
		// The text is matched against the same localized labels the callers fetch, so it must come
		// from ViewDelegate.getLocalizedText.
		if (text.equals(ViewDelegate.getLocalizedText("projectview.button.open_property.label"))) {
			buttonPanel.add(openButton);
			opened = false;
			getViewContainer().fireBooleanChange("isOpened", true, false);

		} else if (text.equals(ViewDelegate.getLocalizedText("projectview.button.close_property.label"))) {
			buttonPanel.add(closeButton);
			opened = true;
			getViewContainer().fireBooleanChange("isOpened", false, true);
		} else {
			ErrorLogger.logUnreachable();
		}
		buttonPanel.doLayout();
		buttonPanel.repaint();
		splitPane.repaint();
	}

	class OpenAction extends AbstractAction {
		private static final long serialVersionUID = 2371849135380591225L;

		@Override
		public void actionPerformed(final ActionEvent e) {
			openView();
		}
	}

	/**
	 * Remove required objects.
	 */
	@Override
	public void remove() {
		// Unregisters first, since propertyChange uses openButton, which is cleared below.
		AppContext.diagramView.removePropertyChangeListener(this);
		buttonPanel = null;
		openButton = null;
		closeButton = null;
	}

	@Override
	public void openView() {
		// The divider moves to the middle either way, but the button and the opened flag change
		// only when the controller has a model to select a tab in.
		splitPane.setDividerLocation(0.5);
		PropertyView ch = getViewContainer().getController();
		if (ch != null && ch.getModel() != null) {
			ch.getModel().selectTab();
			updateToggleButton(ViewDelegate.getLocalizedText("projectview.button.close_property.label"));
		}
	}

	@Override
	public void updateUI() {
		// Both buttons are updated directly because the one not in buttonPanel is outside the
		// component tree and would otherwise keep the old look and feel.
		SwingUtilities.updateComponentTreeUI(openButton);
		SwingUtilities.updateComponentTreeUI(closeButton);
	}

	@Override
	public boolean isOpened() {
		return opened;
	}

	public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
		// Listeners are held by the delegate, the same object that updateToggleButton fires
		// isOpened through.
		getViewContainer().addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(
			final PropertyChangeListener listener) {
		getViewContainer().removePropertyChangeListener(listener);
	}

}
