/*
 * Shows two searchable lists side by side, candidates on the left and chosen items on the right,
 * with a column of four direction buttons between them that move either the selected items or
 * every listed item across. A left double-click on a list item finds the matching single-step
 * button and clicks it, so mouse moves and button moves share one action path. Each move re-sorts
 * the destination list by displayed text, selects the moved items there, removes them from the
 * source and updates both panels' item lists, which their search filtering reads from.
 */
package net.dalvavo.jomt.jview;

import app.LabelProviderListCellRenderer;
import app.TextProvider;
import app.DefaultTextProvider;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/**
 * A panel that displays two lists. A user can move items from one list to the other using buttons.
 * If a user double clicks at a list item, the item is moved to the other list as though pressing a button, too.
 */
public class ItemTransferPanel extends JPanel {

    private static final long serialVersionUID = -1322406697152014374L;

    /**
     * Taken from the renderer when it is a LabelProviderListCellRenderer, so that sorting uses the
     * same text the cells display; otherwise a DefaultTextProvider is used.
     */
    private TextProvider textProvider;

    /**
     * Left-hand panel, column 0 of the grid; items leave it through the RIGHT and STRONG_RIGHT
     * buttons.
     */
    private SearchListPanel candidateList;

    /**
     * Right-hand panel, column 2 of the grid; getRightItems reads its displayed model.
     */
    private SearchListPanel selectedList;

    /**
     * Lays out the components before textProvider is set; textProvider is first read when a move
     * or setLists sorts a list, after construction.
     */
    public ItemTransferPanel(ListCellRenderer<? super Object> listCellRenderer) {
        setupLayout(listCellRenderer);
        if (listCellRenderer instanceof LabelProviderListCellRenderer) {
            textProvider = ((LabelProviderListCellRenderer) listCellRenderer).getTextProvider();
        } else {
            textProvider = new DefaultTextProvider();
        }
    }

