package app.ui.property;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * The source of floating licences (a licence server), as the licence dialogs use it. A provider
 * is registered as a service; without one the floating licence actions do nothing.
 */
public interface LicenseProvider {

    /**
     * Makes the heartbeat that keeps the floating licences of a provider checked out.
     */
    interface HeartbeatFactory {
        Heartbeat createHeartbeat(LicenseProvider licenseProvider);
    }

    /** Asks the server whether the licences held are still valid. */
    IStatus checkHeartbeat();

    /** Told when the heartbeat failed too often; the licences held are to be given up. */
    void onHeartbeatFailure();

    /** True when the provider only keeps the settings and holds no licence. */
    boolean isConfigOnly();

    /** The licences held now; empty when none. */
    List<?> getLicenses();

    /** True while the licences are roamed (checked out for use away from the server). */
    boolean isRoaming();

    /** Checks the licences out with the settings stored now. */
    void activate() throws LicenseException;

    /** Checks the licences out again with the settings used before. */
    void reactivate() throws LicenseException;
}
