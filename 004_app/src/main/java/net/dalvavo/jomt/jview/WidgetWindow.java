/*
 * A widget window whose calls either go to its peer taken as a WidgetPeer or, for window creation,
 * styling and the content pane, split by whether the peer is a DialogView; anything else is cast
 * to WindowView. The shorter constructors pass null content, and the first also passes no spec and
 * debug off. remove removes the view, then disposes its window.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.ui.property.DockableView;
import app.ui.ViewContext;

import java.awt.Rectangle;

import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.ContentWidget;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.RootWidget;
import net.dalvavo.golf.widget.TopLevelWidget;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetSpec;
import net.dalvavo.golf.widget.WidgetStyle;

public class WidgetWindow extends BaseWidgetWindow {

	public WidgetWindow(DockableView view) {
		this(view, (Widget) null, null, false);
	}

	public WidgetWindow(DockableView view, WidgetSpec spec, boolean debug) {
		this(view, (Widget) null, spec, debug);
	}

	public WidgetWindow(DockableView view, Widget content, WidgetSpec spec, boolean debug) {
		super(view, content, spec, debug);
	}

	public Widget createWidget(WidgetSpec spec, boolean title) {
		// Every delegating method casts the peer through getDelegate, so the peer must be a
		// WidgetPeer for them.
		return getDelegate().createWidget(spec, title);
	}

	public void dispose() {
		getDelegate().dispose();
	}

	public ContentWidget getContentWidget() {
		return getDelegate().getContentWidget();
	}

	public void pack() {
		getDelegate().pack();
	}

	public void addListener(FillStyle listener) {
		getDelegate().addListener(listener);
	}

	public Rectangle getBounds() {
		return getDelegate().getBounds();
	}

	public void setBounds(int x, int y, int width, int height) {
		getDelegate().setBounds(x, y, width, height);
	}

	public RootWidget getRootWidget() {
		return getDelegate().getRootWidget();
	}

	/**
	 * Creates the window of a window peer of 003_net (a frame or dialog window, which asks for it
	 * when it is initialized).
	 */
	public TopLevelWidget createWindow(OwnerWidget owner, boolean modal) {
		if (peer instanceof DialogView) {
			return ((DialogView) peer).createPanel(owner, modal);
		}
		// A peer that is neither a DialogView nor a WindowView fails at this cast.
		return ((WindowView) peer).createWidget(owner, modal);
	}

	public void applyStyle(WidgetStyle style) {
		// A dialog takes the style as a layout hint, while a window takes it as a listener.
		if (peer instanceof DialogView) {
			((DialogView) peer).setLayoutHint(style);
		} else {
			((WindowView) peer).addListener(style);
		}
	}

	public ContainerWidget getContentPane() {
		if (peer instanceof DialogView) {
			return ((DialogView) peer).getContentPane();
		}
		return ((WindowView) peer).getPanel();
	}

	/** Removes the view, then lets go of its window. */
	@Override
	public void remove() {
		super.remove();
		dispose();
	}

	private WidgetPeer getDelegate() {
		return (WidgetPeer) peer;
	}

	protected ViewContext getViewContext() {
		ViewContext own = createViewContext();
		// The window's own context wins; a new widget peer from the diagram panel is used only
		// when createViewContext yields null.
		return own != null ? own : AppContext.diagramPanel.createWidgetPeer();
	}
}
