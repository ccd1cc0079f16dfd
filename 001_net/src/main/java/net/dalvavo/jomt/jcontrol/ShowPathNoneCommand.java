/*
 * Runs ShowPathCommand with path level 0 on the chosen presentations.
 */
package net.dalvavo.jomt.jcontrol;

public class ShowPathNoneCommand extends ShowPathCommand {

    public ShowPathNoneCommand() {
    }

    @Override
    public void execute() {
        this.setPathLevel(0);
        super.execute();
    }

}
