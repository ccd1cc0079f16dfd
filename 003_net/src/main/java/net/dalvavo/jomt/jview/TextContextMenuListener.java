package net.dalvavo.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Gives a text component a popup menu with Cut, Copy, Paste and Select All. Cut and Paste are
 * offered only while the text can be edited, Cut and Copy only while text is selected.
 */
public class TextContextMenuListener extends MouseAdapter {

    private static final TextContextMenuListener INSTANCE = new TextContextMenuListener();

    /** A listener shared by all components; it keeps no state. */
    public static TextContextMenuListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger() || !(e.getComponent() instanceof JTextComponent)) {
            return;
        }
        JTextComponent text = (JTextComponent) e.getComponent();
        if (!text.isEnabled()) {
            return;
        }
        text.requestFocusInWindow();
        boolean selected = text.getSelectionStart() != text.getSelectionEnd();
        boolean editable = text.isEditable();

        JPopupMenu menu = new JPopupMenu();
        JMenuItem cut = new JMenuItem("Cut");
        cut.setEnabled(editable && selected);
        cut.addActionListener(a -> text.cut());
        JMenuItem copy = new JMenuItem("Copy");
        copy.setEnabled(selected);
        copy.addActionListener(a -> text.copy());
        JMenuItem paste = new JMenuItem("Paste");
        paste.setEnabled(editable);
        paste.addActionListener(a -> text.paste());
        JMenuItem selectAll = new JMenuItem("Select All");
        selectAll.setEnabled(text.getDocument().getLength() > 0);
        selectAll.addActionListener(a -> text.selectAll());
        menu.add(cut);
        menu.add(copy);
        menu.add(paste);
        menu.addSeparator();
        menu.add(selectAll);
        menu.show(text, e.getX(), e.getY());
    }
}
