/*
 * A Runnable that, when run, passes the command's target to the view's isHandled and discards the
 * result.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jview.PropertyView;

class PropertyViewUpdate implements Runnable {
    final PropertyView view;
    final OpenPropertyViewCommand command;

    PropertyViewUpdate(OpenPropertyViewCommand command, PropertyView view) {
        this.command = command;
        this.view = view;
    }

    @Override
    public void run() {
        view.isHandled(command.target);
    }
}
