/*
 * Combo box renderer that shows localized names for javax.print paper sizes. The constructor fills
 * a map from MediaSizeName constants to strings that are fetched from Messages by key, a single
 * time. For each cell, getListCellRendererComponent styles one shared label and looks the cell's
 * value up in that map, falling back to the value's own toString when there is no label. A size
 * gets a localized label only if it has an entry here.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;

import java.awt.Component;
import java.util.HashMap;

import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class PaperSizeRenderer extends BasicComboBoxRenderer {
    private static final long serialVersionUID = 3512358699784218012L;

    /**
     * Filled by fillLabels in the constructor and only read afterwards; a size whose message
     * lookup returns null maps to null and is therefore shown by its toString.
     */
    HashMap<MediaSizeName, String> labelsBySize = new HashMap<MediaSizeName, String>();
    
    /**
     * Labels are fetched here, once, so messages changed after the renderer exists are not
     * reflected in it.
     */
    public PaperSizeRenderer() {
        fillLabels();
    }

    /**
     * Each put pairs one MediaSizeName constant with a key built from its lowercased constant
     * name, e.g. ISO_A4 with print.paper.size.iso_a4.label; adding a size needs a matching key in
     * the message resources.
     */
    private void fillLabels() {
        // Single-letter sizes A to E come first; their keys use the lowercase letter.
        labelsBySize.put(MediaSizeName.A, getMessage("print.paper.size.a.label"));
        labelsBySize.put(MediaSizeName.B, getMessage("print.paper.size.b.label"));
        labelsBySize.put(MediaSizeName.C, getMessage("print.paper.size.c.label"));
        labelsBySize.put(MediaSizeName.D, getMessage("print.paper.size.d.label"));
        labelsBySize.put(MediaSizeName.E, getMessage("print.paper.size.e.label"));
        labelsBySize.put(MediaSizeName.EXECUTIVE, getMessage("print.paper.size.executive.label"));
        labelsBySize.put(MediaSizeName.FOLIO, getMessage("print.paper.size.folio.label"));
        labelsBySize.put(MediaSizeName.INVOICE, getMessage("print.paper.size.invoice.label"));
        // ISO A series, A0 through A9.
        labelsBySize.put(MediaSizeName.ISO_A0, getMessage("print.paper.size.iso_a0.label"));
        labelsBySize.put(MediaSizeName.ISO_A1, getMessage("print.paper.size.iso_a1.label"));
        labelsBySize.put(MediaSizeName.ISO_A2, getMessage("print.paper.size.iso_a2.label"));
        labelsBySize.put(MediaSizeName.ISO_A3, getMessage("print.paper.size.iso_a3.label"));
        labelsBySize.put(MediaSizeName.ISO_A4, getMessage("print.paper.size.iso_a4.label"));
        labelsBySize.put(MediaSizeName.ISO_A5, getMessage("print.paper.size.iso_a5.label"));
        labelsBySize.put(MediaSizeName.ISO_A6, getMessage("print.paper.size.iso_a6.label"));
        labelsBySize.put(MediaSizeName.ISO_A7, getMessage("print.paper.size.iso_a7.label"));
        labelsBySize.put(MediaSizeName.ISO_A8, getMessage("print.paper.size.iso_a8.label"));
        labelsBySize.put(MediaSizeName.ISO_A9, getMessage("print.paper.size.iso_a9.label"));
        labelsBySize.put(MediaSizeName.ISO_B0, getMessage("print.paper.size.iso_b0.label"));
        labelsBySize.put(MediaSizeName.ISO_B1, getMessage("print.paper.size.iso_b1.label"));
        // ISO_B10 sits before ISO_B2, as in the string order of the names; a HashMap ignores
        // insertion order, so this has no effect on lookup.
        labelsBySize.put(MediaSizeName.ISO_B10, getMessage("print.paper.size.iso_b10.label"));
        labelsBySize.put(MediaSizeName.ISO_B2, getMessage("print.paper.size.iso_b2.label"));
        labelsBySize.put(MediaSizeName.ISO_B3, getMessage("print.paper.size.iso_b3.label"));
        labelsBySize.put(MediaSizeName.ISO_B4, getMessage("print.paper.size.iso_b4.label"));
        labelsBySize.put(MediaSizeName.ISO_B5, getMessage("print.paper.size.iso_b5.label"));
        labelsBySize.put(MediaSizeName.ISO_B6, getMessage("print.paper.size.iso_b6.label"));
        labelsBySize.put(MediaSizeName.ISO_B7, getMessage("print.paper.size.iso_b7.label"));
        labelsBySize.put(MediaSizeName.ISO_B8, getMessage("print.paper.size.iso_b8.label"));
        labelsBySize.put(MediaSizeName.ISO_B9, getMessage("print.paper.size.iso_b9.label"));
        // ISO C series, C0 through C6, followed by the designated-long size.
        labelsBySize.put(MediaSizeName.ISO_C0, getMessage("print.paper.size.iso_c0.label"));
        labelsBySize.put(MediaSizeName.ISO_C1, getMessage("print.paper.size.iso_c1.label"));
        labelsBySize.put(MediaSizeName.ISO_C2, getMessage("print.paper.size.iso_c2.label"));
        labelsBySize.put(MediaSizeName.ISO_C3, getMessage("print.paper.size.iso_c3.label"));
        labelsBySize.put(MediaSizeName.ISO_C4, getMessage("print.paper.size.iso_c4.label"));
        labelsBySize.put(MediaSizeName.ISO_C5, getMessage("print.paper.size.iso_c5.label"));
        labelsBySize.put(MediaSizeName.ISO_C6, getMessage("print.paper.size.iso_c6.label"));
        labelsBySize.put(MediaSizeName.ISO_DESIGNATED_LONG, getMessage("print.paper.size.iso_designated_long.label"));
        labelsBySize.put(MediaSizeName.ITALY_ENVELOPE, getMessage("print.paper.size.italy_envelope.label"));
        labelsBySize.put(MediaSizeName.JAPANESE_DOUBLE_POSTCARD, getMessage("print.paper.size.japanese_double_postcard.label"));
        labelsBySize.put(MediaSizeName.JAPANESE_POSTCARD, getMessage("print.paper.size.japanese_postcard.label"));
        // JIS B keys mirror the ISO B ones with a jis_ prefix, so the two series keep separate
        // labels.
        labelsBySize.put(MediaSizeName.JIS_B0, getMessage("print.paper.size.jis_b0.label"));
        labelsBySize.put(MediaSizeName.JIS_B1, getMessage("print.paper.size.jis_b1.label"));
        labelsBySize.put(MediaSizeName.JIS_B10, getMessage("print.paper.size.jis_b10.label"));
        labelsBySize.put(MediaSizeName.JIS_B2, getMessage("print.paper.size.jis_b2.label"));
        labelsBySize.put(MediaSizeName.JIS_B3, getMessage("print.paper.size.jis_b3.label"));
        labelsBySize.put(MediaSizeName.JIS_B4, getMessage("print.paper.size.jis_b4.label"));
        labelsBySize.put(MediaSizeName.JIS_B5, getMessage("print.paper.size.jis_b5.label"));
        labelsBySize.put(MediaSizeName.JIS_B6, getMessage("print.paper.size.jis_b6.label"));
        labelsBySize.put(MediaSizeName.JIS_B7, getMessage("print.paper.size.jis_b7.label"));
        labelsBySize.put(MediaSizeName.JIS_B8, getMessage("print.paper.size.jis_b8.label"));
        labelsBySize.put(MediaSizeName.JIS_B9, getMessage("print.paper.size.jis_b9.label"));
        labelsBySize.put(MediaSizeName.LEDGER, getMessage("print.paper.size.ledger.label"));
        labelsBySize.put(MediaSizeName.MONARCH_ENVELOPE, getMessage("print.paper.size.monarch_envelope.label"));
        // Digits in a constant name stay in the key, e.g. NA_10X13_ENVELOPE uses
        // na_10x13_envelope.
        labelsBySize.put(MediaSizeName.NA_10X13_ENVELOPE, getMessage("print.paper.size.na_10x13_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_10X14_ENVELOPE, getMessage("print.paper.size.na_10x14_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_10X15_ENVELOPE, getMessage("print.paper.size.na_10x15_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_5X7, getMessage("print.paper.size.na_5x7.label"));
        labelsBySize.put(MediaSizeName.NA_6X9_ENVELOPE, getMessage("print.paper.size.na_6x9_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_7X9_ENVELOPE, getMessage("print.paper.size.na_7x9_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_8X10, getMessage("print.paper.size.na_8x10.label"));
        labelsBySize.put(MediaSizeName.NA_9X11_ENVELOPE, getMessage("print.paper.size.na_9x11_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_9X12_ENVELOPE, getMessage("print.paper.size.na_9x12_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_LEGAL, getMessage("print.paper.size.na_legal.label"));
        labelsBySize.put(MediaSizeName.NA_LETTER, getMessage("print.paper.size.na_letter.label"));
        labelsBySize.put(MediaSizeName.NA_NUMBER_10_ENVELOPE, getMessage("print.paper.size.na_number_10_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_NUMBER_11_ENVELOPE, getMessage("print.paper.size.na_number_11_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_NUMBER_12_ENVELOPE, getMessage("print.paper.size.na_number_12_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_NUMBER_14_ENVELOPE, getMessage("print.paper.size.na_number_14_envelope.label"));
        labelsBySize.put(MediaSizeName.NA_NUMBER_9_ENVELOPE, getMessage("print.paper.size.na_number_9_envelope.label"));
        labelsBySize.put(MediaSizeName.PERSONAL_ENVELOPE, getMessage("print.paper.size.personal_envelope.label"));
        labelsBySize.put(MediaSizeName.QUARTO, getMessage("print.paper.size.quarto.label"));
        labelsBySize.put(MediaSizeName.TABLOID, getMessage("print.paper.size.tabloid.label"));
    }

    /**
     * Sends every key through the shared Messages instance; whatever it returns, null included, is
     * stored as the label.
     */
    private String getMessage(String key) {
        return Messages.instance.getMessage(key);
    }

    /**
     * One label is reused for every cell, so each call must reset colours, font and text;
     * otherwise the previous cell's state would show through.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {

        // Selected cells take the list's selection colours and others its normal colours; both
        // branches set both colours for the reason above.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setFont(list.getFont());

        // A value that is not among the mapped constants, or one mapped to a null label, gives
        // null here.
        Object name = labelsBySize.get(value);
        if (name != null) {
            setText(name.toString());
        }
        else {
            // Fallback for unmapped values: the value's own toString text.
            setText(value.toString());
        }

        // Returning this rather than a new component lets one renderer serve the whole list.
        return this;
    }

}
