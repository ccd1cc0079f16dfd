package net.dalvavo.jomt.jview.swing;

import java.io.File;

import javax.swing.JFrame;

import net.dalvavo.jomt.jview.DialogTarget;

/**
 * The main window as a dialog target: showing it brings it to the front with the focus.
 */
public class PrimaryWindowDialog implements DialogTarget {

    private final JFrame frame;

    public PrimaryWindowDialog(JFrame frame) {
        this.frame = frame;
    }

    @Override
    public void setTitle(String title) {
        frame.setTitle(title);
    }

    @Override
    public File showDialog() {
        frame.setVisible(true);
        frame.toFront();
        frame.requestFocus();
        return null;
    }
}
