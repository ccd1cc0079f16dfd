/*
 * Shows modal option dialogs whose buttons are built from the OptionType constants, with the
 * answer mapped back to JOptionPane result codes. With level QUESTION_MESSAGE,
 * showDialogWithOptions shows a question with Yes/No/Cancel-style buttons. Otherwise it shows a
 * message with OK and, for one options value, a Next button that opens an error report dialog.
 * Both paths pass the button labels to createOptionPane, set up keys, mnemonics, default and focus
 * in setupButtons, and turn the pane's value after closing back into an OptionType. Button text is
 * the only link between a button and its constant, so fromText matches it throughout.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.ComponentHolder2;
import app.ui.property.AppContext;
import app.ui.property.DialogCloseListener;
import app.ui.property.Resources;

import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.dalvavo.golf.widget.WindowHolder;
import net.dalvavo.jomt.jutil.LayoutUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptionDialogs {

    /**
     * Read once when the class loads; every constant's button text and mnemonic is looked up for
     * this locale.
     */
    static final Locale defaultLocale = UIManager.getDefaults().getDefaultLocale();

    /**
     * Compared with the options argument, not the level: passing 5 as options adds the report
     * button to a message dialog.
     */
    public static final int DEFAULT_LEVEL = 5;

    /**
     * OptionPane options
     */
    public enum OptionType {
        /**
         * The first number mirrors the JOptionPane results: 0 for OK, YES and REPORT, 1 for NO, 2
         * for CANCEL, and -1, the closed value, for NULL, which has no text.
         */
        OK(0, UIManager.getString("OptionPane.okButtonText", defaultLocale),
                UIManager.getString("OptionPane.okButtonMnemonic", defaultLocale)),
        YES(0, UIManager.getString("OptionPane.yesButtonText", defaultLocale),
                UIManager.getString("OptionPane.yesButtonMnemonic", defaultLocale)),
        NO(1, UIManager.getString("OptionPane.noButtonText", defaultLocale),
                UIManager.getString("OptionPane.noButtonMnemonic", defaultLocale)),
        REPORT(0, Resources.getBundle().getString("projectview.button.next.label"),
                UIManager.getString("OptionPane.yesButtonMnemonic", defaultLocale)),
        CANCEL(2, UIManager.getString("OptionPane.cancelButtonText", defaultLocale),
                UIManager.getString("OptionPane.cancelButtonMnemonic", defaultLocale)), NULL(-1, null, null),;

        private final String text;
        private int mnemonic;
        private final int optionType;

        public int getOptionType() {
            return optionType;
        }

        public String getText() {
            return text;
        }

        public int getMnemonic() {
            return mnemonic;
        }

        /**
         * A mnemonic that is null or not an integer falls back to VK_UNDEFINED.
         */
        OptionType(int optionType, String text, String mnemonic) {
            this.optionType = optionType;
            this.text = text;
            if (null != mnemonic) {
                try {
                    this.mnemonic = Integer.parseInt(mnemonic);
                } catch (Throwable e) {
                    this.mnemonic = KeyEvent.VK_UNDEFINED;
                }
            } else {
                this.mnemonic = KeyEvent.VK_UNDEFINED;
            }
        }

        /**
         * Returns NULL for null or empty text; otherwise it returns the first constant, in
         * declaration order, whose text equals the given text. Text that matches no constant
         * throws IllegalArgumentException, so every button with text in these dialogs must carry
         * one of these texts.
         */
        public static OptionType fromText(String optionTypeText) {
            if (Strings.isNullOrEmpty(optionTypeText)) {
                return NULL;
            }
            for (OptionType optionType : OptionType.values()) {
                if (optionTypeText.equals(optionType.getText())) {
                    return optionType;
                }
            }
            throw new IllegalArgumentException("No OptionType with spciefied text: \"" + optionTypeText + "\"");
        }

        public String toString() {
            return super.toString() + "{text=" + text + ", mnemonic=" + mnemonic + "}";
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(OptionDialogs.class);

    private OptionDialogs() {

    }

    /**
     * With level QUESTION_MESSAGE this returns the Yes/No code; with any other level it shows only
     * OK, since YES_NO_OPTION is 0, not 5.
     */
    public static int showDialog(Component parent, String message, String title, int level) {
        return showDialogWithOptions(parent, message, title, level, JOptionPane.YES_NO_OPTION);
    }

    public static int showDialogWithOptions(Component parent, String message, String title, int level, int options) {
        if (level == JOptionPane.QUESTION_MESSAGE) {
            EnumSet<OptionType> optionTypes = null;
            // EnumSet iterates in declaration order, so YES_NO_CANCEL shows Yes, No, Cancel and
            // OK_CANCEL shows OK, Cancel, whatever order is written here.
            switch (options) {
            case JOptionPane.YES_NO_OPTION:
                optionTypes = EnumSet.of(OptionType.YES, OptionType.NO);
                break;
            case JOptionPane.YES_NO_CANCEL_OPTION:
                optionTypes = EnumSet.of(OptionType.YES, OptionType.NO, OptionType.CANCEL);
                break;
            case JOptionPane.OK_CANCEL_OPTION:
                optionTypes = EnumSet.of(OptionType.OK, OptionType.CANCEL);
                break;
            default:
                optionTypes = EnumSet.of(OptionType.OK);
            }
            // YES is both default and focus; the OK_CANCEL and fallback sets have no YES button,
            // so setupButtons makes no button default or focused for them.
            final OptionType ans =
                    showOptionPane(parent, message, optionTypes, OptionType.YES, OptionType.YES, options);
            // Closing gives CLOSED_OPTION and OK counts as YES_OPTION, so an OK/Cancel caller
            // checks YES_OPTION for OK.
            int result = -2;
            if (ans == OptionType.NULL) {
                result = JOptionPane.CLOSED_OPTION;
            } else if (ans == OptionType.YES || ans == OptionType.OK) {
                result = JOptionPane.YES_OPTION;
            } else if (ans == OptionType.NO) {
                result = JOptionPane.NO_OPTION;
            } else if (ans == OptionType.CANCEL) {
                result = JOptionPane.CANCEL_OPTION;
            }
            return result;

        }

        // Message dialogs return YES_OPTION however they close; the answer only decides whether
        // the report dialog opens.
        EnumSet<OptionType> optionTypes = EnumSet.of(OptionType.OK);
        if (options == DEFAULT_LEVEL) {
            optionTypes.add(OptionType.REPORT);
        }
        final OptionType ans = showOptionDialog(parent, message, title, optionTypes, OptionType.OK, OptionType.OK, level);
        // Closing yields NULL, whose null text maps back to NULL, so only the Next button passes
        // this test.
        if (OptionType.REPORT.equals(OptionType.fromText(ans.getText()))) {
            ErrorReportDialog dialog = null;
            ManagementView mv = AppContext.diagramView.getMainView();
            WindowHolder wh = mv.getWindowHolder();
            // The report dialog opens only when the main view's window holder is a
            // ComponentHolder2, whose component becomes the parent frame.
            if (wh instanceof ComponentHolder2) {
                ComponentHolder2 ch = (ComponentHolder2) wh;
                JFrame frame = (JFrame) ch.component;
                dialog = new ErrorReportDialog(frame);
                dialog.pack();
                dialog.setLocationRelativeTo(frame);
                dialog.setVisible(true);
            }
        }
        return JOptionPane.YES_OPTION;
    }

    private static OptionType showOptionPane(Component parent, String message, EnumSet<OptionType> optionTypes,
            OptionType defaultType, OptionType focusType, int options) {
        // Labels follow the set's iteration order, which is the order handed to the pane.
        String[] optionList = new String[optionTypes.size()];
        Iterator<OptionType> it = optionTypes.iterator();
        int i = 0;
        while (it.hasNext()) {
            optionList[i++] = it.next().text;
        }
        JOptionPane pane = createOptionPane(message, JOptionPane.QUESTION_MESSAGE, options, null, optionList, focusType);
        // The title comes from the look and feel's OptionPane.titleText for the default locale;
        // the caller's title is not used on this path.
        JDialog dialog =
                pane.createDialog(parent, UIManager.getString("OptionPane.titleText", UIManager.getDefaults()
                        .getDefaultLocale()));
        dialog.addWindowListener(new DialogCloseListener());
        setupButtons(dialog.getRootPane(), optionTypes, defaultType, focusType);
        // The dialog from createDialog is modal, so this call returns only after it closes; the
        // pane then holds the clicked label, null or CLOSED_OPTION.
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        if (value == null || value.equals(JOptionPane.CLOSED_OPTION)) {
            return OptionType.NULL;
        } else {
            return OptionType.fromText(value.toString());
        }
    }

    /**
     * create a option pane; a message containing a link is shown as HTML
     * 
     * @param message
     *            is option message
     * @param type
     *            is message type
     * @param options
     *            is option type of the pane
     * @param icon
     *            is icon of option pane
     * @param optionList
     *            is button labels
     * @param initialValue
     *            is initial value of option
     */
    private static JOptionPane createOptionPane(String message, int type, int options, Icon icon, Object[] optionList,
            Object initialValue) {

        JOptionPane pane = new JOptionPane(message, type, options, icon, optionList, initialValue);
        // Plain messages only get extra width; a message containing an anchor tag becomes HTML in
        // a read-only editor pane styled with the option pane's font and background.
        if (message.indexOf("<a href=") == -1) {
            padPreferredWidth(pane);
            return pane;
        }

        Font font = pane.getFont();
        StringBuffer style = new StringBuffer("font-family:" + font.getFamily() + ";");
        style.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";");
        style.append("font-size:" + font.getSize() + "pt;");
        style.append("background-color:");
        style.append(toHexColor(pane.getBackground()));
        style.append(";");
        // The message is inserted into the HTML unchanged, so it must already be valid HTML.
        JEditorPane ep = new JEditorPane("text/html", "<html><body style=\"" + style + "\">" + message + "</body></html>");

        ep.setEditable(false);
        ep.setFocusable(false);
        ep.setBorder(new EmptyBorder(0, 0, 0, 0));

        ep.addHyperlinkListener(new HyperlinkListener() {

            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only activation opens the link, in the desktop browser; exceptions thrown while
                // converting or browsing are logged rather than passed on.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    URL url = e.getURL();
                    Desktop desktop = Desktop.getDesktop();
                    try {
                        desktop.browse(url.toURI());
                    } catch (Exception ex) {
                        logger.error(ex.getLocalizedMessage());
                    }
                }
            }
        });
        pane.setMessage(ep);
        return pane;
    }

    /**
     * reset preferred length for option of option pane
     * 
     * @param c
     *            is component of option pane
     */
    private static void padPreferredWidth(JComponent c) {
        // Widens the pane by the width of mm in its own font, so 300x120 with mm at 16 pixels
        // becomes 316x120; the height stays the same.
        int charWidth = SwingUtilities.computeStringWidth(c.getFontMetrics(c.getFont()), "mm");
        int width = c.getPreferredSize().width;
        int height = c.getPreferredSize().height;
        c.setPreferredSize(new Dimension(width + charWidth, height));
    }

    private static String toHexColor(Color color) {
        // Null gives white. Each channel is padded to two hex digits, so Color(0, 128, 255) gives
        // #0080ff.
        if (color == null)
            return "#FFFFFF";
        StringBuilder hexColor = new StringBuilder();
        hexColor.append("#");
        final String red = Integer.toHexString(color.getRed());
        hexColor.append(red.length() == 1 ? "0" + red : red);

        final String green = Integer.toHexString(color.getGreen());
        hexColor.append(green.length() == 1 ? "0" + green : green);

        final String blue = Integer.toHexString(color.getBlue());
        hexColor.append(blue.length() == 1 ? "0" + blue : blue);

        return hexColor.toString();
    }

    /**
     * option plane
     * 
     * @param parent
     *            - The parent Component for the dialog
     * @param message
     *            - The message
     * @param title
     *            - The title text
     * @param objs
     *            - The options shown as buttons
     * @param defaultType
     *            - The option of the default button
     * @param focusType
     *            - The option of the button that gets the focus
     * @param level
     *            - JOptionPane.ERROR_MESSAGE etc.
     */
    private static OptionType showOptionDialog(Component parent, String message, String title, EnumSet<OptionType> objs,
            OptionType defaultType, OptionType focusType, int level) {
        String[] optionList = new String[objs.size()];
        Iterator<OptionType> it = objs.iterator();
        int i = 0;
        while (it.hasNext()) {
            optionList[i++] = it.next().text;
        }
        // The option type is fixed at 0, YES_NO_OPTION; the buttons shown are the given labels.
        JOptionPane pane = createOptionPane(message, level, 0, null, optionList, focusType);
        // Unlike the question path, this path uses the caller's title.
        JDialog dialog = pane.createDialog(parent, title);
        dialog.addWindowListener(new DialogCloseListener());
        setupButtons(dialog.getRootPane(), objs, defaultType, focusType);
        dialog.setVisible(true);
        dialog.dispose();
        // Decodes the value the same way as showOptionPane: null or CLOSED_OPTION becomes NULL,
        // and any other value is matched by its text.
        Object value = pane.getValue();
        if (value == null || value.equals(JOptionPane.CLOSED_OPTION)) {
            return OptionType.NULL;
        } else {
            return OptionType.fromText(value.toString());
        }
    }

    /**
     * recursive through each component to set up key bindings, mnemonic,
     * default button and focus for the buttons of option pane
     * 
     * @param c
     *            is component of option pane
     * @param optionTypes
     * @param defaultType
     * @param focusType
     */
    private static void setupButtons(final Container c, EnumSet<OptionType> optionTypes, OptionType defaultType,
            OptionType focusType) {
        // Descends into every nested container, since the buttons sit inside panels below the root
        // pane.
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton) {
                final JButton jb = (JButton) comps[i];
                OptionType type = OptionType.fromText(jb.getText());
                // Buttons with empty text are skipped; any other button whose text matches no
                // constant makes fromText throw.
                if (type == OptionType.NULL) {
                    continue;
                }
                // Every option button, not just the default one, gets Enter bound to its own
                // click.
                bindEnterToClick(jb);
                jb.setMnemonic(type.getMnemonic());
                if (type == defaultType) {
                    SwingUtilities.getRootPane(jb).setDefaultButton(jb);
                }
                if (type == focusType) {
                    // Make sure the focus goes to the right component
                    // whenever the dialog is displayed.
                    LayoutUtil.invokeLater(new Runnable() {
                        public void run() {
                            jb.requestFocusInWindow();
                        }
                    });
                }
            } else if (comps[i] instanceof Container) {
                setupButtons((Container) comps[i], optionTypes, defaultType, focusType);
            }
        }

    }

    /**
     * let key ENTER on button of option pane do the action of key SPACE
     * 
     * @param button
     */
    private static void bindEnterToClick(final JButton button) {
        // Both the press and the release are copied, because the button's space bindings arm it on
        // press and fire the click on release; binding only one would leave Enter without a click.
        KeyStroke spacePressed = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false);
        ActionListener space = button.getActionForKeyStroke(spacePressed);
        KeyStroke enterPressed = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
        button.registerKeyboardAction(space, enterPressed, JComponent.WHEN_FOCUSED);

        KeyStroke spaceReleased = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, true);
        ActionListener space2 = button.getActionForKeyStroke(spaceReleased);
        KeyStroke enterReleased = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true);
        button.registerKeyboardAction(space2, enterReleased, JComponent.WHEN_FOCUSED);
    }

}
