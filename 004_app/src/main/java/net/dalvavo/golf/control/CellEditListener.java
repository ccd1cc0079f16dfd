package net.dalvavo.golf.control;

/**
 * A cell editor listener that runs the given command when editing of a cell stops.
 */
public class CellEditListener extends NamedListener {
    public CellEditListener(String commandName) {
        super(commandName);
    }
}
