package net.dalvavo.jomt.jutil;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import app.menu.handlers.Messages;

/**
 * Fonts of the application: the default diagram font and the size the user interface is laid
 * out for.
 */
public final class FontUtil {

    /** The point size the user interface fonts are designed for, before any screen scaling. */
    private static final int BASE_FONT_SIZE = 12;

    private static final String DEFAULT_FAMILY = Font.DIALOG;

    private static final FontUtil INSTANCE = new FontUtil();

    private FontUtil() {
    }

    public static FontUtil getInstance() {
        return INSTANCE;
    }

    public int getBaseFontSize() {
        return BASE_FONT_SIZE;
    }

    /**
     * The family of the look-and-feel label font, plain, at the base size; Dialog when the look
     * and feel names none.
     */
    public static FontInfo getDefaultFont() {
        Font font = UIManager.getFont("Label.font");
        String family = font == null ? DEFAULT_FAMILY : font.getFamily();
        return new FontInfo(family, FontInfo.PLAIN, BASE_FONT_SIZE, false, false);
    }

    /**
     * The family name the font asks for, whether or not it is installed; the default family for
     * none.
     */
    public static String resolveFont(FontInfo font) {
        if (font == null || font.getName() == null || font.getName().isEmpty()) {
            return DEFAULT_FAMILY;
        }
        return font.getName();
    }

    /**
     * The family the font is drawn with: its own family when installed, otherwise the default
     * family.
     */
    public static String resolveFontName(FontInfo font) {
        String family = resolveFont(font);
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        return Arrays.asList(families).contains(family) ? family : DEFAULT_FAMILY;
    }

    /**
     * The font as a user reads it, e.g. "Dialog bold 12": the family it is drawn with, its style
     * and its point size.
     */
    public static String getFontName(FontInfo font) {
        if (font == null) {
            return "";
        }
        return resolveFontName(font) + " " + font.getStyle() + " " + font.getSize();
    }

    /** The family name of the font, as stored in the "name,style,size" text of a font. */
    public static String getFontName(Font font) {
        return font == null ? "" : font.getFamily();
    }

    /**
     * The font chosen in the font dialog: the name, style and size of its settings; null when no
     * font name is set.
     */
    public static FontSpec getSelectedFont(app.menu.handlers.FontDialog dialog) {
        app.menu.handlers.FontSettings settings = dialog.getSettings();
        if (settings == null || settings.getName() == null || settings.getName().isEmpty()) {
            return null;
        }
        String style = settings.getStyle() != null ? settings.getStyle() : FontInfo.PLAIN;
        return new FontSpec(settings.getName(), style, settings.getSize());
    }

    /** The metrics of the look-and-feel label font; of the default family at the base size without one. */
    public static java.awt.FontMetrics getDefaultFontMetrics() {
        Font font = UIManager.getFont("Label.font");
        if (font == null) {
            font = new Font(DEFAULT_FAMILY, Font.PLAIN, BASE_FONT_SIZE);
        }
        return new javax.swing.JLabel().getFontMetrics(font);
    }

    /** The width of the text in pixels with the metrics. */
    public static double stringWidth(java.awt.FontMetrics metrics, String text) {
        return text == null ? 0 : metrics.stringWidth(text);
    }

    /** The width of the text in pixels in the font. */
    public static double stringWidth(FontInfo font, String text) {
        Font awtFont = new Font(resolveFontName(font),
                new FontSpec(font.getName(), font.getStyle(), font.getSize()).getAwtStyle(), font.getSize());
        return stringWidth(new javax.swing.JLabel().getFontMetrics(awtFont), text);
    }

    /**
     * The font chosen in the font dialog with its decorations; null when no font name is set.
     */
    public static FontInfo fromDialog(app.menu.handlers.FontDialog dialog) {
        FontSpec spec = getSelectedFont(dialog);
        if (spec == null) {
            return null;
        }
        app.menu.handlers.FontSettings settings = dialog.getSettings();
        return new FontInfo(spec.getName(), spec.getStyle(), spec.getSize(), settings.isUnderlined(),
                settings.isStruckthrough());
    }

