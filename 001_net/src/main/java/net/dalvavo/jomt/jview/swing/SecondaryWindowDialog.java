package net.dalvavo.jomt.jview.swing;

import java.io.File;

import javax.swing.JFrame;

import net.dalvavo.jomt.jview.DialogTarget;

/**
 * A secondary window as a dialog target: showing it does not take the focus from the window the
 * user works in.
 */
public class SecondaryWindowDialog implements DialogTarget {

    private final JFrame frame;

    public SecondaryWindowDialog(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void setTitle(String title) {
        frame.setTitle(title);
    }

    @Override
    public File showDialog() {
        frame.setAutoRequestFocus(false);
        frame.setVisible(true);
        return null;
    }
}
