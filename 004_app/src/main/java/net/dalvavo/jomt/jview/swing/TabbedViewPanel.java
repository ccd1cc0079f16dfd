/*
 * Hosts dockable views as the tabs of one JTabbedPane and tells them which one is showing. init
 * must run first: it creates the pane, makes it the view's peer and registers this object as the
 * pane's change listener. Tabs are matched to views through the component each view's peer holds,
 * so every peer must be a ComponentHolder2. On each tab change, the shown view gets onSelected and
 * every other view of the container gets onDeselected.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.BasePeer;
import app.ui.property.ComponentHolder2;
import net.dalvavo.jomt.jview.swing.ContentPanel;
import app.ui.property.DockableView;
import app.ui.property.WrappedComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.jomt.jview.ExtraViewContainer;
import net.dalvavo.jomt.jview.TabbedViewPeer;

public class TabbedViewPanel extends BasePeer implements ChangeListener,
		TabbedViewPeer {

	private JTabbedPane tabPane;

	private JSplitPane splitPane;

	public ComponentWidget getSplitWidget() {
		return new ContentPanel(splitPane);
	}

	@Override
	public void init() {

		tabPane = new JTabbedPane();
		tabPane.setName("extraViewTabPane");
		tabPane.setPreferredSize(new Dimension(700, 200));

		WrappedComponent peer = new WrappedComponent(tabPane);
		view.setPeer(peer);

		tabPane.addChangeListener(this);
	}

	@Override
	public void addView(DockableView dockableView) {

		tabPane.setOpaque(false);

		String title = dockableView.getTitle();
		Icon icon = null;
		Component component = ((ComponentHolder2) dockableView.getPeer())
				.getComponent();
		String tip = dockableView.getTooltip();

		// Tabs get no icon; the title and tooltip come from the dockable view.
		tabPane.addTab(title, icon, component, tip);
	}

	@Override
	public void removeView(DockableView dockableView) {
		tabPane.remove(((ComponentHolder2) dockableView.getPeer()).getComponent());
	}

	@Override
	public void selectView(DockableView dockableView) {
		Component component = ((ComponentHolder2) dockableView.getPeer())
				.getComponent();
		tabPane.setSelectedComponent(component);
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		ExtraViewContainer container = (ExtraViewContainer) view;
		// No view is notified when the selected index is -1, as after the last tab is removed, or
		// when no view owns the tab's component.
		DockableView selected = findViewAt(tabPane.getSelectedIndex());
		if (selected == null) {
			return;
		}

		List children = container.getDockableViews();
		for (int i = 0; i < children.size(); i++) {
			DockableView childView = (DockableView) children.get(i);
			if (childView == selected) {
				childView.onSelected();
			}
			else {
				childView.onDeselected();
			}
		}
	}

	private DockableView findViewAt(int index) {
		if (index < 0) {
			return null;
		}

		// Matches by component identity and returns the first view whose peer holds the tab's
		// component.
		Component component = tabPane.getComponentAt(index);

		List children = ((ExtraViewContainer) view).getDockableViews();
		for (int i = 0; i < children.size(); i++) {
			DockableView child = (DockableView) children.get(i);
			if (((ComponentHolder2) child.getPeer()).getComponent() == component) {
				return child;
			}
		}

		return null;
	}
}
