/*
 * Holds the localized texts for the licence dialog and licence registration as public static
 * String fields, following the Eclipse NLS pattern, where each field name matches a message key.
 * The static initializer hands the bundle name and this class to NlsInitializer, so the fields are
 * filled when the class is first initialized, for instance on LicenseDialog's first read.
 */
package app.ui.property;

import org.eclipse.osgi.util.NLS;

public class LicenseMessages extends NLS {

	/**
	 * Base name of the message bundle whose keys must match the field names below.
	 */
	private static final String bundleName = "net.dalvavo.ui.product.messages"; //$NON-NLS-1$

	static {
		// Runs once, at class initialization; renaming a field therefore requires renaming its key
		// in the bundle.
		NlsInitializer.initializeMessages(bundleName, LicenseMessages.class, "net.dalvavo.ui.product");
	}

	/**
	 * Titles of the dialog and its titled borders, plus the header above the extra-action buttons.
	 */
	public static String LicenseDialog_title_label;
	public static String LicenseDialog_products_label;
	public static String LicenseDialog_licences_label;
	public static String LicenseDialog_attention_label;

	public static String LicenseDialog_product_name_label;
	public static String LicenseDialog_product_version_label;
	public static String LicenseDialog_product_release_label;

	/**
	 * The web_top group includes the address that createButtonPanel passes as the action command.
	 */
	public static String LicenseDialog_web_top_label;
	public static String LicenseDialog_web_top_tooltip;
	public static String LicenseDialog_web_top_url;
	public static String LicenseDialog_web_register_label;
	public static String LicenseDialog_web_register_tooltip;
	public static String LicenseDialog_web_buy_label;
	public static String LicenseDialog_web_buy_tooltip;
	/**
	 * Texts for registering user and floating licences, including server, roaming and check-in or
	 * check-out controls.
	 */
	public static String RegisterLicense_userLicense_label;
	public static String RegisterLicense_userLicense_tooltip;
	public static String RegisterLicense_userLicense_fileChooser_tooltip;
	public static String RegisterLicense_userLicense_fileChooser_button_label;
	public static String RegisterLicense_userLicense_fileChooser_button_tooltip;
	public static String RegisterLicense_floatingLicense_title;
	public static String RegisterLicense_floatingLicense_label;
	public static String RegisterLicense_floatingLicense_tooltip;
	public static String RegisterLicense_floatingLicense_serverName_label;
	public static String RegisterLicense_floatingLicense_serverPort_label;
	public static String RegisterLicense_floatingLicense_useFloating_label;
	public static String RegisterLicense_floatingLicense_useRoaming_label;
	public static String RegisterLicense_floatingLicense_checkin_label;
	public static String RegisterLicense_floatingLicense_checkout_label;
	public static String RegisterLicense_floatingLicense_roam_label;
	public static String RegisterLicense_floatingLicense_roamingDay_label;
	public static String RegisterLicense_floatingLicense_return_label;
	public static String RegisterLicense_floatingLicense_configOnly_label;

	public static String LicenseDialog_license_identifier_label;
	public static String LicenseDialog_license_identifier_null_label;
	public static String LicenseDialog_license_licensee_label;
	public static String LicenseDialog_license_organizationName_label;
	public static String LicenseDialog_license_productName_label;
	public static String LicenseDialog_license_version_label;
	public static String LicenseDialog_license_supportPeriod_label;
	public static String LicenseDialog_license_supportThrough_label;
	public static String LicenseDialog_license_validPeriod_label;
	public static String LicenseDialog_license_validThrough_label;
	public static String LicenseDialog_licence_noLicense_label;
	public static String LicenseDialog_license_attention_label;
	public static String LicenseDialog_license_attention_evaluation_label;
	public static String LicenseDialog_license_attention_faculty_label;
	public static String LicenseDialog_license_floating_expiration_label;
	/**
	 * Has a placeholder that LicenseDialog fills with the expiry text through NLS.bind.
	 */
	public static String LicenseDialog_license_floating_roaming_label;
	public static String LicenseDialog_temporal_perpetual_label;
	public static String LicenseDialog_license_floating_applied_label;
	public static String LicenseDialog_licence_futureLicense_explanation_label;
	public static String LicenseDialog_licence_futureLicense_title_label;

	/**
	 * Private so no instance is created; all access goes through the static fields.
	 */
	private LicenseMessages() {
	}
}
