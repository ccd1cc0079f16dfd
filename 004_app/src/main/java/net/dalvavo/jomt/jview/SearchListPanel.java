/*
 * Builds a search field above a scrollable match list that shows the items whose display text
 * matches the typed pattern, sorted by a type-specific comparator when one exists and otherwise by
 * locale-aware text order. Typing refilters on each key release; Enter, a left double-click or an
 * outside caller runs confirmSelection, which stores the chosen values or, when nothing is chosen,
 * the typed text as the result. Display text comes from the renderer's text provider, set in
 * setRenderer, which also refilters. The panel is used both on its own inside a transfer panel and
 * inside a modal selection dialog.
 */
package net.dalvavo.jomt.jview;

import app.ModelComparators;
import app.ui.property.TypeWrapper;
import app.LabelProviderListCellRenderer;
import app.menu.handlers.MouseButtonUtil;
import app.TextProvider;
import app.DefaultTextProvider;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

class SearchListPanel extends JPanel {

    private static final long serialVersionUID = -5937665979265468791L;

    /**
     * Hidden after a confirmation when it is set.
     */
    private JDialog ownerDialog;

    private JTextField searchField;

    private JList<Object> matchList;

    /**
     * Full unfiltered item list; the match list shows the subset matching the search text, and
     * outside code edits this list directly.
     */
    private List<Object> items;

    /**
     * Holds the model passed to the constructor, even when it is null, and is read by
     * getSelectedItem to check typed text against it.
     */
    private List<Object> selectedItemHolder = new ArrayList<>();

    /**
     * When false, text typed without selecting a list item is rejected with an error instead of
     * becoming the result.
     */
    private boolean allowCustomType;

    /**
     * Set by confirmSelection; stays null until the first confirmation.
     */
    private List<Object> result;

    private TextProvider textProvider = new DefaultTextProvider();

    private PatternConverter patternConverter = new PatternConverter();

    private static final String VOID_TYPE_NAME = "void";

    private static final String ARRAY_SUFFIX = "[]";

    /**
     * Convenience form with no selected model, an empty item list and custom text disallowed.
     */
    SearchListPanel(LayoutManager layoutManager) {
        this(layoutManager, null, new ArrayList<>(), false);
    }

    SearchListPanel(LayoutManager layoutManager, Object selectedModel, List<Object> items, boolean allowCustomType) {
        super(layoutManager);
        this.selectedItemHolder.add(selectedModel);
        // Must be assigned before initPanel, because building the match panel calls updateMatches,
        // which iterates this list.
        this.items = items;
        this.allowCustomType = allowCustomType;
        this.initPanel();
    }

    /**
     * Swaps the text provider along with the renderer and refilters, so filtering and sorting use
     * the newly displayed text.
     */
    void setRenderer(ListCellRenderer<? super Object> renderer) {
        matchList.setCellRenderer(renderer);
        if (renderer instanceof LabelProviderListCellRenderer) {
            this.textProvider = ((LabelProviderListCellRenderer) renderer).getTextProvider();
        } else {
            this.textProvider = new DefaultTextProvider();
        }
        this.updateMatches();
    }

    List<Object> getResultList() {
        return result;
    }

    JTextField getSearchField() {
        return searchField;
    }

    JList<Object> getMatchList() {
        return matchList;
    }

    List<Object> getItems() {
        return items;
    }

    private void initPanel() {
        // Builds the panels first and then sets this panel's own 5 px empty border.
        this.buildPanels();
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    private void buildPanels() {
        // The search panel must be created before the match panel, because the initial
        // updateMatches reads searchField's text.
        JPanel searchPanel = this.createSearchPanel();
        searchPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 7, 0));
        JPanel matchPanel = this.createMatchPanel();
        matchPanel.setBorder(BorderFactory.createEmptyBorder(7, 0, 5, 0));

