/*
 * Wraps Swing and AWT objects in the toolkit-neutral widget types: dialogs, frames, file choosers,
 * menu items, tables, cursors, colors, icons and diagram presentation and selection models.
 * Methods that take a FrameWidget cast it to WindowHost and its component to JFrame, so they work
 * with frames made by createFrame or another WindowHost holding a JFrame; anything else throws
 * ClassCastException. The icon loaders return null instead of throwing when the image does not
 * finish loading. Every color method builds a new ColorValue, except that withAlpha can hand back
 * its input unchanged.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.AppContext;
import app.menu.handlers.ColorFormatter;
import net.dalvavo.golf.widget.ColorValue;
import core.CursorHandle;
import core.DefaultEditorStrategy;
import core.DialogHandle;
import net.dalvavo.jomt.jview.DiagramElementView;
import core.EditorStrategy;
import core.GridDialogHandle;
import app.IconPresenter;
import app.ui.LayoutNode;
import app.menu.handlers.LogoElement;
import app.menu.handlers.Messages;
import core.MenuItemHandle;
import app.menu.handlers.MessageResources;
import app.ModelWrapper;
import core.NativeFileChooser;
import core.NullSelectionModel;
import net.dalvavo.jmodel.PresentationModel;
import net.dalvavo.golf.widget.SelectionModel;
import core.TableHandle;
import app.menu.handlers.ViewComponentHolder;
import app.menu.handlers.WindowHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.ProgressMonitorInputStream;
import javax.swing.table.DefaultTableModel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.ColorWidget;
import net.dalvavo.golf.widget.ComponentWidget;
import net.dalvavo.golf.widget.CursorWidget;
import net.dalvavo.golf.widget.DialogWidget;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.golf.widget.FrameWidget;
import net.dalvavo.golf.widget.GridDialogWidget;
import net.dalvavo.golf.widget.ImageWidget;
import net.dalvavo.golf.widget.MenuItemWidget;
import app.ui.NodeWidget;
import net.dalvavo.golf.widget.PresentationWidget;
import net.dalvavo.golf.widget.PresenterWidget;
import net.dalvavo.golf.widget.TableWidget;
import net.dalvavo.jmodel.ColorParser;
import app.mindmap.ui.ColorUtil;
import app.menu.handlers.DiagramItem;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationElement;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.DiagramIconUtil;
import net.dalvavo.jomt.jutil.IconLoader;
import net.dalvavo.jomt.jview.DialogTarget;
import net.dalvavo.jomt.jview.EditDialog;
import net.dalvavo.jomt.jview.EditorPane;
import net.dalvavo.jomt.jview.MindMapView;
import net.dalvavo.jomt.jview.FrameFileDialog;
import net.dalvavo.jomt.jview.ReportConfirmDialogController;
import net.dalvavo.jomt.jview.FileChooserFactory;
import net.dalvavo.jomt.jview.GridDialog;
import net.dalvavo.jomt.jview.PresentationDialog;
import net.dalvavo.jomt.jview.PreviewFileChooser;
import net.dalvavo.jomt.jview.ViewContract;
import net.dalvavo.jomt.jview.EditDialogModel;
import net.dalvavo.jomt.jview.StereotypeColorDialog;
import net.dalvavo.jomt.jview.ModalFileDialog;
import net.dalvavo.jomt.jview.FileOpenDialog;
import net.dalvavo.jomt.jview.FileSaveDialog;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UseCase;

/**
 * Inherits from ColorPalette and overrides its creation methods, so code that asks the palette for
 * widgets gets these Swing-backed ones.
 */
public class SwingComponentFactory extends ColorPalette {

    @Override
    public DialogTarget createFileOpenDialog() {
        // Opens the dialog with an empty configuration; createFromMap below is the same call with
        // the caller's map.
        return new FileOpenDialog(Collections.<String,String>emptyMap());
    }

    public DialogTarget createFromMap(Map<String,String> configuration) {
        return new FileOpenDialog(configuration);
    }

    public DialogTarget createNamedItem(String title, boolean modal) {
        return new FileSaveDialog(title, modal);
    }

    public DialogTarget createTextItem(String text) {
        return new FileSaveDialog(text);
    }

