/*
 * Shows a license dialog for the two listed features until LicenseManager confirms both. Each time
 * they are not confirmed, the user is asked to set a valid license. Declining runs a QuitCommand,
 * which is forced unless the quit license is confirmed.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.FeatureFormatter;
import app.ui.property.LicenseDialog;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.LicenseFeatures;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.ProjectConstants;

public class CheckLCommand extends AbstractCommand {
	
	public void execute() {
		Frame frame = (Frame) ((app.menu.handlers.WindowHost) AppContext.EDITING.getWindowManager().getHost()).getComponent();
		List<Feature> features = Arrays.asList(new Feature[]{
			LicenseFeatures.FEATURE_ONE,
			LicenseFeatures.FEATURE_TWO
		});
		LicenseDialog dialog = new LicenseDialog(frame);
		dialog.setLocationRelativeTo(frame);
		dialog.setFeatures(features);
		// The loop's only exit here is confirmAll returning true; otherwise the dialog opens again
		// on the next pass.
		while (true) {
			dialog.setVisible(true);
			if (LicenseManager.confirmAll(features)) {
				dialog.dispose();
				break;
			}
			if (!requestValidLicense(features)) {
				confirmQuit();
			}
		}
	}

	protected void confirmQuit() {

		QuitCommand command = new QuitCommand();
		command.setForceQuit(!LicenseManager.confirm(ProjectConstants.QUIT_LICENSE));
		command.execute();
	}

	protected boolean requestValidLicense(List<Feature> features) {
		int res = ErrorReporter.showOptionDialog("app", "set_valid_license", new Object[] {
				FeatureFormatter.format(features)
		});
		// Only the OK button counts as agreeing to set a valid license.
		return res == JOptionPane.OK_OPTION;
	}

}
