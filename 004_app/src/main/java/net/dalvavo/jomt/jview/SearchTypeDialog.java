/*
 * Builds a modal dialog that lets the user pick one item by searching a list, reusing
 * SearchListPanel for the field and list and adding OK and Cancel buttons. The renderer is chosen
 * from the first item that has an EMF adapter factory, and the panel takes its display text from
 * that renderer. OK or a double-click confirms the panel's selection and hides the dialog; Cancel
 * only hides it, and getResult reads whatever the panel last confirmed.
 */
package net.dalvavo.jomt.jview;

import app.LabelFormat;
import app.menu.handlers.AdapterFactories;
import app.LabelProviderListCellRenderer;
import app.ui.property.Resources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.RootPaneContainer;

import net.dalvavo.emf.edit.provider.swing.AdapterFactoryLabelProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IDisposable;

/**
 * A dialog to select an item from a list of the kind of elements.
 */
public class SearchTypeDialog extends JDialog {

    private static final long serialVersionUID = 409832607542890173L;

    private SearchListPanel listPanel;

    private ListCellRenderer<Object> cellRenderer;

    /**
     * Returns the first confirmed value, either a list item or typed text, or null when nothing
     * was confirmed or the confirmation was rejected with an error.
     */
    public Object getResult() {
        List<Object> result = listPanel.getResultList();
        if (result == null || result.isEmpty()) {
            return null;
        } else {
            return result.get(0);
        }
    }

    /**
     * Modal and owned by frame; the dialog is packed and centred on the frame after its content is
     * built.
     */
    public SearchTypeDialog(JFrame frame, Object selectedModel, List<Object> items, boolean allowCustomType) {
        super(frame, true);

        DialogDecorator.decorate((RootPaneContainer) this);
        initContent(selectedModel, items, allowCustomType);
        pack();
        this.setLocationRelativeTo(frame);
    }

    @Override
    public void pack() {
        // Reapplies the decorator's adjustments after every pack, since packing recomputes the
        // window size.
        super.pack();
        DialogDecorator.adjust(this);
    }

    @Override
    public void dispose() {
        // Releases the renderer when it is disposable and drops the reference so it is released at
        // most once.
        super.dispose();

        if (cellRenderer instanceof IDisposable) {
            ((IDisposable) cellRenderer).dispose();
            cellRenderer = null;
        }
    }

    private void initContent(Object selectedModel, List<Object> items, boolean allowCustomType) {
        // Created only if not already set, so a second initContent call reuses it.
        if (cellRenderer == null) {
            cellRenderer = createRenderer(items);
        }

        // The list panel must exist before createButtonPanel, whose listeners call listPanel.
        listPanel = new SearchListPanel(new BorderLayout(), selectedModel, items, allowCustomType);
        listPanel.setRenderer(cellRenderer);

        JPanel buttonPanel = createButtonPanel();
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        getContentPane().add(BorderLayout.CENTER, listPanel);
        getContentPane().add(BorderLayout.SOUTH, buttonPanel);
        setTitle(getLocalizedString("ui.search_type_dialog.title.label"));
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton okButton = new JButton(getLocalizedString("projectview.button.ok.label"));
        // Confirms first and then hides, so getResult sees the new result once the modal show
        // returns.
        okButton.addActionListener(e -> {
            listPanel.confirmSelection();
            setVisible(false);
        });
        okButton.setActionCommand("OK");
        // Double-clicking a row clicks OK; the panel's own double-click handler also confirms, so
        // confirmSelection runs twice on that path.
        listPanel.getMatchList().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent ev) {
                if (ev.getClickCount() == 2 && ev.getButton() == MouseEvent.BUTTON1) {
                    okButton.doClick();
                }
            }
        });

        JButton cancelButton = new JButton(getLocalizedString("projectview.button.cancel.label"));
        // Cancel leaves the panel's result as it was, so getResult returns null unless a
        // confirmation happened earlier.
        cancelButton.addActionListener(e -> setVisible(false));
        cancelButton.setActionCommand("Cancel");

        // The button order follows the platform convention reported by Resources.
        if (Resources.isCancelFirst()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        JPanel result = new JPanel(new BorderLayout());
        result.add(new JSeparator(), "North");
        result.add(buttonPanel, "South");
        return result;
    }

    /**
     * The first item with a non-null adapter factory decides the renderer for the whole list; with
     * none, the plain Swing renderer is used and the panel falls back to DefaultTextProvider.
     */
    private ListCellRenderer<Object> createRenderer(List<Object> items) {
        for (Object item : items) {
            AdapterFactory factory = AdapterFactories.getAdapterFactory(item);
            if (factory != null) {
                return new LabelProviderListCellRenderer(new AdapterFactoryLabelProvider(factory, LabelFormat.DEFAULT));
            }
        }

        return new DefaultListCellRenderer();
    }

    /**
     * Falls back to the key when no text is found.
     */
    private String getLocalizedString(String key) {
        String text = Resources.getInstance().getString(key);
        if (text == null) {
            return key;
        } else {
            return text;
        }
    }
}
