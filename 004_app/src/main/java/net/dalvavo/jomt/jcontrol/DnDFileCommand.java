/*
 * Turns a file or image widget dropped on the active diagram editor into an edit: a hyperlink on
 * the diagram or on the element under the drop point, a new text shape carrying a link, an
 * inserted image, or opening the file as a project. The caller sets the point, the file or widget,
 * the covered target and optionally a preset choice, then calls execute. execute checks these and
 * builds a list of choice keys from the diagram's read-only state, a preference flag, the target's
 * type and the file's extension. It lets the user pick when more than one applies, and performItem
 * turns the pick into nested commands run through runCommand.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.ComponentHolder3;
import app.ui.property.DiagramSupport;
import app.ui.property.ImageConverter;
import app.ui.property.PointUtil;
import app.ui.property.ResourceUriResolver;
import app.ui.property.ShapeCommands;
import app.ui.property.ShapeFactory;
import app.menu.handlers.StyleLookup;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.emf.common.ecore.EcoreChecks;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.ImageWidget;
import app.menu.handlers.DiagramChecks;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PresentationHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.mode.FileDropUtil;
import net.dalvavo.jomt.jview.ChoiceDialog;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class DnDFileCommand extends Command2 {

    /**
     * Comment text given to every hyperlink this command builds.
     */
    private static final String EMPTY = "";

    /**
     * Each key is both the label key shown in ChoiceDialog and the token performItem matches with
     * equals, so a choice passed to setChoice must be one of these constants.
     */
    public static final String CHOOSE_NEW_TEXT_LINK = "projectview.dnd.confirm_dialog.choose_item.new_text_link_text";
    public static final String CHOOSE_DIAGRAM_LINK = "projectview.dnd.confirm_dialog.choose_item.diagram_link_text";
    public static final String CHOOSE_COVERED_ELEM_LINK = "projectview.dnd.confirm_dialog.choose_item.covered_elem_link_text";
    public static final String CHOOSE_COVERED_TOPIC_LINK = "projectview.dnd.confirm_dialog.choose_item.covered_topic_link_text";
    public static final String CHOOSE_NEW_TOPIC_LINK = "projectview.dnd.confirm_dialog.choose_item.new_topic_link_text";
    public static final String CHOOSE_INSERT_IMAGE = "projectview.dnd.confirm_dialog.choose_item.insert_image_text";
    public static final String CHOOSE_NEW_TOPIC_INSERT_IMAGE = "projectview.dnd.confirm_dialog.choose_item.new_topic_insert_image_text";
    public static final String CHOOSE_EDIT_TOPIC_IMAGE = "projectview.dnd.confirm_dialog.choose_item.edit_topic_image_text";
    public static final String OPEN_JUDE_FILE = "projectview.dnd.confirm_dialog.open_jude_file";

    /**
     * execute does nothing while this is null; setPoint turns any other Point2D2 into a GeomPoint.
     */
    private GeomPoint point;
    protected File file;
    /**
     * Element under the drop point, or null when the drop landed on empty canvas; a topic shape
     * gets topic-specific choices.
     */
    protected EObject target;
    /**
     * Image source used instead of a file; when file is null, createImage encodes this widget's
     * image and stores it as a resource of the diagram.
     */
    protected ImageWidget widget;
    /**
     * Preset item key; when null, execute asks chooseItem and stores the result here, so a later
     * execute reuses the first pick.
     */
    private String choice;

    /**
     * Stops quietly when no editor with a diagram is active, no drop point is set, or neither a
     * file nor a widget is present; a cancelled choice also ends it without changes.
     */
    @Override
    public void execute() {
        DiagramEditor editor = AppContext.diagramView.getActiveEditor();
        Diagram activeEditorDiagram = null;
        if (editor != null) {
            activeEditorDiagram = editor.getDiagram();
        }
        if (activeEditorDiagram == null) {
            return;
        }
        if (point == null) {
            return;
        }
        if (file == null && widget == null) {
            return;
        }

        if (choice == null) {
            choice = chooseItem(activeEditorDiagram);
            if (choice == null) {
                return;
            }
        }

        performItem(activeEditorDiagram, choice);
    }

    /**
     * Decides by extension alone, ignoring case: a path ending in Photo.PNG lowers to photo.png
     * and matches, while a path ending in .bmp or a null file gives false.
     */
    private boolean isImageFile() {
        boolean isImage = false;
        if (file != null) {
            String filename = file.getAbsolutePath().toLowerCase(); 
            isImage = filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".gif") || filename.endsWith(".png");
        }

        return isImage;
    }

    /**
     * Returns the chosen key, or null when no item applies or the dialog closes without a
     * selection.
     */
    private String chooseItem(Diagram diagram) {
        List<String> listItems = new ArrayList<String>();
        String choiceItem = null;

        // A read-only or restricted diagram offers only opening the file as a project; any other
        // file yields an empty list, so execute does nothing.
        if (EcoreChecks.isReadOnly(diagram) || DiagramChecks.isRestricted(diagram)) {
            if (FileDropUtil.isOpenableProject(file)) {
                listItems.add(OPEN_JUDE_FILE);
            }
        } else if (widget != null) {
            if (target instanceof MMTopicShape) {
                listItems.add(CHOOSE_EDIT_TOPIC_IMAGE);
            } else {
                listItems.add(CHOOSE_INSERT_IMAGE);
            }
        } else if (AppSettings.preferences.getBoolean("others.show_dnd_file_choice") == false) {
            listItems = listBasicItems();
        } else {
            listItems = listDiagramItems(diagram);
        }

        if (!listItems.isEmpty()) {
            if (listItems.size() == 1) {
                //If one selection described, choice dialog should not appear
                choiceItem = listItems.get(0);
            } else {
                // The dialog is parented on the main view's frame; the cast assumes the holder
                // wraps a Frame.
                Frame frame = (Frame) ((ComponentHolder3) AppContext.diagramView.getViewContainer().getHolder()).getComponent();
                ChoiceDialog dialog = new ChoiceDialog(frame, listItems);
                dialog.setVisible(true);
                // An index of -1 means the dialog closed without a pick, leaving the result null.
                if (dialog.getSelectedIndex() != -1) {
                    choiceItem = listItems.get(dialog.getSelectedIndex());
                }
            }
        }
        return choiceItem;
    }

    /**
     * Each branch adds exactly one key, checked in order: image files first, then openable
     * projects, then any other file; the target decides between a new element and a link to the
     * covered one.
     */
    private List<String> listBasicItems() {
        List<String> listItems = new ArrayList<String>();
        if (isImageFile()) {
            if (target == null) {
                listItems.add(CHOOSE_INSERT_IMAGE);
            } else {
                if (target instanceof MMTopicShape) {
                    listItems.add(CHOOSE_EDIT_TOPIC_IMAGE);
                } else {
                    listItems.add(CHOOSE_COVERED_ELEM_LINK);
                }
            }
        } else if (FileDropUtil.isOpenableProject(file)) {
            listItems.add(OPEN_JUDE_FILE);
        } else {
            if (target == null) {
                listItems.add(CHOOSE_NEW_TEXT_LINK);
            } else {
                listItems.add(CHOOSE_COVERED_ELEM_LINK);
            }
        }

        return listItems;
    }

    /**
     * With a target, only linking to it is offered, plus topic image editing for an image on a
     * topic. On empty canvas, an image file dropped on a diagram that supports topics gives five
     * entries in this order: insert image, new topic with image, new topic link, diagram link, new
     * text link. A null diagram with no target yields an empty list.
     */
    protected List<String> listDiagramItems(Diagram diagram) {
        List<String> listItems = new ArrayList<String>();

        if (target != null) {
            if (target instanceof MMTopicShape) {
                listItems.add(CHOOSE_COVERED_TOPIC_LINK);
                if (isImageFile()) {
                    listItems.add(CHOOSE_EDIT_TOPIC_IMAGE);
                }
            } else {
                listItems.add(CHOOSE_COVERED_ELEM_LINK);
            }
        } else if (diagram != null) {
        	if (FileDropUtil.isOpenableProject(file)) {
                listItems.add(OPEN_JUDE_FILE);
            } else if (isImageFile()) {
                listItems.add(CHOOSE_INSERT_IMAGE);
            }
            if (DiagramSupport.supportsTopics(diagram)) {
                if (isImageFile()) {
                    listItems.add(CHOOSE_NEW_TOPIC_INSERT_IMAGE);
                }
                listItems.add(CHOOSE_NEW_TOPIC_LINK);
            }
            listItems.add(CHOOSE_DIAGRAM_LINK);
            listItems.add(CHOOSE_NEW_TEXT_LINK);
        }

        return listItems;
    }

    /**
     * The covered-element and covered-topic keys both link the file to the stored target.
     */
    protected void performItem(Diagram diagram, String item) {
        if (item.equals(CHOOSE_NEW_TEXT_LINK)) {
            createTextLink(diagram);
        } else if (item.equals(CHOOSE_DIAGRAM_LINK)) {
            linkFileTo(diagram);
        } else if (item.equals(CHOOSE_COVERED_ELEM_LINK) || item.equals(CHOOSE_COVERED_TOPIC_LINK)) {
            linkFileTo(target);
        } else if (item.equals(CHOOSE_INSERT_IMAGE)) {
            createImage(diagram);
        } else if (item.equals(OPEN_JUDE_FILE)) {
        	FileDropUtil.openProject(file);
        }
    }

    /**
     * Attaches the link through a nested AddHyperlinkCommand to the model element behind the given
     * object when it has one, not to the shape itself.
     */
    protected void linkFileTo(EObject target) {
        Hyperlink hyperlink = createFileHyperlink(file);
        AddHyperlinkCommand addhyperlinkCommand = new AddHyperlinkCommand();
        addhyperlinkCommand.setTarget(resolveTarget(target));
        addhyperlinkCommand.setHyperlink(hyperlink);
        runCommand(addhyperlinkCommand);
    }

    /**
     * Creates a shape labelled with the file name at the drop point and hands it, with a file
     * hyperlink, to a single nested command.
     */
    private void createTextLink(Diagram diagram) {
        Shape shape = createShape(file, point, diagram);
        Hyperlink hyperlink = createFileHyperlink(file);

        CreateTextWithHyperlinkCommand command = new CreateTextWithHyperlinkCommand();
        command.setDiagram(diagram);
        command.setShape(shape);
        command.setHyperlink(hyperlink);
        runCommand(command);
    }

    /**
     * Uses getPath, so the URI keeps the path exactly as the File was built with it, relative or
     * absolute.
     */
    protected Hyperlink createFileHyperlink(File file) {
        Hyperlink hyperlink = ExtensionFactory.eINSTANCE.createHyperlink();
        hyperlink.setComment(EMPTY);
        hyperlink.setUri(URI.createFileURI(file.getPath()));
        return hyperlink;
    }

    /**
     * Treats the string as a file-system path, not as an already formed URI.
     */
    protected Hyperlink createStringHyperlink(String hyperlinkString) {
        Hyperlink hyperlink = ExtensionFactory.eINSTANCE.createHyperlink();
        hyperlink.setComment(EMPTY);
        hyperlink.setUri(URI.createFileURI(hyperlinkString));
        return hyperlink;
    }

    /**
     * A presentation with a model resolves to that model element; a presentation without one, or
     * any other object, is returned unchanged.
     */
    protected EObject resolveTarget(EObject t) {
      if (t instanceof Presentation) {
          EObject model = ((Presentation) t).getModel();
          if (model != null) {
              //some presentation do not have corresponding model element
              return model; 
          }
      }
      
      return t;
    }

    /**
     * UML diagrams get a TextPresentation at the point, with depth one less than
     * PresentationHelper.getDepth(d); every other diagram gets a generic element wrapped in a
     * GraphicalShape, which throws for diagrams that can't make one.
     */
    private Shape createShape(File f, GeomPoint point, Diagram d) {
        if (d instanceof UMLDiagram) {
            TextPresentation textPresentation = JmodelFactory.eINSTANCE.createTextPresentation();
            textPresentation.setLocation(point);
            textPresentation.setText(f.getName());
            textPresentation.setDepth(PresentationHelper.getDepth(d) - 1);
            return textPresentation;
        } else {
            GraphicalElement element = ShapeFactory.getInstance().createElement(PointUtil.toBounds(point), f.getName(), d);
            GraphicalShape gshape = findGraphicalShape(d);
            gshape.setElement(element);
            return gshape;
        }
    }
    
    /**
     * Asks the diagram for a shape instance of the notation's GraphicalShape class; any other
     * result raises UnsupportedOperationException.
     */
    private GraphicalShape findGraphicalShape(Diagram d) {
        Object gs = ShapeCommands.createInstance(d, DIPackage.eINSTANCE.shapeClass, NotationPackage.eINSTANCE.graphicalShapeClass);
        if (gs instanceof GraphicalShape) {
            return (GraphicalShape) gs;
        } else {
            throw new UnsupportedOperationException("未対応の図");
        }
    }

    /**
     * Builds a DG image with the given bounds and the diagram's style named Image.
     */
    protected GraphicalElement createImageElement(Bounds bounds, Diagram d) {
        Style style = StyleLookup.findStyle(d, "Image");
        Image image = DGFactory.eINSTANCE.createImage();
        image.setBounds(bounds);
        image.getStyles().add(style);
        return image;
    }

    /**
     * UML diagrams get a non-resizable ImagePresentation at the drop point; others get a shape
     * whose bounds start at the point with zero width and height. Without a file, the widget's
     * image is encoded to bytes and stored as a resource of the diagram, and the resulting URI
     * goes to the command; an encoding failure is logged and nothing is created.
     */
    private void createImage(Diagram d) {
        CreateImageCommand cmd = new CreateImageCommand();
        if (d instanceof UMLDiagram) {
            ImagePresentation image = JmodelFactory.eINSTANCE.createImagePresentation();
            image.setResizable(false);
            image.setLocation(point);
            image.setDepth(PresentationHelper.getDepth(d) - 1);
            cmd.setTargetShape(image);
        } else {
            Bounds bounds = DCFactory.eINSTANCE.createBounds(point.x, point.y, 0.0, 0.0);
            Shape shape = createImageShape(bounds, d);
            cmd.setTargetShape(shape);
        }
        if (file == null) {
            BufferedImage image = ImageConverter.toBufferedImage(widget.getImage());
            try {
                byte[] bs = ImageConverter.toByteArray(image);
                cmd.setImageUri(ResourceUriResolver.forDiagram(d).store(bs));
            } catch (IOException ex) {
                ErrorLogger.logException(ex);
                return;
            }
        }
        cmd.setDiagram(d);
        // file is null here when the image came from the widget, and widget may be null when a
        // file was dropped; the command receives both as they are.
        cmd.setImageFile(file);
        cmd.setImageInfo(widget);
        runCommand(cmd);
    }

    private Shape createImageShape(Bounds bounds, Diagram d) {
        GraphicalElement element = createImageElement(bounds, d);
        GraphicalShape gshape = findGraphicalShape(d);
        gshape.setElement(element);
        return gshape;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Null stays null, which later makes execute return early; a GeomPoint is kept as the same
     * object, and any other Point2D2 is copied into a new GeomPoint.
     */
    public void setPoint(Point2D2 point) {
        this.point = point == null || point instanceof GeomPoint ? (GeomPoint) point : new GeomPoint(point);
    }

    public void setTarget(EObject target) {
        this.target = target;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setWidget(ImageWidget widget) {
        this.widget = widget;
    }

}