        this.add(BorderLayout.NORTH, searchPanel);
        this.add(BorderLayout.CENTER, matchPanel);
    }

    private JPanel createSearchPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(getLocalizedString("ui.search_type_dialog.enter.label"));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        searchField = new JTextField();
        searchField.addMouseListener(new CellEditorMouseListener());
        searchField.addKeyListener(new KeyAdapter() {
            // Set on key press and checked on release, so a release that arrives without its press
            // in this field does not navigate or confirm.
            boolean pendingSubmit = false;
            @Override
            public void keyPressed(KeyEvent ev) {
                int keyCode = ev.getKeyCode();
                if (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN) {
                    pendingSubmit = true;
                }

            }
            @Override
            public void keyReleased(KeyEvent ev) {
                int keyCode = ev.getKeyCode();

                // Up or Down moves focus into the match list; Enter with non-empty text confirms;
                // every other release refilters, so typing updates the list on each key.
                if (pendingSubmit && (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)) {
                    matchList.requestFocus();
                } else if (pendingSubmit && keyCode == KeyEvent.VK_ENTER
                        && !"".equals(searchField.getText())) { // with empty text the matches are only refreshed.
                    confirmSelection();
                    if (ownerDialog != null) {
                        ownerDialog.setVisible(false);
                    }
                } else {
                    updateMatches();
                }

                // Cleared after every release so the next key has to be pressed here again.
                pendingSubmit = false;
            }
        });

        panel.add(BorderLayout.NORTH, label);
        panel.add(BorderLayout.CENTER, searchField);

        return panel;
    }

    private JPanel createMatchPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(getLocalizedString("ui.search_type_dialog.match.label"));
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 3, 0));
        matchList = new JList<>(new DefaultListModel<>());
        // Enter released in the list confirms the highlighted rows.
        matchList.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
                    confirmSelection();
                    if (ownerDialog != null) {
                        ownerDialog.setVisible(false);
                    }
                }
            }
        });
        matchList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent ev) {
                // Only a double-click with the primary button confirms; single clicks just select.
                if (MouseButtonUtil.isPrimaryButton(ev)) {
                    if (ev.getClickCount() > 1) {
                        confirmSelection();
                        if (ownerDialog != null) {
                            ownerDialog.setVisible(false);
                        }
                    }
                }
            }
        });
        // Fills the list once at build time with the default text provider; setRenderer later
        // refills it with the renderer's provider.
        this.updateMatches();
        JScrollPane scrollPane = new JScrollPane(matchList);

        panel.add(BorderLayout.NORTH, label);
        panel.add(BorderLayout.CENTER, scrollPane);

        return panel;
    }

    private void updateMatches() {
        // Rebuilds the model from scratch on each call and then selects the first row.
        List<Object> newItems = this.filterItems();
        Comparator<Object> comp = Comparator.comparing(this::getText, Collator.getInstance());
        // A type-specific comparator is used only when the list is non-empty and every item has
        // exactly the same class; a mix of classes falls back to text order.
        if (!newItems.isEmpty() && newItems.stream().allMatch(o -> o.getClass() == newItems.get(0).getClass())) {
            // sort the items by a comparator which is specific to the kind of elements.
            Comparator<?> customComparator = ModelComparators.getComparator(newItems.get(0));
            if (customComparator != null) {
                @SuppressWarnings("unchecked")
                Comparator<Object> comp2 = (Comparator<Object>) customComparator;
                Collections.sort(newItems, comp2);
                @SuppressWarnings("unchecked")
                DefaultListModel<Object> model = (DefaultListModel<Object>) this.matchList.getModel();
                model.clear();
                model.addAll(newItems);
                // Puts the first match under the cursor so Enter or OK picks it without an extra
                // click; JList ignores this when the model is empty.
                this.matchList.setSelectedIndex(0);
                return;
            }
        }

        // Fallback order: display text compared with the default-locale Collator.
        Collections.sort(newItems, comp);

        @SuppressWarnings("unchecked")
        DefaultListModel<Object> model = (DefaultListModel<Object>) this.matchList.getModel();
        model.clear();
        model.addAll(newItems);
        this.matchList.setSelectedIndex(0);
    }

    private List<Object> filterItems() {
        List<Object> items2 = new ArrayList<>();
        String pattern = searchField.getText();
        // An empty search text shows every item.
        if ("".equals(pattern)) {
            items2.addAll(this.items);
        } else {
            for (Object item : this.items) {
                if (this.matches(getText(item), pattern)) {
                    items2.add(item);
                }
            }
        }

        return items2;
    }

    /**
     * Checks if the value matches the pattern.
     *
     * @param value
     * @param pattern
     * @return true if the value matches
     */
    private boolean matches(String value, String pattern) {
        // Chooses the matching mode from the pattern's first character: "str" or "sTr" lower-case
        // both value and pattern and append "*", while "Str" is passed through patternConverter
        // and tested against the value in its original case.
        String lvalue = value.toLowerCase();
        String spattern = pattern;
        String lpattern = pattern.toLowerCase();
        if (pattern.equals(lpattern) || !startsWithUpperCase(pattern)) {
            // case-insensitive prefix match.
            PatternMatcher pm = new PatternMatcher(lpattern + "*", true, false);
            return pm.matches(lvalue);
        }

        // a pattern starting with an upper-case letter is converted and matched case sensitively.
        PatternMatcher pm = new PatternMatcher(patternConverter.convert(spattern), false, false);
        return pm.matches(value);
    }

    private boolean startsWithUpperCase(String pattern) {
        // Tests only the first character, by checking whether lower-casing changes it; "Foo" gives
        // true, while "foo", "1Foo" and "_X" give false.
        if (pattern != null && pattern.length() > 0) {
            String firstCapital = pattern.substring(0, 1);
            if (!firstCapital.equals(firstCapital.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private String getText(Object o) {
        return this.textProvider.getText(o);
    }


    /**
     * Falls back to the key itself when no text is found, so labels are never null.
     */
    private String getLocalizedString(String key) {
        String text = Resources.getInstance().getString(key);
        if (text == null) {
            return key;
        } else {
            return text;
        }
    }

    /**
     * Also called by the enclosing dialog's OK button, so it may run twice for one double-click.
     */
    void confirmSelection() {
        result = matchList.getSelectedValuesList();
        // && binds tighter than ||, so typed text is used only when no row is selected and the
        // field is not empty; with a row selected the selection is the result.
        if (result == null || result.isEmpty() && !searchField.getText().isEmpty()) {
            String text = searchField.getText();
            // Without custom types any typed text is rejected, with an array-specific message when
            // it ends in "[]" pairs; result keeps the empty selection list.
            if (!allowCustomType) {
                if (endsWithArraySuffix(text)) {
                    // Array type is not allowed.
                    ErrorLogger.showError("app", "type_refer_array.message");
                    return;
                } else {
                    // New type is not allowed.
                    ErrorLogger.showError("app", "type_refer_new_type.message");
                    return;
                }
            } else if (endsWithArraySuffix(text)) {
                // isArrayReferenceAllowed returns false, so array-suffixed text is rejected here
                // as well.
                if (!isArrayReferenceAllowed()) {
                    ErrorLogger.showError("app", "type_refer_array.message");
                    return;
                }
                if (isVoidSelected()) {
                    // Void type can't be array type
                    ErrorLogger.showError("app", "type_refer_array.message");
                    return;
                }
            }

            // Uses the typed text as the result.
            result = new ArrayList<>(Collections.singletonList(text));
        }
    }

    /**
     * True only when the constructor's model is a TypeWrapper whose display text is "void".
     */
    private boolean isVoidSelected() {
        Object selectedItem = getSelectedItem();
        String text = getText(selectedItem);
        if (selectedItem instanceof TypeWrapper && VOID_TYPE_NAME.equals(text)) {
             return true;
        } else {
            return false;
        }
    }

    private boolean isArrayReferenceAllowed() {
        return false;
    }

    /**
     * The text must start with the constructor model's display text and the rest must consist of
     * whole "[]" pairs: with "int", "int[][]" leaves "[][]" and gives true, while "int[" or
     * "int[]x" gives false; text equal to the model's text leaves an empty rest and gives true.
     */
    private boolean endsWithArraySuffix(String text) {
        String typeName = "";
        String selectedItemString = getText(getSelectedItem());
        if (text.startsWith(selectedItemString)) {
            typeName = text.substring(selectedItemString.length(), text.length());
            int typeNameLength = typeName.length();
            // An odd-length rest cannot consist of two-character pairs, so it is rejected at once.
            if (typeNameLength % 2 == 0) {
                for (int i = 0; i < typeNameLength / 2; i++) {
                    if (ARRAY_SUFFIX.equals(typeName
                            .substring(i * 2, (i * 2) + 2))) {
                        ;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns the constructor's model, which may be null; the holder's emptiness check covers a
     * list without that entry.
     */
    private Object getSelectedItem() {
        return selectedItemHolder.isEmpty() ? null : this.selectedItemHolder.get(0);
    }

}