    public DialogTarget createEmptyItem() {
        return new FileSaveDialog();
    }

    @Override
    public DialogTarget createFrameFileDialog() {
        return new FrameFileDialog();
    }

    @Override
    public DialogTarget createReportConfirmDialog() {
        return new ReportConfirmDialogController();
    }

    @Override
    public DialogTarget createModalFileDialog() {
        return new ModalFileDialog();
    }

    public EditorPane createEditorPane() {
        return new EditorPaneImpl();
    }

    public DialogWidget createDialog(FrameWidget parent, String title, boolean modal) {
        // The owner frame comes out of the WindowHost wrapper, so the parent must be a WindowHost
        // whose component is a JFrame.
        JDialog dialog =
                new JDialog((JFrame) ((WindowHost) parent).getComponent(), title,
                        modal);
        return new DialogHandle(dialog);
    }

    public FrameWidget createFrame() {
        JFrame frame = new JFrame();
        // Wrapping the JFrame in WindowHost is what lets createDialog, createFrameHandle,
        // createFrameDialog and the window factories cast it back later.
        return new WindowHost(frame);
    }

    @Override
    public FileChooserWidget createMainFileChooser(String title, String description){
        // This requires the editing workspace's main frame to wrap an AWT Frame; with no editor
        // open, the main window is the workspace.
        return createFileChooser((Frame)(AppContext.EDITING.getWorkspace() != null ? AppContext.EDITING.getWorkspace().getMainFrame() : AppContext.EDITING).getComponent(), title);
    }

    /**
     * The description argument is not passed on by this overload or by createFileChooser.
     */
    public FileChooserWidget createFileChooserFor(Dialog parent, String title, String description) {
        return createFileChooser(parent, title);
    }

    private FileChooserWidget createFileChooser(Component parent, String title) {
        // In the native branch the parent must be a Frame or a Dialog, because anything that is
        // not a Frame is cast to Dialog. The title is not given to the FileDialog here.
        if (ColorFormatter.useNativeFileDialog()) {
            FileDialog dialog =
                    (parent instanceof Frame ? new FileDialog((Frame) parent)
                            : new FileDialog((Dialog) parent));
            return new NativeFileChooser(dialog);
        }
        // In the Swing branch the title goes to the chooser the factory builds, and the parent is
        // kept alongside it in the adapter.
        return new FileChooserAdapter(parent, FileChooserFactory.createFileChooser(title));
    }

    @Override
    public FileChooserWidget createPreviewFileChooser(String title, String description){
        // Builds a chooser with no parent component, and the description is not used.
        return new DiagramFileChooser(new PreviewFileChooser(title));
    }

    @Override
    public MenuItemWidget createMenuItem(String text) {
        JMenuItem item = new JMenuItem(text);
        return new MenuItemHandle(item);
    }

    @Override
    public net.dalvavo.golf.widget.ItemWidget createItem(String text) {
        // Wraps the same kind of JMenuItem as createMenuItem, but in a MenuEntryHandle so it can
        // be returned as an ItemWidget.
        return new MenuEntryHandle(new JMenuItem(text));
    }

    public PresentationDialog wrapPresentation(PresentationElement presentation) {
        // Wraps the element twice, first in a ModelWrapper and then in the adapter; createWrapper
        // at the end of the class returns exactly this.
        return new ModelPresentationAdapter(new ModelWrapper(presentation));
    }

    @Override
    public PresenterWidget createDiagramIcon(Diagram diagram) {
        return new IconPresenter(DiagramIconUtil.getIcon(diagram));
    }

    public TableWidget createTable(int rows, int columns) {
        return new TableHandle(new DefaultTableModel(rows, columns));
    }

    public ViewContract createFrameHandle(FrameWidget parent) {
        // Uses the same WindowHost-to-JFrame cast as createDialog to find the dialog's owner.
        StereotypeColorDialog dialog = new StereotypeColorDialog((JFrame)
                ((WindowHost) parent).getComponent());
        return new ProjectViewDelegate(dialog);
    }

    @Override
    public ColorWidget createRgbColor(int red, int green, int blue) {
        // The AWT Color constructor throws IllegalArgumentException when any component falls
        // outside 0 to 255.
        return new ColorValue(new Color(red, green, blue));
    }