    @SuppressWarnings("serial")
    private void setupLayout(ListCellRenderer<Object> cellRenderer) {
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagLayout gridBagLayout = new GridBagLayout();
        this.setLayout(gridBagLayout);
        this.setBorder(new EmptyBorder(0,4,0,0));
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The two lists take 0.495 each of any spare width and the button column 0.01, so extra
        // space goes almost entirely to the lists.
        constraints.weightx = 0.495;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        // ipadx adds 100 pixels to each list panel's minimum width, so a narrow dialog still shows
        // readable rows.
        constraints.ipadx = 100;
        constraints.ipady = 0;
        candidateList = new SearchListPanel(new BorderLayout());
        candidateList.setRenderer(cellRenderer);

        gridBagLayout.setConstraints(candidateList, constraints);
        // The title is looked up without a fallback, so a missing key yields whatever Resources
        // returns for it.
        String txt =  Resources.getInstance().getString("ui.dialog.jude_to_java_select_condidate_list.label");
        candidateList.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(txt),
                BorderFactory.createEmptyBorder(5, 5, 5, 5))
                );
        this.add(candidateList);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0.01;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.ipadx = 5;
        constraints.ipady = 0;
        JPanel buttonPanel = createButtonPanel();
        gridBagLayout.setConstraints(buttonPanel, constraints);
        this.add(buttonPanel);

        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 0.495;
        constraints.weighty = 1.0;
        constraints.ipadx = 100;
        constraints.ipady = 0;
        constraints.fill = GridBagConstraints.BOTH;
        selectedList = new SearchListPanel(new BorderLayout());
        selectedList.setRenderer(cellRenderer);
        gridBagLayout.setConstraints(selectedList, constraints);
        txt = Resources.getInstance().getString("ui.dialog.jude_to_java_select_selected_list.label");
        selectedList.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(txt),
                BorderFactory.createEmptyBorder(5, 5, 5, 5))
                );
        this.add(selectedList);

        // One listener instance serves both lists; the event source tells it which list was
        // double-clicked.
        MouseAdapter listener = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent ev) {
                // Ignores single clicks and any button other than the left one, so ordinary
                // selection is left to JList.
                if (ev.getClickCount() != 2 || ev.getButton() != MouseEvent.BUTTON1) {
                    return;
                }

                DirectionButton.Direction dir;
                // A double-click on the candidate list moves items right; any other source, which
                // is the selected list, moves them left.
                if (ev.getSource() == candidateList.getMatchList()) {
                    dir = DirectionButton.Direction.RIGHT; // to selected list
                } else {
                    dir = DirectionButton.Direction.LEFT; // to candidate list
                }

                // Emulates clicking the button that moves the selected items.
                for (int i = 0; i < buttonPanel.getComponentCount(); i++) {
                    if (buttonPanel.getComponent(i) instanceof DirectionButton) {
                        DirectionButton button = (DirectionButton) buttonPanel.getComponent(i);
                        if (button.getDirection() == dir) {
                            // doClick runs the button's action listener, so the double-click goes
                            // through the same isShowing check and moveItems call as a real press.
                            button.doClick();
                            break;
                        }
                    }
                }
            }
        };
        // Attached to the inner JList rather than the SearchListPanel, because the clicks land on
        // the list component.
        candidateList.getMatchList().addMouseListener(listener);
        selectedList.getMatchList().addMouseListener(listener);
    }

    private JPanel createButtonPanel() {

        // Zero rows and one column stacks the buttons vertically, however many there are, with a 1
        // px horizontal and 2 px vertical gap.
        JPanel buttonPanel = new JPanel(new GridLayout(0, 1, 1, 2));

        // Array order is the top-to-bottom button order: move all right, move selected right, move
        // selected left, move all left.
        DirectionButton.Direction[] dirs = {
            DirectionButton.Direction.STRONG_RIGHT,
            DirectionButton.Direction.RIGHT,
            DirectionButton.Direction.LEFT,
            DirectionButton.Direction.STRONG_LEFT
        };
        for (int i = 0; i < dirs.length; i++) {
            JButton button =  new DirectionButton(dirs[i]);
            // The component name is the direction's string form.
            button.setName(String.valueOf(dirs[i]));
            button.addActionListener(e -> {
                // Does nothing while the panel is not on screen.
                if (!isShowing()) {
                    return;
                }

                DirectionButton src = (DirectionButton) e.getSource();
                DirectionButton.Direction dir = src.getDirection();

                if (dir == DirectionButton.Direction.STRONG_RIGHT) {
                    // STRONG moves take every element in the source list's model, which is what
                    // the list currently shows, not the panel's full item list.
                    Object[] src1 = ((DefaultListModel<?>) candidateList.getMatchList().getModel()).toArray();
                    List<Object> srcItems = Arrays.asList(src1);
                    moveItems(srcItems, candidateList, selectedList);
                } else if (dir == DirectionButton.Direction.RIGHT) {
                    // Only the highlighted rows are moved; with nothing selected the list is empty
                    // and moveItems changes no item.
                    List<Object> srcItems = candidateList.getMatchList().getSelectedValuesList();
                    moveItems(srcItems, candidateList, selectedList);
                } else if (dir == DirectionButton.Direction.LEFT) {
                    List<Object> srcItems = selectedList.getMatchList().getSelectedValuesList();
                    moveItems(srcItems, selectedList, candidateList);
                } else if (dir == DirectionButton.Direction.STRONG_LEFT) {
                    Object[] src1 = ((DefaultListModel<?>) selectedList.getMatchList().getModel()).toArray();
                    List<Object> srcItems = Arrays.asList(src1);
                    moveItems(srcItems, selectedList, candidateList);
                }
            });
            buttonPanel.add(button);
        }

        return buttonPanel;
    }

    /**
     *
     * @param srcItems the items to move
     * @param src the source list
     * @param dst the destination list
     */
    private void moveItems(List<Object> srcItems, SearchListPanel src, SearchListPanel dst) {
        // Inserts into the destination before removing from the source, then selects the moved
        // items so they stay highlighted after the move.
        insertSorted(srcItems, dst.getMatchList());
        selectMatching(srcItems, dst.getMatchList());

        @SuppressWarnings("unchecked")
        DefaultListModel<Object> dstModel = (DefaultListModel<Object>) src.getMatchList().getModel();

        // removeElement drops the first equal element per moved item; the model variable here
        // holds the source's model, not the destination's.
        for (Object selectedItem : srcItems) {
            dstModel.removeElement(selectedItem);
        }
        src.getMatchList().clearSelection();
        // Also updates the backing item lists, because filtering rebuilds the visible list from
        // getItems(); without this a later search would bring moved items back on the wrong side.
        src.getItems().removeAll(srcItems);
        dst.getItems().addAll(srcItems);
    }

    private void insertSorted(List<?> srcItems, JList<Object> dstList) {
        @SuppressWarnings("unchecked")
        DefaultListModel<Object> dstModel = (DefaultListModel<Object>) dstList.getModel();
        // Merges the current model contents with the new items, sorts the whole list and rebuilds
        // the model; duplicates are kept.
        List<Object> found = new ArrayList<>(Arrays.asList(dstModel.toArray()));
        found.addAll(srcItems);
        // sort
        found.sort(java.util.Comparator.comparing(textProvider::getText, Collator.getInstance()));
        // The Collator orders by locale rules, so "apple", "Banana" stay in that order, whereas
        // plain String comparison would put "Banana" first because 'B' sorts before 'a'.
        dstModel.clear();
        dstModel.addAll(found);
    }

    private void selectMatching(List<?> matchItems, JList<?> targetList) {
        // Collects the model indices whose element equals one of matchItems; for model [a, b, c,
        // d] and matchItems [b, d] the indices are {1, 3}.
        List<Integer> matchIndices = new ArrayList<>();
        @SuppressWarnings("unchecked")
        DefaultListModel<Object> dstModel = (DefaultListModel<Object>) targetList.getModel();
        for (int i = 0; i < dstModel.getSize(); i++) {
            if (matchItems.contains(dstModel.getElementAt(i))) {
                matchIndices.add(i);
            }
        }
        // With no match the existing selection is left untouched rather than cleared.
        if (matchIndices.isEmpty()) {
            return;
        }
        int[] indices = new int[matchIndices.size()];
        for (int i = 0; i < matchIndices.size(); i++) {
            indices[i] = matchIndices.get(i);
        }
        targetList.setSelectedIndices(indices);
    }

    /**
     * Replaces both lists' contents with sorted copies of src and dst. It also replaces the
     * panels' item lists with src and dst and empties both search fields. Setting the text does
     * not re-filter, because filtering runs only on key release.
     */
    public void setLists(List<?> src, List<?> dst) {
        ((DefaultListModel<?>) candidateList.getMatchList().getModel()).clear();
        // Because the model was cleared just above, insertSorted only sorts src into it.
        insertSorted(src, candidateList.getMatchList());
        candidateList.getItems().clear();
        candidateList.getItems().addAll(src);
        candidateList.getSearchField().setText(""); // reset

        ((DefaultListModel<?>) selectedList.getMatchList().getModel()).clear();
        insertSorted(dst, selectedList.getMatchList());
        selectedList.getItems().clear();
        selectedList.getItems().addAll(dst);
        selectedList.getSearchField().setText(""); // reset
    }

    public List<?> getRightItems() {
        // Reads the right list's model, not its getItems(), and returns a fixed-size list over a
        // fresh array.
        return Arrays.asList(((DefaultListModel<?>) selectedList.getMatchList().getModel()).toArray());
    }

    /**
     * Exposes the inner JLists so callers can attach listeners or read selections directly.
     */
    public JList<Object> getLeftList() {
        return candidateList.getMatchList();
    }

    public JList<Object> getRightList() {
        return selectedList.getMatchList();
    }
}
