package app.menu.handlers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import net.dalvavo.golf.control.CommandAction;

/**
 * The listener of a colour button: it remembers the colour last chosen for the button and runs
 * the colour command bound to it when the button is pressed.
 */
public class ColorActionListener extends javax.swing.JToggleButton implements ActionListener {

    private java.util.function.Supplier<net.dalvavo.golf.widget.MenuWidget> popupSupplier;

    private String colorId;
    private AbstractButton button;
    private String command;
    private final java.util.List<AbstractButton> buttons = new java.util.ArrayList<>();

    /** Binds the colour to the button; the button's tooltip shows the colour id. */
    public void bind(String colorId, AbstractButton button) {
        this.colorId = colorId;
        this.button = button;
        if (button != null) {
            button.setToolTipText(colorId);
            if (!buttons.contains(button)) {
                buttons.add(button);
            }
        }
    }

    public void setCommand(String command) {
        this.command = command;
        if (button != null) {
            button.setActionCommand(command);
        }
    }

    public String getCommand() {
        return command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (command != null) {
            new CommandAction(command).actionPerformed(e);
        }
    }

    /** Gives the popup menu of colours shown from this button; null when none is set yet. */
    public java.util.function.Supplier<net.dalvavo.golf.widget.MenuWidget> getPopupSupplier() {
        return popupSupplier;
    }

    public void setPopupSupplier(java.util.function.Supplier<net.dalvavo.golf.widget.MenuWidget> popupSupplier) {
        this.popupSupplier = popupSupplier;
    }

    /** The same as {@link #getPopupSupplier()}. */
    public java.util.function.Supplier<net.dalvavo.golf.widget.MenuWidget> getMenuSupplier() {
        return getPopupSupplier();
    }

    /** The same as {@link #setPopupSupplier(java.util.function.Supplier)}. */
    public void setMenuSupplier(java.util.function.Supplier<net.dalvavo.golf.widget.MenuWidget> menuSupplier) {
        setPopupSupplier(menuSupplier);
    }

    /** The key of the button's popup menu: the button's name. */
    public String getKey() {
        return getName();
    }

    /** The buttons bound to this tool, in the order they were bound. */
    public AbstractButton[] getButtons() {
        return buttons.toArray(new AbstractButton[0]);
    }

    /**
     * Makes the mode the tool's command and selects the bound button whose action command it is;
     * a mode no button has changes nothing.
     */
    public void selectMode(String mode) {
        for (AbstractButton b : buttons) {
            if (mode.equals(b.getActionCommand())) {
                b.setSelected(true);
                this.button = b;
                setCommand(mode);
                return;
            }
        }
    }
}