    /**
     * How much wider the sample text is in the new font than in the old one; both fonts are in
     * their text form "name,style,size". 0 when the old width is 0.
     */
    public static double computeScale(String oldFont, String newFont, String sample) {
        FontSpec oldSpec = FontSpec.parse(oldFont);
        FontSpec newSpec = FontSpec.parse(newFont);
        javax.swing.JLabel label = new javax.swing.JLabel();
        double oldWidth = stringWidth(label.getFontMetrics(toFont(oldSpec)), sample);
        double newWidth = stringWidth(label.getFontMetrics(toFont(newSpec)), sample);
        return oldWidth <= 0 ? 0 : newWidth / oldWidth;
    }

    private static final java.awt.font.FontRenderContext TEXT_CONTEXT =
            new java.awt.font.FontRenderContext(null, true, true);

    /** The width of the widest line of the label's text in the font. */
    public static double getTextWidth(Font font, net.dalvavo.jmodel.LabelPresentation label) {
        String text = label.getLabel();
        double width = 0;
        for (String line : (text == null ? "" : text).split("\n", -1)) {
            width = Math.max(width, font.getStringBounds(line, TEXT_CONTEXT).getWidth());
        }
        return width;
    }

    /** The height of the label's text in the font, one line height per line. */
    public static double getTextHeight(Font font, net.dalvavo.jmodel.LabelPresentation label) {
        String text = label.getLabel();
        int lines = text == null || text.isEmpty() ? 1 : text.split("\n", -1).length;
        return lines * font.getStringBounds(" ", TEXT_CONTEXT).getHeight();
    }

    /**
     * The height of the text in the font when it is wrapped between words to the width less the
     * indent; a width of 0 or less does not wrap.
     */
    public static double getTextHeight(Font font, String text, double width, double indent) {
        double lineHeight = font.getStringBounds(" ", TEXT_CONTEXT).getHeight();
        double available = width - indent;
        int lines = 0;
        for (String line : (text == null ? "" : text).split("\n", -1)) {
            if (available <= 0) {
                lines++;
                continue;
            }
            int count = 1;
            double used = 0;
            for (String word : line.split(" ", -1)) {
                double wordWidth = font.getStringBounds(used == 0 ? word : " " + word, TEXT_CONTEXT).getWidth();
                if (used > 0 && used + wordWidth > available) {
                    count++;
                    used = font.getStringBounds(word, TEXT_CONTEXT).getWidth();
                } else {
                    used += wordWidth;
                }
            }
            lines += count;
        }
        return Math.max(1, lines) * lineHeight;
    }

    /**
     * The default font of the project the transaction edits, from its preferences "font.name",
     * "font.style", "font.size", "font.underlined" and "font.struckthrough"; the default font when
     * the project sets none.
     */
    public static FontInfo fontOf(net.dalvavo.golf.model.ModelTransaction transaction) {
        net.dalvavo.project.Project project = transaction == null || transaction.getDomain() == null ? null
                : net.dalvavo.project.ProjectUtil.findProject(transaction.getDomain().getResourceSet());
        net.dalvavo.model.extension.Preferences preferences = project == null ? null : project.getPreferences();
        String name = preferences == null ? null : preferences.getStringValue("font.name");
        if (name == null || name.isEmpty()) {
            return getDefaultFont();
        }
        String style = preferences.getStringValue("font.style");
        int size = BASE_FONT_SIZE;
        try {
            size = Integer.parseInt(preferences.getStringValue("font.size"));
        } catch (NumberFormatException e) {
            size = BASE_FONT_SIZE;
        }
        return new FontInfo(name, style == null ? FontInfo.PLAIN : style, size,
                preferences.getBoolean("font.underlined", false),
                preferences.getBoolean("font.struckthrough", false));
    }

