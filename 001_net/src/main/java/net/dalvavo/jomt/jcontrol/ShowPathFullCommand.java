/*
 * Runs ShowPathCommand with path level 2 on the chosen presentations.
 */
package net.dalvavo.jomt.jcontrol;

public class ShowPathFullCommand extends ShowPathCommand {

    public ShowPathFullCommand() {
    }

    @Override
    public void execute() {
        this.setPathLevel(2);
        super.execute();
    }

}
