/*
 * Turns a URL dropped on the active diagram editor into a hyperlink on the diagram or on a covered
 * mind-map topic, or into a new text shape that links to it. The caller sets point, URL, target
 * and optionally a choice; execute builds a list of choice keys, asks the user when more than one
 * applies, and dispatches the pick in performItem. The new-text path first fetches the page title
 * in a background job and creates the shape only in that job's callback, labelled with the title.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.ComponentHolder3;
import app.ui.property.DiagramSupport;
import app.ui.property.PointUtil;
import app.ui.property.ShapeCommands;
import app.ui.property.ShapeFactory;
import app.menu.handlers.StyleLookup;

import java.awt.Frame;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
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
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.ChoiceDialog;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DnDUrlCommand extends Command2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(DnDUrlCommand.class);
    
    private static final String EMPTY = "";

    /**
     * Same key text as the matching file-drop keys; each is both a dialog label key and the token
     * performItem matches.
     */
    public static final String NEW_TEXT_LINK = "projectview.dnd.confirm_dialog.choose_item.new_text_link_text";
    public static final String DIAGRAM_LINK = "projectview.dnd.confirm_dialog.choose_item.diagram_link_text";
    public static final String COVERED_TOPIC_LINK = "projectview.dnd.confirm_dialog.choose_item.covered_topic_link_text";
    public static final String NEW_TOPIC_LINK = "projectview.dnd.confirm_dialog.choose_item.new_topic_link_text";

    private GeomPoint point;
    protected URL url;
    protected EObject target;
    private String choice;

    /**
     * Returns without changes when there is no active diagram, no point or no URL, or when the
     * choice comes back null.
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
        if (url == null) {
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
     * A read-only diagram leaves the list empty, so null is returned and nothing happens; one item
     * is taken directly, two or more go to ChoiceDialog, where an index of -1 means cancelled.
     */
    private String chooseItem(Diagram diagram) {
        List<String> listItems = new ArrayList<String>();
        String choiceItem = null;

        if (!EcoreChecks.isReadOnly(diagram)) {
            if (AppSettings.preferences.getBoolean("others.show_dnd_url_choice") == false) {
                listItems = listBasicItems();
            } else {
                listItems = listDiagramItems(diagram);
            }
        }

        if (listItems.size() == 1) {
            //If one selection described, choice dialog should not show
            choiceItem = listItems.get(0);
        } else if (listItems.size() >= 2) {
            Frame frame = (Frame) ((ComponentHolder3) AppContext.diagramView.getViewContainer().getHolder()).getComponent();
            ChoiceDialog dialog = new ChoiceDialog(frame, listItems);
            dialog.setVisible(true);
            if (dialog.getSelectedIndex() != -1) {
                choiceItem = listItems.get(dialog.getSelectedIndex());
            }
        }
        return choiceItem;
    }

    /**
     * Offers a new text link when nothing is under the drop point, and links a mind-map topic
     * under it, as a dropped file links the element it covers.
     */
    private List<String> listBasicItems() {
        List<String> listItems = new ArrayList<>();
        if (target == null) {
            listItems.add(NEW_TEXT_LINK);
        } else if (target instanceof MMTopicShape) {
            listItems.add(COVERED_TOPIC_LINK);
        }

        return listItems;
    }

    /**
     * With a target, only a topic is linkable; on empty canvas the order is new topic link when
     * topics are supported, then diagram link, then new text link.
     */
    protected List<String> listDiagramItems(Diagram diagram) {
        List<String> listItems = new ArrayList<>();

        if (target != null) {
            if (target instanceof MMTopicShape) {
                listItems.add(COVERED_TOPIC_LINK);
            }
        } else if (diagram != null) {
            if (DiagramSupport.supportsTopics(diagram)) {
                listItems.add(NEW_TOPIC_LINK);
            }
            listItems.add(DIAGRAM_LINK);
            listItems.add(NEW_TEXT_LINK);
        }

        return listItems;
    }

    /**
     * The text link waits for the page title, so it is created in the callback passed to
     * fetchTitle rather than before this method returns; the other keys act at once.
     */
    protected void performItem(Diagram diagram, String item) {
        if (item.equals(NEW_TEXT_LINK)) {
            TitleFetchJob titleFetchJob = new TitleFetchJob();
            titleFetchJob.fetchTitle(url, () -> {
                createTextLink(diagram, titleFetchJob.getTitle());
            });
        } else if (item.equals(DIAGRAM_LINK)) {
            linkTo(diagram);
        } else if (item.equals(COVERED_TOPIC_LINK)) {
            linkTo(target);
        }
    }

    /**
     * A hyperlink without a URI, as createUrlHyperlink returns when the URL can't be converted,
     * stops here so no empty link is added.
     */
    protected void linkTo(EObject target) {
        Hyperlink hyperlink = createUrlHyperlink(url);
        if (hyperlink.getUri() == null) {
            return;
        }
        AddHyperlinkCommand addhyperlinkCommand = new AddHyperlinkCommand();
        addhyperlinkCommand.setTarget(resolveTarget(target));
        addhyperlinkCommand.setHyperlink(hyperlink);
        runCommand(addhyperlinkCommand);
    }

    /**
     * text is the fetched page title, which is empty when the fetch failed, so the shape label is
     * then empty too.
     */
    private void createTextLink(Diagram d, String text) {
        Hyperlink hyperlink = createUrlHyperlink(url);
        if (hyperlink.getUri() == null) {
            return;
        }
        Shape shape = createShape(text, point, d);

        CreateTextWithHyperlinkCommand command = new CreateTextWithHyperlinkCommand();
        command.setDiagram(d);
        command.setShape(shape);
        command.setHyperlink(hyperlink);
        runCommand(command);
    }

    /**
     * url.toURI throws for URLs that are not valid URI syntax, for example one with an unencoded
     * space; the error is logged and the hyperlink comes back without a URI, which both callers
     * check.
     */
    protected Hyperlink createUrlHyperlink(URL url) {
        Hyperlink hyperlink = ExtensionFactory.eINSTANCE.createHyperlink();
        hyperlink.setComment(EMPTY);
        try {
            hyperlink.setUri(URI.createURI(url.toURI().toString()));
        } catch (URISyntaxException ex) {
            LOGGER.error("Failed to create URI", ex);
        }
        return hyperlink;
    }

    /**
     * Treats the string as a file-system path, not as a URL.
     */
    protected Hyperlink createStringHyperlink(String hyperlinkString) {
        Hyperlink hyperlink = ExtensionFactory.eINSTANCE.createHyperlink();
        hyperlink.setComment(EMPTY);
        hyperlink.setUri(URI.createFileURI(hyperlinkString));
        return hyperlink;
    }

    /**
     * Links attach to the model element behind a presentation when one exists; otherwise the
     * object itself is used.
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
     * Every diagram type, UML included, goes through the generic element and GraphicalShape path
     * here.
     */
    private Shape createShape(String text, GeomPoint point, Diagram d) {
        GraphicalElement element = ShapeFactory.getInstance().createElement(PointUtil.toBounds(point), text, d);
        GraphicalShape gshape = findGraphicalShape(d);
        gshape.setElement(element);
        return gshape;
    }
    
    /**
     * The UnsupportedOperationException propagates out of createTextLink when the diagram can't
     * produce a GraphicalShape.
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

    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Stored as given; a null point makes execute return early.
     */
    public void setPoint(GeomPoint point) {
        this.point = point;
    }

    public void setTarget(EObject target) {
        this.target = target;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

}
