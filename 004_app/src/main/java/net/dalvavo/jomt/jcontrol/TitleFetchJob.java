/*
 * Fetches a web page's title as an Eclipse job, then runs a caller's callback, which reads the
 * result through getTitle.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.JobRunner;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TitleFetchJob extends Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(TitleFetchJob.class);

    private URL url;
    private String title = "";
    
    public TitleFetchJob() {
        this("Get Title Job");
    }

    public TitleFetchJob(String name) {
        super(name);
    }

    /**
     * The URL must be stored before schedule, because run reads it; the callback is chained onto
     * what JobRunner.submit returns for this job.
     */
    public void fetchTitle(URL url, Runnable runnable) {
        this.url = url;
        JobRunner.submit(this, true).thenRun(runnable);
        schedule();
    }

    protected IStatus run(IProgressMonitor progressMonitor) {
        IStatus status;
        // Reset first, so a failed fetch leaves an empty title rather than one from an earlier
        // run.
        title = "";
        try {
            Document document = Jsoup.connect(url.toExternalForm()).get();
            title = document.title();
            status = Status.OK_STATUS;
        } catch (IOException ex) {
            LOGGER.error("Failed to get title", ex);
            // An I/O failure is logged and reported as a cancelled status rather than an error.
            status = Status.CANCEL_STATUS;
        }
        return status;
    }
    
    public String getTitle() {
        return title;
    }
}
