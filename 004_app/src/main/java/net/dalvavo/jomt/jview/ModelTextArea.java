package net.dalvavo.jomt.jview;

import javax.swing.JTextArea;

/**
 * A text area of a property view that edits a text of the model; wrapped lines break between
 * words.
 */
public class ModelTextArea extends JTextArea implements net.dalvavo.golf.model.ValueEditor {

    private static final long serialVersionUID = 1L;

    public ModelTextArea() {
        setWrapStyleWord(true);
    }
}
