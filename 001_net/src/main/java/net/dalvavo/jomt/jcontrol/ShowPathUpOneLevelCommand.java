/*
 * Runs ShowPathCommand with path level 1 on the chosen presentations.
 */
package net.dalvavo.jomt.jcontrol;

public class ShowPathUpOneLevelCommand extends ShowPathCommand {

    public ShowPathUpOneLevelCommand() {
    }

    @Override
    public void execute() {
        this.setPathLevel(1);
        super.execute();
    }

}
