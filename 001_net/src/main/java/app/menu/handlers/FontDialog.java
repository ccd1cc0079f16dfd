package app.menu.handlers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.dalvavo.jomt.jutil.FontInfo;

/**
 * The modal font dialog: family, style and size (each may be left to the default), the effects
 * and a sample. It is shared: {@link #initialize(Object)} or {@link #prepare(FontInfo)} makes it
 * for an owner, {@link #create()} gives it. Its {@link #getSettings() settings} are loaded before
 * it is shown and hold the choice after OK.
 */
public class FontDialog {
    private static final String[] STYLES = { FontInfo.PLAIN, FontInfo.BOLD, FontInfo.ITALIC, FontInfo.BOLD_ITALIC };
    private static final Integer[] SIZES = { 6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 48, 72 };
    private static final int RESULT_OK = JOptionPane.OK_OPTION;
    private static final int RESULT_CANCEL = JOptionPane.CANCEL_OPTION;
    private static final int RESULT_CLOSED = JOptionPane.CLOSED_OPTION;

    private static FontDialog instance;

    private final Window owner;
    private final FontSettings settings = new FontSettings();
    private FontInfo defaultFont;
    private boolean autoNameVisible = true;
    private boolean autoStyleVisible = true;
    private boolean effectsVisible = true;
    private boolean sampleVisible = true;
    private int defaultSizeIndex = 6;
    private int dpi = 72;

    private FontDialog(Window owner) {
        this.owner = owner;
    }

    /** Makes the shared dialog for the owner: a component, or an object that holds one. */
    public static synchronized void initialize(Object owner) {
        instance = new FontDialog(windowOf(owner));
    }

    /** Makes the shared dialog with no owner; reset brings it back to the given font. */
    public static synchronized void prepare(FontInfo defaultFont) {
        instance = new FontDialog(null);
        instance.defaultFont = defaultFont;
        instance.reset();
    }

    /** The shared dialog; one with no owner when none was made. */
    public static synchronized FontDialog create() {
        if (instance == null) {
            instance = new FontDialog(null);
        }
        return instance;
    }

    /** The shared dialog; see {@link #create()}. */
    public static FontDialog getInstance() {
        return create();
    }

    private static Window windowOf(Object owner) {
        if (owner instanceof Window) {
            return (Window) owner;
        }
        if (owner instanceof Component) {
            return SwingUtilities.getWindowAncestor((Component) owner);
        }
        return null;
    }

    public FontSettings getSettings() {
        return settings;
    }

    /** Back to the default font with nothing left to the default and every part shown. */
    public void reset() {
        settings.reset(defaultFont);
        autoNameVisible = true;
        autoStyleVisible = true;
        effectsVisible = true;
        sampleVisible = true;
    }

    public void setAutoNameVisible(boolean visible) {
        autoNameVisible = visible;
    }

    public void setAutoStyleVisible(boolean visible) {
        autoStyleVisible = visible;
    }

    /** Whether underline, strike-through and shadow are offered. */
    public void setEffectsVisible(boolean visible) {
        effectsVisible = visible;
    }

    public void setSampleVisible(boolean visible) {
        sampleVisible = visible;
    }

    /**
     * The preset size chosen when the settings give none (an index into 6, 7, 8, ... 72), and the
     * resolution the sample is drawn for.
     */
    public void setSizeIndex(int index, int dpi) {
        defaultSizeIndex = Math.max(0, Math.min(SIZES.length - 1, index));
        this.dpi = dpi > 0 ? dpi : 72;
    }

    /** Back to the default font with every part shown; see {@link #reset()}. */
    public void prepare() {
        reset();
    }

    public int getCancelValue() {
        return getResultCancel();
    }

    public int getClosedValue() {
        return getResultClosed();
    }

    public int getCancelResult() {
        return getResultCancel();
    }

    public int getCloseResult() {
        return getResultClosed();
    }

    /** Shows the dialog; see {@link #showMessage(String)}. */
    public int showDialog(String sizeErrorMessage) {
        return showMessage(sizeErrorMessage);
    }

    public int getResultCancel() {
        return RESULT_CANCEL;
    }

    public int getResultClosed() {
        return RESULT_CLOSED;
    }

