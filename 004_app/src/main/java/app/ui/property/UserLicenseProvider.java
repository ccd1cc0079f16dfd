package app.ui.property;

import java.nio.file.Path;

import org.eclipse.core.runtime.IStatus;

/**
 * The source of licences read from licence files, as the licence dialog uses it. A provider is
 * registered as a service; without one the action that loads a licence file does nothing.
 */
public interface UserLicenseProvider {

    /** Reads and installs the licence file; the status tells what was found. */
    IStatus loadLicense(Path licensePath) throws LicenseException;

    /**
     * As loadLicense; force installs a licence that is not valid yet (its period starts later).
     */
    IStatus loadLicense(Path licensePath, boolean force) throws LicenseException;
}
