/*
 * Opens a URL in the system browser. The URL comes from setUrl or from setParameter, which parses
 * a string and, if it is malformed, only logs it and keeps the previous value. execute does
 * nothing while the URL is null and sends any launch failure to ErrorLogger.
 */
package net.dalvavo.jomt.jcontrol;

import java.net.MalformedURLException;
import java.net.URL;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jomt.jutil.BrowserLauncher;
import net.dalvavo.jomt.jview.ErrorLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenURLCommand extends Command2 {

    protected URL url = null;
    private static final Logger logger = LoggerFactory.getLogger(OpenURLCommand.class);

    @Override
    public void setParameter(String param) {
        try {
            url = new URL(param);
        } catch (MalformedURLException e) {
            logger.error("error has occurred.", e);
        }
    }
    
    public void setUrl(URL url) {
        this.url = url;
    }
    
    @Override
    public void execute() {
        if (url == null) {
            return;
        }
        try {
            BrowserLauncher.openUrl(url);
        } catch (Exception e) {
            ErrorLogger.handleException(e);
        }

    }

}
