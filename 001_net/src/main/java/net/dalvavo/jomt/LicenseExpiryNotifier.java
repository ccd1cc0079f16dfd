package net.dalvavo.jomt;

import app.ui.property.AppContext;
import app.menu.handlers.LicenseEventHub;
import app.menu.handlers.LicenseEventHub.LicenseEvent;
import app.menu.handlers.LicenseEventHub.LicenseEventListener;
import app.menu.handlers.Messages;
import app.menu.handlers.ObserverRegistry;
import app.menu.handlers.ValidThroughFormatter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.time.LocalDate;
import java.time.temporal.Temporal;
import java.util.List;

import javax.swing.SwingUtilities;

import net.dalvavo.core.product.License;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up the required {@link LicenseEventListener}s so as to check for
 * license expiry dates and display an alert to the user when required, based
 * upon configurable preference settings.
 */
public class LicenseExpiryNotifier implements LicenseEventListener, PropertyChangeListener {
	
	private static final Logger logger = LoggerFactory.getLogger(LicenseExpiryNotifier.class);

	/**
	 * Call to have the notification listeners setup.
	 */
	static public void register () {
		
		LicenseExpiryNotifier instance = new LicenseExpiryNotifier();
		
		// Notify the user when their licenses are about to expire
		LicenseManager.addPropertyChangeListener("active", instance);
		
		if (LicenseManager.isActive()) {
			// The listener only hears later changes of "active", so a manager that is already
			// active is handled once here.
			instance.propertyChange(null);
		}
	}
	

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (LicenseManager.isActive()) {
			for (LicenseEventHub eventHub : (List<LicenseEventHub>) (List) ObserverRegistry.getLicenseEventHubs()) {
				eventHub.addListener(this);
			}
			Temporal date = findValidThrough(LicenseManager.getLicenses());
			if (date != null) {
				// An expiry date takes precedence; the evaluation message is only considered when
				// no production license has one. Both dialogs are posted to the Swing event
				// thread.
				SwingUtilities.invokeLater(() -> { showExpiryAlert(LocalDate.from(date)); });
			} else {
				License provisionalLicense = findProvisionalLicense(LicenseManager.getLicenses());
				if (provisionalLicense != null) {
					SwingUtilities.invokeLater(() -> { showEvaluationMessage(provisionalLicense); });
				}
			}
		}
	}
	
	

	@Override
	public void handleEvent(LicenseEvent event) {
		// NO OP
	}

	@Override
	public void handleChange(LicenseEvent event) {
		// The flags are only cleared when the new licenses carry a production expiry date.
		if (null != findValidThrough(event.getSource().getLicenses())) {
			// A new set of licenses has been applied so
			// clear all the "disable" flags so we can show
			// the alerts again, if necessary.
			//
			clearAlerts();
		}
	}
	
	
	/**
	 * Returns the date of the first non-floating production license that has VALID_THROUGH and a
	 * date, or null when none does.
	 */
	protected Temporal findValidThrough(Iterable<? extends License> licenses) {
		for (License license : licenses) {
			if (!license.isFloating() && license.getType() == License.Type.PRODUCTION) {
				if (license.getFeatures().contains(LicenseFeatures.VALID_THROUGH)) {
					Temporal date = license.getValidThrough();
					if (date != null) {
						return date;
					}
				}
			}
		}
		
		return null;
	}
	
	
	/** This is the threshold (in days) used to show warnings for expiring
	 * non-floating licenses.
	 */
	private static final int EXPIRE_WARNING_DURATION = 9*7; // 9 weeks

	protected void showExpiryAlert(LocalDate date) {
		LocalDate now = LocalDate.now();
		
		// Worked example: an expiry 10 days away first matches at i = 10. That is in the 7..13
		// band, so the "license.alert.1.week" flag is used and the dialog reports 10 days. A date
		// already past matches at i = 0. A date 63 or more days away never matches, so no alert is
		// shown.
		for (int i = 0; i < EXPIRE_WARNING_DURATION; i ++) {
			LocalDate currentDate = now.plusDays(i);
			// Each band has its own one-shot flag, so each band shows at most one alert until
			// clearAlerts removes the flags. The break stops at the first matching day.
			if (currentDate.isAfter(date) || currentDate.equals(date)) {
				boolean isEnabled = isAlertEnabled("license.alert.show");

				if (0 == i) {
					boolean isDayOfExpiryEnabled = isAlertEnabled("license.alert.day." + i);

					if (isEnabled && isDayOfExpiryEnabled) {
						// it's today!
						showAlert("license.alert.today.message", i);
						// never show again
						setAlertEnabled("license.alert.day." +i, false);
					}

				} 
				//Show every single day for the first week
				else if (1 <= i && i < 7) {     
					boolean isDayEnabled = isAlertEnabled("license.alert.day." + i);

					if (isEnabled && isDayEnabled) {
						// number of days till expiry
						showAlert("license.alert.day.message", i);
						// never show again
						setAlertEnabled("license.alert.day." + i, false);
					}
				} 
				// Show every week for the next three weeks
				else if (7 <= i && i < 14) {    
					boolean isDayEnabled = isAlertEnabled("license.alert.1.week");

					if (isEnabled && isDayEnabled) {
						// number of days till expiry
						showAlert("license.alert.day.message", i);
						// never show again
						setAlertEnabled("license.alert.1.week", false);
					}
				}
				else if (14 <= i && i < 21) {    
					boolean isDayEnabled = isAlertEnabled("license.alert.2.week");

					if (isEnabled && isDayEnabled) {
						// number of days till expiry
						showAlert("license.alert.day.message", i);
						// never show again
						setAlertEnabled("license.alert.2.week", false);
					}
				}
				else if (21 <= i && i < 31) {   
					boolean isDayEnabled = isAlertEnabled("license.alert.3.week");

					if (isEnabled && isDayEnabled) {
						// number of days till expiry
						showAlert("license.alert.day.message", i);
						// never show again
						setAlertEnabled("license.alert.3.week", false);
					}
				}
				// Show every month after a month
				else if (31 <= i && i < 61) {
					boolean isDayEnabled = isAlertEnabled("license.alert.1.month");

					if (isEnabled && isDayEnabled) {
						// number of days till expiry
						showAlert("license.alert.day.message", i);
						// never show again
						setAlertEnabled("license.alert.1.month", false);
					}
				} else {
					boolean isDayEnabled = isAlertEnabled("license.alert.2.month");

					if (isEnabled && isDayEnabled) {
						// number of days till expiry
						showAlert("license.alert.day.message", i);
						// never show again
						setAlertEnabled("license.alert.2.month", false);
					}
				}
				break;
			}
		}
	}

	protected void showAlert(String messageKey, int numberOfDays) {
		if (AppContext.isHeadless()) {
			// Headless runs only log, so the master flag is never turned off here, though the
			// caller still clears the band flag.
			logDebug("app", messageKey, numberOfDays);
		} else {
			int answer = ErrorReporter.showDialog("app", messageKey, new Object[] {numberOfDays});
			// any answer but the first option turns the alerts off
			if (0 != answer) {
				setAlertEnabled("license.alert.show", false);
			}
		}
	}

	
	/**
	 * Returns the first provisional license that has VALID_THROUGH and a date, or null.
	 */
	protected License findProvisionalLicense(Iterable<? extends License> licenses) {
		for (License license : licenses) {
			if (license.isProvisional()) {
				if (license.hasFeature(LicenseFeatures.VALID_THROUGH) && license.getValidThrough() != null) {
					return license;
				}
			}
		}
		return null;
	}

	protected void showEvaluationMessage(License license) {
		String productName = license.getProduct().getDisplayName();
		String expirationDate = new ValidThroughFormatter().getText(license.getValidThrough());
		ErrorReporter.showMessage("app", "license_evaluation_term.message", new Object[] {expirationDate, productName});
	}


	void logDebug(String propertyFileNamePrefix, String key, int value) {
		String message = ErrorReporter.formatMessage(propertyFileNamePrefix, key, new Object[] {value});
		logger.debug(message);
	}
	
	boolean isAlertEnabled(String key) {
		return Messages.settings.getBoolean(key);
	}

	void setAlertEnabled(String key, boolean b) {
		Messages.settings.setBoolean(key, b);
	}
	
	
	private void clearAlerts() {
		// This list must hold every flag key used in showExpiryAlert. A key left out would stay
		// disabled after a license change.
		for (String key : new String[] { "license.alert.show", 
				"license.alert.day.0", "license.alert.day.1",
				"license.alert.day.2", "license.alert.day.3",
				"license.alert.day.4", "license.alert.day.5",
				"license.alert.day.6", "license.alert.1.week",
				"license.alert.2.week", "license.alert.3.week",
				"license.alert.1.month", "license.alert.2.month"}) 
		{
			Messages.settings.setProperty(key, null);
		}
	}
}
