package app.ui.property;

import org.eclipse.core.runtime.Status;

/**
 * The outcome of a licence check, shown to the user as it is.
 */
public class LicenseStatus extends Status {

    public LicenseStatus(int severity, String pluginId, String message) {
        super(severity, pluginId, message);
    }
}
