/*
 * Stereotype command whose source element is the command's own element. The stereotype is picked
 * in a dialog built over the candidate list held by the parent class.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.WindowHost;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dalvavo.jomt.jview.StereotypeDialog;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

public class ApplyStereotypeFromDiagramCommand extends ApplyStereotypeCommand {
	protected Element getSourceElement() {
		return this.getElement();
	}

	public Stereotype selectStereotype() {
		WindowHost host = (WindowHost) AppContext.EDITING.getWindowManager().getHost();
		JFrame frame = (JFrame) host.getComponent();

		StereotypeDialog dialog = new StereotypeDialog(frame, this.stereotypes);
		dialog.setVisible(true);
		int result = dialog.getResult();
		// Any result other than OK returns null and leaves selectedStereotype as it was.
		if (result != JOptionPane.OK_OPTION) {
			return null;
		}
		selectedStereotype = dialog.getSelectedStereotype();

		return selectedStereotype;
	}
}
