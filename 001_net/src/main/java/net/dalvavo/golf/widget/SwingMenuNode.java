package net.dalvavo.golf.widget;

import javax.swing.JMenuItem;

/**
 * A Swing menu or menu item seen as a menu node and a menu widget. It is known by its name, which
 * is also its key and its action command.
 */
public abstract class SwingMenuNode<T extends JMenuItem> implements MenuNode, MenuWidget {

    protected final T component;

    protected SwingMenuNode(T component) {
        this.component = component;
    }

    @Override
    public T getComponent() {
        return component;
    }

    @Override
    public String getName() {
        return MenuElement.nameOf(component);
    }

    @Override
    public void setName(String name) {
        component.setName(name);
        component.setActionCommand(name);
    }

    @Override
    public String getKey() {
        return getName();
    }

    @Override
    public void setKey(String key) {
        setName(key);
    }

    @Override
    public void setMnemonic(char mnemonic) {
        component.setMnemonic(mnemonic);
    }
}
