/*
 * Shows version information through the application's main frame.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jomt.jutil.ApplicationUtil;

public class VersionInfoCommand extends AbstractCommand {

    @Override
    public void execute() {
        ApplicationUtil.getInstance().getMainFrame().showVersionInfo();
    }
}