    /**
     * Shows the dialog with the settings until it is closed. OK with a size that is not a whole
     * number above 0 shows the message and keeps the dialog open. After OK the settings hold the
     * choice.
     *
     * @return {@link JOptionPane#OK_OPTION}, {@link #getResultCancel()} or {@link #getResultClosed()}
     */
    public int showMessage(String sizeErrorMessage) {
        JDialog dialog = new JDialog(owner, MessageResources.getBundle().getString("ui.font.title"),
                JDialog.ModalityType.APPLICATION_MODAL);
        JComboBox<String> names = new JComboBox<String>(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        names.setSelectedItem(settings.getName());
        JComboBox<String> styles = new JComboBox<String>(STYLES);
        styles.setSelectedItem(settings.getStyle());
        JComboBox<Integer> sizes = new JComboBox<Integer>(SIZES);
        sizes.setEditable(true);
        sizes.setSelectedItem(settings.getSize() > 0 ? settings.getSize() : SIZES[defaultSizeIndex]);
        String autoText = settings.getDefaultMessage() != null ? settings.getDefaultMessage() : "Default";
        JCheckBox nameAuto = new JCheckBox(autoText, settings.isNameAuto());
        JCheckBox styleAuto = new JCheckBox(autoText, settings.isStyleAuto());
        JCheckBox sizeAuto = new JCheckBox(autoText, settings.isSizeAuto());
        JCheckBox underline = new JCheckBox("Underline", settings.isUnderlined());
        JCheckBox strike = new JCheckBox("Strikethrough", settings.isStruckthrough());
        JCheckBox shadow = new JCheckBox("Shadow", settings.isShadow());
        JLabel sample = new JLabel(settings.getLabel() != null ? settings.getLabel() : "AaBbYyZz");
        // a part that is not "enabled" may not be left to the default (a map's properties, which
        // turn them off while the dialog shows, hold a font of their own)
        nameAuto.setEnabled(settings.isFontNameEnabled());
        styleAuto.setEnabled(settings.isFontStyleEnabled());
        sizeAuto.setEnabled(settings.isFontSizeEnabled());
        nameAuto.setVisible(autoNameVisible);
        styleAuto.setVisible(autoStyleVisible);
        underline.setVisible(effectsVisible);
        strike.setVisible(effectsVisible);
        shadow.setVisible(effectsVisible);
        sample.setVisible(sampleVisible);

        Runnable updateSample = () -> {
            Integer size = sizeOf(sizes.getSelectedItem());
            int style = (String.valueOf(styles.getSelectedItem()).contains(FontInfo.BOLD) ? Font.BOLD : 0)
                    | (String.valueOf(styles.getSelectedItem()).contains(FontInfo.ITALIC) ? Font.ITALIC : 0);
            sample.setFont(new Font(String.valueOf(names.getSelectedItem()), style,
                    Math.round((size == null ? 12 : size) * dpi / 72f)));
        };
        names.addActionListener(e -> updateSample.run());
        styles.addActionListener(e -> updateSample.run());
        sizes.addActionListener(e -> updateSample.run());
        updateSample.run();

        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        fields.add(names, c);
        fields.add(nameAuto, c);
        c.gridy = 1;
        fields.add(styles, c);
        fields.add(styleAuto, c);
        c.gridy = 2;
        fields.add(sizes, c);
        fields.add(sizeAuto, c);
        c.gridy = 3;
        JPanel effects = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        effects.add(underline);
        effects.add(strike);
        effects.add(shadow);
        fields.add(effects, c);

        int[] result = { RESULT_CLOSED };
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            Integer size = sizeOf(sizes.getSelectedItem());
            if (size == null || size <= 0) {
                JOptionPane.showMessageDialog(dialog, sizeErrorMessage, dialog.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            settings.setName(String.valueOf(names.getSelectedItem()));
            settings.setStyle(String.valueOf(styles.getSelectedItem()));
            settings.setSize(size);
            settings.setNameAuto(nameAuto.isSelected());
            settings.setStyleAuto(styleAuto.isSelected());
            settings.setSizeAuto(sizeAuto.isSelected());
            settings.setUnderlined(underline.isSelected());
            settings.setStruckthrough(strike.isSelected());
            settings.setShadow(shadow.isSelected());
            result[0] = RESULT_OK;
            dialog.dispose();
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> {
            result[0] = RESULT_CANCEL;
            dialog.dispose();
        });
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                result[0] = RESULT_CLOSED;
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (MessageResources.isReverseButtonOrder()) {
            buttons.add(cancel);
            buttons.add(ok);
        } else {
            buttons.add(ok);
            buttons.add(cancel);
        }
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.NORTH);
        content.add(sample, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        return result[0];
    }

    private static Integer sizeOf(Object item) {
        if (item instanceof Integer) {
            return (Integer) item;
        }
        try {
            return Integer.valueOf(String.valueOf(item).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