    /** The default font of the project open now; the default font when none is open or set. */
    public static FontInfo getPreferenceFont() {
        net.dalvavo.jmodel.ProjectModel project = app.menu.handlers.ProjectHolder.INSTANCE.getCurrentProject();
        return fontOf(project == null ? null : project.transaction);
    }

    /** The font a shape that sets none is drawn in: the project's default font. */
    public static FontInfo getDefaultShapeFont() {
        return getPreferenceFont();
    }

    /**
     * How much higher the label text gets, unwrapped, when its font changes from the old one to
     * the new one; negative when it gets lower.
     */
    public static double computeOffset(Font oldFont, Font newFont, String label) {
        if (oldFont == null || newFont == null) {
            return 0;
        }
        String text = label == null ? "" : label;
        return getTextHeight(newFont, text, 0, 0) - getTextHeight(oldFont, text, 0, 0);
    }

    // ---- the system font: the font of the user interface, kept in the settings

    private static final String SYSTEM_FONT_NAME = "system.font.name";
    private static final String SYSTEM_FONT_STYLE = "system.font.style";
    private static final String SYSTEM_FONT_SIZE = "system.font.size";

    /**
     * The system font from the settings; the default font's family, plain, at the base size when
     * none is set.
     */
    public static FontSpec getSystemFont() {
        String name = Messages.settings.getProperty(SYSTEM_FONT_NAME);
        if (name == null || name.trim().isEmpty()) {
            return new FontSpec(getDefaultFont().getName(), FontInfo.PLAIN, BASE_FONT_SIZE);
        }
        String style = Messages.settings.getProperty(SYSTEM_FONT_STYLE);
        int size = Messages.settings.getInt(SYSTEM_FONT_SIZE);
        return new FontSpec(name.trim(), style == null ? FontInfo.PLAIN : style.trim(), size > 0 ? size : BASE_FONT_SIZE);
    }

    /** The system font in its text form. */
    public static String getSystemFontName() {
        return formatFont(getSystemFont());
    }

    /**
     * Stores the system font in the settings and applies it to the user interface.
     */
    public static void setSystemFont(FontSpec font) {
        Messages.settings.setProperty(SYSTEM_FONT_NAME, font.getName());
        Messages.settings.setProperty(SYSTEM_FONT_STYLE, font.getStyle());
        Messages.settings.setProperty(SYSTEM_FONT_SIZE, String.valueOf(font.getSize()));
        updateFonts();
    }

    /** Stores the name, style and size of the font as the system font; see setSystemFont(FontSpec). */
    public static void setSystemFont(FontInfo font) {
        setSystemFont(font instanceof FontSpec ? (FontSpec) font : new FontSpec(font.getName(), font.getStyle(), font.getSize()));
    }

    /** The text form of the font, which FontSpec.parse reads back. */
    public static String formatFont(FontSpec font) {
        return font.toString();
    }

    public static Font toFont(FontSpec font) {
        return new Font(font.getName(), font.getAwtStyle(), font.getSize());
    }

    /** The same as toFont. */
    public static Font create(FontSpec font) {
        return toFont(font);
    }

    /**
     * Gives every font of the look and feel the system font's family and style, keeping each
     * size, and redraws the open windows.
     */
    public static void updateFonts() {
        FontSpec system = getSystemFont();
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();
        Set<Object> keys = new HashSet<>(defaults.keySet());
        for (Object key : keys) {
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                Font font = (Font) value;
                UIManager.put(key, new FontUIResource(system.getName(), system.getAwtStyle(), font.getSize()));
            }
        }
        Runnable refresh = () -> {
            for (Window window : Window.getWindows()) {
                SwingUtilities.updateComponentTreeUI(window);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            refresh.run();
        } else {
            SwingUtilities.invokeLater(refresh);
        }
    }

    /**
     * Reads the fonts from the settings again, e.g. after an undo changed them.
     */
    public static void reload() {
        updateFonts();
    }
}