    public ColorWidget getDefaultColor(RectPresentation presentation){
        return ColorUtil.getDefaultColor(presentation);
    }

    public ImageWidget loadIcon(String path) {
        LogoElement logo = null;
        // An ImageIcon built from a path waits for loading through a MediaTracker, so its status
        // is final once the constructor returns.
        ImageIcon icon = new ImageIcon(path);
        // Any status other than COMPLETE, such as ERRORED for a missing or unreadable file, leaves
        // logo null, and that null is returned.
        if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
            logo = new LogoElement(icon);
        }
        return logo;
    }

    @Override
    public ImageWidget createIconFromImage(Image image) {
        LogoElement logo = null;
        // The Image is already in memory, but it is still checked, so an image that failed to load
        // gives null.
        ImageIcon icon = new ImageIcon(image);
        if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
            logo = new LogoElement(icon);
        }
        return logo;
    }

    public ImageWidget loadIconFromBytes(byte[] bytes) {
        LogoElement logo = null;
        // Bytes that do not decode as an image leave the status short of COMPLETE, and the result
        // is null.
        ImageIcon icon = new ImageIcon(bytes);
        if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
            logo = new LogoElement(icon);
        }
        return logo;
    }

    public ImageWidget copyIcon(ImageWidget source) {
        // The source must be a LogoElement. The new ImageIcon shares the same Image object, so
        // only the icon wrapper is new, not the pixels.
        ImageIcon imageIcon = new ImageIcon(((LogoElement) source).getIcon().getImage());
        return new LogoElement(imageIcon);
    }

    public CursorWidget createWaitCursor() {
        return new CursorHandle(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    @Override
    public ColorWidget colorFromString(String hex) {
        return ColorParser.parseColor(hex);
    }

    public InputStream createProgressStream(ComponentWidget parent, String title, InputStream stream){
        // The parent must be a ViewComponentHolder, and its component owns the progress monitor.
        // That monitor appears only when reading the wrapped stream takes long enough.
        return new ProgressMonitorInputStream(
            ((ViewComponentHolder) parent).getComponent(),
                            title,
                            stream);
    }

    public GridDialogWidget createFrameDialog(FrameWidget parent) {
        // The parent must be a WindowHost holding a JFrame, which owns the GridDialog.
        return new GridDialogHandle(new GridDialog((JFrame) ((WindowHost)parent).getComponent()));
    }

    public ColorWidget getWhite() {
        // Each named-color getter returns a new ColorValue, so two calls give different objects
        // for the same color.
        return new ColorValue(Color.WHITE);
    }

    public ColorWidget getBlack() {
        return new ColorValue(Color.BLACK);
    }

    public ColorWidget getBlue() {
        return new ColorValue(Color.BLUE);
    }

    public ColorWidget getRed(){
        return new ColorValue(Color.RED);
    }

    public ColorWidget getGreen(){
        return new ColorValue(Color.GREEN);
    }

    public ColorWidget getGray(){
        return new ColorValue(Color.GRAY);
    }

    public ColorWidget getLightGray(){
        return new ColorValue(Color.LIGHT_GRAY);
    }

    public ColorWidget getPink(){
        return new ColorValue(Color.PINK);
    }

    public ColorWidget getCyan(){
        return new ColorValue(Color.CYAN);
    }

    public ColorWidget getMagenta(){
        return new ColorValue(Color.MAGENTA);
    }

    public ColorWidget getOrange(){
        return new ColorValue(Color.ORANGE);
    }

    public NodeWidget convertNode(LayoutNode node) {
        return node.toWidget();
    }

    public ColorWidget createArgbColor(int red, int green, int blue, int alpha) {
        // Alpha here is on the 0 to 255 scale, and out-of-range values throw as in createRgbColor.
        return new ColorValue(new Color(red, green, blue, alpha));
    }

    // Scales the RGB components by scale and sets the opacity from alpha (clamped to 0..1)
    public ColorWidget withAlpha(ColorWidget color, float scale, float alpha) {
    	// Scale is only clamped from below; the Math.min calls in the final expression cap large
    	// results.
    	if (scale < 0) {
    		scale = 0;
    	}
    	if (alpha < 0) {
    		alpha = 0;
    	}
    	if (alpha > 1) {
    		alpha = 1;
    	}
      // Once clamped, an alpha of 0 gives a fully transparent color with the input color's
      // components.
      if (alpha == 0) {
        return new ColorValue(new Color(color.getRed(), color.getGreen(), color.getBlue(), 0));
      }
      // When the settings change nothing, the same object is returned, so callers may share the
      // input instead of getting a copy.
      if (scale == 1 && alpha == 1) {
        return color;
      }
      // For example, red 200 with scale 1.5 and alpha 0.5: round(300) is capped to 255, and
      // round(127.5) gives an alpha of 128.
      return new ColorValue(new Color(Math.min(Math.round(color.getRed() * scale), 255),
                Math.min(Math.round(color.getGreen() * scale), 255),
                Math.min(Math.round(color.getBlue() * scale), 255),
                Math.round(255 * alpha)));
    }

    public ImageWidget loadIconResource(String path) {
        // Unlike loadIcon, this does not check the load status, so it always returns a
        // LogoElement, whatever IconLoader gives back.
        return new LogoElement(IconLoader.loadIcon(path));
    }

    public EditorStrategy createEditorStrategy() {
        // The strategy gets the default message resources and the Messages.DEFAULT bundle on each
        // call, and a new instance each time.
        return new DefaultEditorStrategy(MessageResources.getDefault(), Messages.DEFAULT);
    }

    public ColorWidget createColor(Color color) {
        return new ColorValue(color);
    }

    /**
     * The presentation and selection model factories differ only in whether they start empty or
     * from a Presentation or a DiagramModelObject.
     */
    public DiagramElementView createPresentationModel() {
        return new PresentationModel();
    }

    public DiagramElementView createSelectionModel() {
        return new SelectionModel();
    }

    public DiagramElementView createNullSelectionModel() {
        // Returns the null-object selection model for callers that need a DiagramElementView but
        // no selection.
        return new NullSelectionModel();
    }

    public DiagramElementView createPresentationModelFor(Presentation presentation) {
        return new PresentationModel(presentation);
    }

    @Override
    public DiagramElementView createPresentationModelFrom(DiagramModelObject model) {
        return new PresentationModel(model);
    }

    public DiagramElementView createSelectionModelFor(Presentation presentation) {
        return new SelectionModel(presentation);
    }

    public DiagramElementView createSelectionModelFrom(DiagramModelObject model) {
        return new SelectionModel(model);
    }

    public DialogTarget createMindMapView(MMDiagram diagram) {
        return new MindMapView(diagram);
    }

    public EditDialog createEditDialog(FrameWidget parent, List<DiagramItem> list, DiagramItem item, MMDiagram diagram) {
        // The JFrame from the WindowHost becomes the owner of the edit dialog's model, which also
        // gets the item list, the current item and the mind-map diagram.
        JFrame component = (JFrame) ((WindowHost)parent).getComponent();
        EditDialogModel  model = new EditDialogModel(component, list, item, diagram);
        return new EditDialogAdapter(model);
    }

    public PresenterWidget resolvePresentation(Element element, String name) {
        // Only a UMLDiagram gives a non-null result; for every other element this returns null.
        PresenterWidget presentation = null;
        if (element instanceof UMLDiagram) {
            presentation = createDiagramPresentation((UMLDiagram) element);
        } else if (element instanceof UseCase) {
        }
        return presentation;
    }

    protected PresenterWidget createDiagramPresentation(UMLDiagram diagram) {
        // From ColorPalette
        return ColorPalette.getInstance().createDiagramIcon(diagram);
    }

    public DialogTarget createPrimaryWindow(FrameWidget parent) {
        // The primary and secondary windows both take the JFrame out of a WindowHost parent, in
        // the same way.
        JFrame component = (JFrame) ((WindowHost)parent).getComponent();
        return new PrimaryWindowDialog(component);
    }

    public DialogTarget createSecondaryWindow(FrameWidget parent) {
        JFrame component = (JFrame) ((WindowHost)parent).getComponent();
        return new SecondaryWindowDialog(component);
    }

    public PresentationWidget createWrapper(PresentationElement presentation) {
        return wrapPresentation(presentation);
    }

}
