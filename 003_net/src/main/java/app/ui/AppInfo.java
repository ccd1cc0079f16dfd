/*
 * Exposes application-wide constants as statics: the version code from ProductInfo, the producer
 * name from the Messages bundle entry "model.producer", and the build number and edition, read
 * through one BuildInfo created when the class initializes.
 */
package app.ui;

import app.menu.handlers.Messages;
import net.dalvavo.jmodel.ProductInfo;

public class AppInfo {
    private static final BuildInfo buildInfo = new BuildInfo();
    public static final int VERSION_CODE = ProductInfo.getVersionCode();
    public static final String PRODUCER_NAME = loadProducerName();

    static String loadProducerName() {
        return Messages.getBundle().getString("model.producer");
    }

    public static String getBuildNumber() {
        return buildInfo.getBuildNumber();
    }
    
    public static String getEdition() {
        return buildInfo.getEdition();
    }
}
