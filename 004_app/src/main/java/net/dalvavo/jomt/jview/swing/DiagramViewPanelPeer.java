/*
 * Supplies the Swing side of a diagram table view: layoutContent wraps the view's table in a panel
 * that becomes the view's peer, and initModel builds and loads the DiagramModel that getModel
 * returns.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.BasePeer;
import app.ui.property.ComponentPeer;
import app.ui.property.ConfigReader;
import net.dalvavo.jmodel.DiagramModel;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;

import net.dalvavo.jomt.jview.DiagramTableView;
import net.dalvavo.jomt.jview.DiagramViewPeer;

public class DiagramViewPanelPeer extends BasePeer implements DiagramViewPeer {

	private DiagramModel model;

	public void layoutContent() {

		// Throws ClassCastException unless view is a DiagramTableView.
		DiagramTableView view = getEditorView();
		JPanel panel = new JPanel(new BorderLayout());
		ComponentPeer peer = new ComponentPeer(panel);
		panel.add("Center", view.getTable());

		this.view.setPeer(peer);
		this.view.attachPeer(peer);
	}

	private DiagramTableView getEditorView() {
		return (DiagramTableView) view;
	}

	@Override
	public void initModel(ConfigReader reader, Map data) {
		this.model = new DiagramModel(DiagramTableView.getDiagramResources());

		model.load(data);
	}

	@Override
	public DiagramModel getModel() {
		return this.model;
	}
}
