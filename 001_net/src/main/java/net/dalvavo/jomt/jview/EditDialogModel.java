package net.dalvavo.jomt.jview;

import app.menu.handlers.DiagramItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import net.dalvavo.notation.mindmap.MMDiagram;

/**
 * What an item edit dialog works on: its owner window, the list of items, the item edited and the
 * mind map holding them.
 */
public class EditDialogModel {

    private final JFrame owner;
    private final List<DiagramItem> items;
    private final DiagramItem item;
    private final MMDiagram diagram;

    public EditDialogModel(JFrame owner, List<DiagramItem> items, DiagramItem item, MMDiagram diagram) {
        this.owner = owner;
        this.items = items == null ? new ArrayList<>() : items;
        this.item = item;
        this.diagram = diagram;
    }

    public JFrame getOwner() {
        return owner;
    }

    public List<DiagramItem> getItems() {
        return items;
    }

    public DiagramItem getItem() {
        return item;
    }

    public MMDiagram getDiagram() {
        return diagram;
    }
}
