package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuListener;

import net.dalvavo.golf.widget.DiagramPanel;
import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.golf.widget.MenuComponent;
import net.dalvavo.golf.widget.MenuElement;
import net.dalvavo.golf.widget.MenuItemWidget;
import net.dalvavo.golf.widget.MenuNode;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.golf.widget.SwingMenuNode;
import net.dalvavo.jmodel.StereotypeColorStore;
import net.dalvavo.jomt.jview.ComponentView;
import net.dalvavo.jomt.jview.FileOpenDialog;
import net.dalvavo.jomt.jview.MessagePresenter;
import net.dalvavo.jomt.jview.SaveFileChooser;
import net.dalvavo.jomt.jview.UiFactory;
import net.dalvavo.jomt.jview.swing.FileDialogWrapper;

/**
 * The widgets, dialogs and texts the commands and views ask for, made with the running toolkit.
 */
public class WidgetFactory {

    private static final WidgetFactory INSTANCE = new WidgetFactory();

    private final MessagePresenter messagePresenter = new MessagePresenter();

    protected WidgetFactory() {
    }

    public static WidgetFactory getInstance() {
        return INSTANCE;
    }

    public static WidgetFactory instance() {
        return INSTANCE;
    }

    /**
     * The dialogs choosing a project file to open.
     */
    public static FileDialogs getDialogs() {
        return new FileDialogs(Collections.<String, String>emptyMap());
    }

    /**
     * Chooses a project file to open. Besides project files it offers the extensions of the
     * importers it was given.
     */
    public static final class FileDialogs {

        private final Map<String, String> importers;

        private FileDialogs(Map<String, String> importers) {
            this.importers = importers;
        }

        public FileDialogs getFileDialogs() {
            return this;
        }

        /**
         * The same dialogs offering the importers too, given as extension to description.
         */
        @SuppressWarnings("unchecked")
        public FileDialogs withImporters(Map importers) {
            return new FileDialogs(new LinkedHashMap<String, String>(importers));
        }

        /**
         * Shows the chooser; the chosen file, or null when cancelled.
         */
        public File openFileChooser() {
            return new FileOpenDialog(importers).getSelectedFile();
        }
    }

    /** The open editor that shows the diagram, or null when none does. */
    public net.dalvavo.jomt.jview.DiagramEditor getEditor(net.dalvavo.dd.di.Diagram diagram) {
        if (diagram == null) {
            return null;
        }
        for (net.dalvavo.jomt.jview.DiagramEditor editor
                : net.dalvavo.jomt.jview.ViewManager.getInstance().getOpenEditors()) {
            if (editor.getDiagram() == diagram) {
                return editor;
            }
        }
        return null;
    }

    public MessagePresenter getMessagePresenter() {
        return messagePresenter;
    }

    /**
     * The text of the key in the user's language.
     */
    public String getLocalizedText(String key) {
        return Messages.settings.translate(key);
    }

    /** The same as getLocalizedText. */
    public String localize(String key) {
        return getLocalizedText(key);
    }

    public MenuItemWidget createMenuItem(String text) {
        return ColorPalette.getInstance().createMenuItem(text);
    }

    /**
     * A menu entry showing the text, to be given its key and action; it runs the action when
     * chosen.
     */
    public MenuNode createMenuNode(String text) {
        return new MenuEntry(new JMenuItem(text));
    }

    /**
     * A menu entry showing the text, to be given its name and action; it runs the action when
     * chosen.
     */
    public MenuWidget createMenu(String text) {
        return new MenuEntry(new JMenuItem(text));
    }

    /**
     * The fill the user chose for shapes of elements with the stereotype, or null when none is
     * chosen.
     */
    public FillStyle getFillStyle(String stereotype) {
        return StereotypeColorStore.findColor(stereotype);
    }

    /**
     * A chooser over the main window, opening in the directory; a save dialog when the title is
     * "Save Dialog", else an open dialog.
     */
    public FileChooserWidget createFileChooser(String directory, String title) {
        FileChooserWidget chooser = ColorPalette.getInstance().createMainFileChooser(title, title);
        chooser.setSaveDialog("Save Dialog".equals(title));
        if (directory != null) {
            chooser.setInitialDirectory(new File(directory));
        }
        return chooser;
    }

    /**
     * The chooser for saving a project; the title the save command suggests ("no_title" for a
     * project not saved yet) gives the file name it starts with.
     */
    public FileChooser createSaveFileChooser(String title) {
        return new SaveFileChooser(title);
    }

    /**
     * A chooser over the window of the diagram panel.
     */
    public FileChooser create(DiagramPanel panel) {
        Component window = panel == null ? null : SwingUtilities.getWindowAncestor(panel);
        if (!(window instanceof JFrame)) {
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof JFrame && frame.isVisible()) {
                    window = frame;
                    break;
                }
            }
        }
        return new FileDialogWrapper((JFrame) window);
    }

    /**
     * A new, empty property model.
     */
    public ComponentView createModel(Object owner) {
        return UiFactory.getInstance().createModelPaneController().createView();
    }

    /**
     * A new property model for the project.
     */
    public ComponentView createView(Object project) {
        return createModel(project);
    }

    /**
     * One entry of a menu: a Swing menu item, seen as a menu node and as a menu widget. Its name
     * (or key) is also its action command. It holds no entries of its own.
     */
    private static final class MenuEntry extends SwingMenuNode<JMenuItem> {

        MenuEntry(JMenuItem item) {
            super(item);
        }

        /** Runs the action when chosen; the entry keeps its own text and name. */
        @Override
        public void setAction(Action action) {
            String text = component.getText();
            String name = component.getName();
            component.setAction(action);
            component.setText(text);
            if (name != null) {
                component.setActionCommand(name);
            }
        }

        @Override
        public MenuComponent[] getChildren() {
            return new MenuComponent[0];
        }

        @Override
        public MenuElement[] getElements() {
            return new MenuElement[0];
        }

        @Override
        public int getItemCount() {
            return 0;
        }

        @Override
        public MenuItemWidget getItem(int index) {
            throw new IndexOutOfBoundsException("a menu entry holds no items: " + index);
        }

        @Override
        public void remove(int index) {
            throw new IndexOutOfBoundsException("a menu entry holds no items: " + index);
        }

        @Override
        public void addSeparator() {
            throw new IllegalStateException("a menu entry holds no items");
        }

        @Override
        public void addItem(MenuNode node) {
            throw new IllegalStateException("a menu entry holds no items");
        }

        @Override
        public void addItem(MenuItemWidget widget) {
            throw new IllegalStateException("a menu entry holds no items");
        }

        @Override
        public void add(MenuWidget submenu) {
            throw new IllegalStateException("a menu entry holds no items");
        }

        /** The listener hears the entry being chosen. */
        @Override
        public void setItemListener(ActionListener listener) {
            component.addActionListener(listener);
        }

        /** An entry opens no popup, so there is nothing for the listener to hear. */
        @Override
        public void addPopupListener(PopupMenuListener listener) {
        }

        /** An entry is shown by the menu it is in, never by itself. */
        @Override
        public void show(Component invoker, int x, int y) {
            throw new IllegalStateException("a menu entry is shown by its menu");
        }
    }
}
