/*
 * Eclipse job that checks for a newer release once the product license is available and offers to
 * open the download page. scheduleOnLaunch, when the "check_latest.at_launching" setting is on,
 * waits for the license feature, creates the job, registers showUpdateMessage to run when the job
 * is done and schedules it. run fetches releases through UpdateChecker, records the first as
 * latestRelease and returns INFO only when that version is not yet in the
 * "jude.ignore.check.versions" setting, adding it there so each version is announced once.
 * showUpdateMessage acts only on that INFO result.
 */
package net.dalvavo.jomt.jutil;

import app.menu.handlers.CommandRunner2;
import app.menu.handlers.MessageResources;
import app.menu.handlers.Messages;

import com.google.common.base.Strings;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.WebApplicationException;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.core.product.Feature;
import net.dalvavo.core.product.License;
import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.core.product.Product;
import net.dalvavo.jmodel.ProductInfo;
import net.dalvavo.jmodel.ReleaseInfo;
import net.dalvavo.jomt.LicenseFeatures;
import net.dalvavo.jomt.jcontrol.JcontrolMessages;
import net.dalvavo.jomt.jcontrol.OpenURLCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionCheckJob extends Job {

    private final Logger logger = LoggerFactory.getLogger(VersionCheckJob.class);

    /**
     * Set by run and read by showUpdateMessage; stays null when no release was found.
     */
    private ReleaseInfo latestRelease;

    public VersionCheckJob() {
        this("Startup Version Check Job");
    }

    public VersionCheckJob(String name) {
        super(name);
    }

    public static void scheduleOnLaunch() {
        if (Messages.INSTANCE.getBoolean("check_latest.at_launching")) {
            LicenseManager.require(LicenseFeatures.PRODUCT_FEATURE)
                .thenRun(() -> {
                    VersionCheckJob job = new VersionCheckJob();
                    CommandRunner2.whenDone(job, true)
                        .thenRun(() -> job.showUpdateMessage());
                    job.schedule();
                });
        }
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        ProductInfo product = UpdateChecker.INSTANCE.findProductInfo();
        if (product == null) {
            // Without a licensed product the job is cancelled before contacting the server.
            return Status.CANCEL_STATUS;
        }
        try {
            List<ReleaseInfo> releases = UpdateChecker.INSTANCE.fetchUpdates(product);
            if (!releases.isEmpty()) {
                String ignore = Messages.INSTANCE.getString("jude.ignore.check.versions");
                // Example: setting "2.0,2.1" and latest "2.2": not listed, so "2.0,2.1,2.2" is
                // stored and INFO returned; a later run with the same latest returns OK. An empty
                // setting splits to one empty entry, so the first version is stored without a
                // leading comma.
                List<String> versions = Arrays.asList(ignore.split(","));
                // Index 0 is the first kept feed entry; the list is not sorted here.
                latestRelease = releases.get(0);
                if (!versions.contains(latestRelease.getVersion())) {
                    String updatedIgnoreVersions = ignore.isEmpty() ?
                            latestRelease.getVersion() : ignore + "," + latestRelease.getVersion();
                    Messages.INSTANCE.setString("jude.ignore.check.versions", updatedIgnoreVersions);
                    // INFO tells showUpdateMessage to show the update message
                    return new Status(IStatus.INFO, "<N/A>", null);
                }
            }
        } catch (ProcessingException e) {
            // Network failures go to WebServiceLogger, which prints to its writer, so that writer
            // must have been set.
            WebServiceLogger.getInstance().logError(e);
            return Status.CANCEL_STATUS;
        } catch (WebApplicationException e) {
            // Server errors and unparsable feeds are only logged.
            logger.error("error has occurred", e);
            return Status.CANCEL_STATUS;
        }
        return Status.OK_STATUS;
    }

    public void showUpdateMessage() {
        // getResult is the status run returned; OK and CANCEL results show nothing.
        if (this.getResult().getSeverity() == IStatus.INFO) {
            Product p = Product.getProducts(new Feature[] {
                    LicenseFeatures.PRODUCT_FEATURE}).iterator().next();
            License license = LicenseManager.getLicense(p);
            LocalDate supportThrough =
                    license.getSupportThrough() == null ? null : LocalDate.from(license.getSupportThrough());
            LocalDate today = LocalDate.now();

            // Support that ended before today suppresses the prompt; a license without a support
            // end date still shows it.
            if (supportThrough != null && supportThrough.isBefore(today)) {
                return;
            }

            // A dialog result of 0 opens the latest version page, but only when its URL is
            // configured.
            if (ErrorReporter.showConfirmDialog("app",
                                JcontrolMessages.bind(JcontrolMessages.show_latest_version_message,
                                        latestRelease.getVersion(), latestRelease.getReleaseDate())) == 0) {
                String lurl = MessageResources.getLatestVersionUrl();
                if (!Strings.isNullOrEmpty(lurl)) {
                    OpenURLCommand command = new OpenURLCommand();
                    command.setParameter(lurl);
                    command.execute();
                }
            }
        }
    }

    public ReleaseInfo getLatestRelease() {
        return latestRelease;
    }

}
