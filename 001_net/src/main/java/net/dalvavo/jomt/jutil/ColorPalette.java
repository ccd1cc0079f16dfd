package net.dalvavo.jomt.jutil;

import java.awt.Frame;
import java.awt.Image;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.DiagramIcon;
import net.dalvavo.golf.widget.ColorWidget;
import net.dalvavo.golf.widget.FileChooserDialog;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.golf.widget.ImageWidget;
import net.dalvavo.golf.widget.ItemWidget;
import net.dalvavo.golf.widget.MenuItemWidget;
import net.dalvavo.golf.widget.PresenterWidget;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jview.DiagramElementView;
import net.dalvavo.jomt.jview.DialogTarget;
import net.dalvavo.jomt.jview.SystemPropertiesDialog;
import net.dalvavo.jomt.jview.swing.SwingFileChooser;
import net.dalvavo.jomt.jview.swing.SwingSaveDialog;

/**
 * Factory of the widgets, colours, icons and dialogs of the user interface. The toolkit's
 * implementation registers itself as the shared instance when it is created.
 */
public abstract class ColorPalette {

    private static ColorPalette instance;

    /**
     * Opens the editor of the system properties.
     */
    public interface SystemPropertyEditor {
        void open();
    }

    protected ColorPalette() {
        instance = this;
    }

    /**
     * The implementation created last.
     *
     * @throws IllegalStateException when no implementation has been created yet
     */
    public static ColorPalette getInstance() {
        if (instance == null) {
            throw new IllegalStateException("no widget toolkit has been created");
        }
        return instance;
    }

    public static ColorPalette instance() {
        return getInstance();
    }

    public abstract DialogTarget createFileOpenDialog();

    public abstract DialogTarget createFrameFileDialog();

    public abstract DialogTarget createReportConfirmDialog();

    public abstract DialogTarget createModalFileDialog();

    public abstract FileChooserWidget createMainFileChooser(String title, String description);

    public abstract FileChooserWidget createPreviewFileChooser(String title, String description);

    public abstract MenuItemWidget createMenuItem(String text);

    public abstract PresenterWidget createDiagramIcon(Diagram diagram);

    /** A menu entry with the text, run through its action command. */
    public abstract ItemWidget createItem(String text);

    /** The icon that stands for the diagram's kind in menus. */
    public DiagramIcon iconFor(Diagram diagram) {
        return new DiagramIcon(DiagramIconUtil.getIcon(diagram));
    }

    /** The icon shown next to the diagram in menus; the same as createDiagramIcon. */
    public PresenterWidget iconOf(Diagram diagram) {
        return createDiagramIcon(diagram);
    }

    /**
     * The fill colour new elements of the kind get, from the setting "uml.color.&lt;kind&gt;", e.g.
     * "uml.color.interface".
     */
    public net.dalvavo.golf.widget.ColorValue getColor(String kind) {
        return app.menu.handlers.Messages.settings.getColor("uml.color." + kind);
    }

    /** The user setting of the key, such as the label new elements of a kind get; null when unset. */
    public String getString(String key) {
        return app.menu.handlers.Messages.settings.getString(key);
    }

    public abstract ColorWidget createRgbColor(int red, int green, int blue);

    public abstract ImageWidget createIconFromImage(Image image);

    public abstract ColorWidget colorFromString(String hex);

    public abstract DiagramElementView createPresentationModelFrom(DiagramModelObject model);

    /**
     * A file chooser opening in the directory.
     */
    public SwingFileChooser createFileDialog(String directory, String title) {
        return new SwingFileChooser(directory, title);
    }

    /**
     * The image at the size it is placed on a diagram: shrunk to the default image box when that
     * setting is on. Null when the image has no size yet or is too big to hold in memory (its
     * pixels do not fit one array of 4-byte pixels).
     */
    public net.dalvavo.golf.widget.ScaledImage toScaledImage(Image image) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE / 4) {
            return null;
        }
        double scale = net.dalvavo.jomt.jcontrol.CreateImageCommand.computeScale(width, height);
        return new net.dalvavo.golf.widget.ScaledImage(image, width * scale, height * scale);
    }

    /**
     * A file chooser opening in the directory, with the title.
     */
    public net.dalvavo.golf.widget.FileChooser createFileChooser(String directory, String title) {
        return createFileDialog(directory, title);
    }

    /**
     * A dialog asking for a file to save to, opening in the directory.
     */
    public FileChooserDialog createDialog(String directory, String title) {
        return new SwingSaveDialog(directory, title);
    }

    /**
     * The dialog asking whether command logs may be reported.
     */
    public DialogTarget getCommandLogSettings() {
        return createReportConfirmDialog();
    }

    /**
     * The editor of the system properties, opened over the first visible main window.
     */
    public SystemPropertyEditor getSystemPropertyEditor() {
        return () -> {
            Frame owner = null;
            for (Frame frame : Frame.getFrames()) {
                if (frame.isVisible()) {
                    owner = frame;
                    break;
                }
            }
            SystemPropertiesDialog dialog = SystemPropertiesDialog.getInstance(owner);
            dialog.setLocationRelativeTo(owner);
            dialog.setVisible(true);
        };
    }
}
