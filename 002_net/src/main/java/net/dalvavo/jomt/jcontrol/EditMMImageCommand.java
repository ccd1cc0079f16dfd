/*
 * Attaches an image to each mind map topic among the given or selected elements, replacing any
 * image the topic already has, and sizes it from preferences. The image comes from one of three
 * places, checked in this order: setImage or setParameter (a named icon from the resource bundle),
 * a file passed to setImageFile, or a file chooser. A file is loaded only once and then reused for
 * every later topic. Its URI is stored in imageUri, either by loadImage or from the image name.
 * Transactions can be turned off with setUseTransaction for callers that manage their own.
 * Cancelling the chooser, an unreadable file or an unsupported file type aborts the transaction
 * and ends the command.
 */
package net.dalvavo.jomt.jcontrol;

import app.ShapeUtil;
import app.menu.handlers.GeometryUtil;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.DiagramResources;
import app.UriFactory;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.Messages;
import app.mindmap.ui.StringListUtil;
import app.PreferenceStore;
import app.ImageLoader;
import app.IconImageSource;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;
import app.mindmap.ui.ResourceBundleHolder;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.golf.widget.FileChooser;
import net.dalvavo.golf.widget.ImageSource;
import net.dalvavo.jomt.jutil.DialogFactory;
import net.dalvavo.jomt.jutil.IconLoader;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditMMImageCommand extends AbstractCommand {

    private static final Logger LOG = LoggerFactory.getLogger(EditMMImageCommand.class);
    public static final String POPUP_GROUP_KEY_PREFIX = "diagramview.popupmenu.edit_mm_image.group.";
    private static final double DEFAULT_WIDTH = 100.0;
    private static final double DEFAULT_HEIGHT = 100.0;

    private ImageSource image;
    private File imageFile;
    private boolean keepRatio;
    private boolean useTransaction;
    private URI imageUri;
    private DiagramElement[] elements;
    private Diagram diagram;

    public EditMMImageCommand() {
        super();

        image = null;
        imageFile = null;
        keepRatio = false;
        useTransaction = true;
        imageUri = null;
    }

    public void execute(){
        try {
            TransactionManager tm = ProjectContext.instance.getCurrentProject().transactionManager;

            DiagramRefresher view = AppContext.viewManager.getCurrentView();
            if (view == null) {
                return;
            }
            diagram = view.getDiagram();
            if (diagram == null) {
                return;
            }

            // Elements passed to setElements take priority; the current selection is used only
            // when none were given.
            if( (elements == null) || (elements.length == 0) ){
                elements = view.getSelectedElements();
            }

            if ((elements == null) || (elements.length == 0)) {
                return;
            }
            try {
                if (useTransaction) {
                    tm.beginTransaction();
                }

                // Elements that are not topics are skipped. The image is kept in a field, so only
                // the first topic can open the chooser or load a file, and the same image is
                // reused for the rest.
                for ( int i = 0; i < elements.length; i++ ){
                    if (! (elements[i] instanceof MMTopicShape)) {
                        continue;
                    }

                    MMTopicShape mmTopic = (MMTopicShape) elements[i];

                    if ( image == null ){
                        if (imageFile == null) {
                            FileChooser dlg = createImageChooser();
                            // When the user cancels, execute returns after aborting the
                            // transaction, so topics handled earlier in this loop are not
                            // committed either.
                            if (! dlg.showOpenDialog() ) {
                                if (useTransaction) {
                                    tm.abortTransaction();
                                }
                                return;
                            } else {
                                imageFile = dlg.getSelectedFile();
                                AppContext.setLastDirectory(imageFile.getParent());
                            }
                        }
                        if (! imageFile.canRead()) {
                            ExceptionLogger.showResourceMessage("app", "tell_open_fail.message");
                            if (useTransaction) {
                                tm.abortTransaction();
                            }
                            return;
                        }
                        try {
                            image = loadImage(imageFile);
                        } catch (IOException e) {
                            LOG.warn("Failed to load image: {}", e.getMessage());
                            ExceptionLogger.showResourceMessage("app", "tell_open_fail.message");
                            if (useTransaction) {
                                tm.abortTransaction();
                            }
                            return;
                        }
                    } else {
                        // An image supplied directly has no file URI. One is built from its name,
                        // only once, and the same value is reused for the remaining topics.
                        if (imageUri == null) {
                            imageUri = UriFactory.forName(StringListUtil.convert(StringListUtil.convert(image.getName()))).getUri();
                        }
                    }
                    // loadImage returns null for an unsupported file extension, so that case shows
                    // the same failure message as an unreadable file.
                    if (image == null) {
                        ExceptionLogger.showResourceMessage("app", "tell_open_fail.message");
                        if (useTransaction) {
                            tm.abortTransaction();
                        }
                        return;
                    }

                    applyImage(mmTopic, image);

                    // store keepRatio info for user
                    AppContext.preferences.setKeepImageRatio(keepRatio);
                }

                if (useTransaction) {
                    tm.endTransaction();
                }

            } catch( ModelEditException ex ){
                ExceptionLogger.log(ex);
                if (useTransaction){
                    tm.abortTransaction();
                }
            } catch( Exception ex ){
                if (useTransaction){
                    tm.abortTransaction();
                }
                // The exception is rethrown after the abort so the outer catch logs it, and any
                // ModelEditException has already been logged above.
                throw ex;
            }
        } catch( Exception ex ){
            ExceptionLogger.log(ex);
        }
    }


    /**
     * Requires imageUri to be set, because the new image stores its string form. Any existing
     * image is removed through an editing command first, then a new image is created with its
     * bounds at the topic's position. A topic that is not floating and is oriented RIGHT is also
     * moved left by GeometryUtil's offset for that topic.
     */
    public void applyImage(MMTopicShape mmTopic, final ImageSource image) throws InterruptedException,
            RollbackException {
        MMImage oldimage = mmTopic.getImage();
        if (oldimage != null) {
            EditingDomain domain = AdapterFactoryEditingDomain
                    .getEditingDomainFor(oldimage);
            Command command = RemoveCommand.create(domain, mmTopic,
                    MMNotationPackage.Literals.MM_TOPIC_SHAPE__IMAGE, oldimage);
            CommandRunner.run(command);
        }

        MMImage mmImage = MMNotationFactory.eINSTANCE.createMMImage();
        mmTopic.setImage(mmImage);

        // Calculate image size
        double actualWidth = image.getWidth(null);
        double actualHeight = image.getHeight(null);
        Point topicPosition = mmTopic.getPosition();
        double topicPosistionX = topicPosition.getX();
        double topicPositiionY = topicPosition.getY();
        // set image uri
        mmImage.setUri(imageUri.toString());

        fitImage(mmImage, topicPosistionX, topicPositiionY, actualWidth, actualHeight);

        if ((!mmTopic.isFloatingTopic()) && (mmTopic.getOrientation() == MMOrientationKind.RIGHT)) {
            // Shift the topic by the image offset
            EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(mmTopic);
            Command cmd = CommandFactory.createMove(domain, null, mmTopic,
                    NotationFactory.eINSTANCE.createVector((0.0 - GeometryUtil.getOffset(mmTopic)), 0.0D));
            CommandRunner.run(cmd);
        }
    }

    /**
     * When the max-image preference is on, each scale factor is the limit divided by the actual
     * size. The smaller factor is used for both sides, and only when some factor is below 1.
     * Example: a 400x200 image with the default 100x100 limits gives scaleX 0.25 and scaleY 0.5,
     * so it is drawn at 100x50.
     */
    private void fitImage(MMImage mmImage, double x, double y, double actualWidth,
            double actualHeight) {
        double scaleX = 1.0D;
        double scaleY = 1.0D;
        boolean autoChange = Messages.preferences.getBoolean("default_size.max_image.default_use");
        if (autoChange) {
            scaleX = scaleFor("default_size.max_image.default_width", actualWidth,
                    DEFAULT_WIDTH);
            scaleY = scaleFor("default_size.max_image.default_height",
                    actualHeight, DEFAULT_HEIGHT);
        }

        double width = scaledSize(actualWidth, scaleX, scaleY);
        double height = scaledSize(actualHeight, scaleX, scaleY);

        ShapeUtil.setSize(mmImage, width, height);
        mmImage.setBounds(DCFactory.eINSTANCE.createBounds(x, y, width, height));
    }

    private double scaleFor(final String key, final double actualSize,
            final double defaultSize) {
        double rate = Messages.preferences.getDouble(key);

        // A value of -1 means no preference is stored, so the default of 100 is used as the limit.
        if (rate == -1) { // no preference value
            rate = defaultSize;
        }

        rate = rate / actualSize;
        return rate;
    }

    /**
     * Images are only ever made smaller, never larger. Using the same factor for width and height
     * keeps the aspect ratio.
     */
    private double scaledSize(final double actualSize, final double scaleX,
            final double scaleY) {
        if (scaleX >= 1.0 && scaleY >= 1.0) {
            return actualSize;
        }

        return actualSize * Math.min(scaleX, scaleY);
    }

    /**
     * The extension check ignores case. Besides returning the image, this method sets imageUri to
     * the file's URI relative to the current diagram's resources, which applyImage later stores.
     */
    protected ImageSource loadImage(File imageFile) throws IOException {
        String fname = imageFile.getName().toLowerCase();
        if (! (fname.endsWith(".jpg") || fname.endsWith(".jpeg")
                || fname.endsWith(".gif") || fname.endsWith(".png"))) {
            // unknown image type
            return null;
        }

        DiagramResources diagramResources = DiagramResources.forDiagram(diagram);
        this.imageUri = diagramResources.toUri(imageFile);
        ImageSource image = ImageLoader.load(diagramResources, imageUri);

        return image;
    }

    /**
     * Opens in the last directory used; execute updates that directory after each successful pick.
     * The chooser offers a filter for each image type plus a default filter covering all four.
     */
    protected FileChooser createImageChooser() {
        String dir = AppContext.getLastDirectory();
        FileChooser fc = DialogFactory.getInstance().createFileChooser(dir, "Open Dialog");

        fc.addFilter(new String[]{"jpg", "jpeg"}, "JPEG Compressed Image Files");
        fc.addExtensionFilter("gif", "GIF Image Files");
        fc.addExtensionFilter("png", "PNG Image Files");
        fc.addDefaultFilter(new String[]{"jpg", "jpeg", "gif", "png"}, "Supported Image Files");

        return fc;
    }

    /**
     * The icon is read from the bundle key made of the popup group prefix, the icon name and
     * ".image". A null name leaves the current image unchanged.
     */
    @Override
    public void setParameter(String iconName) {
        if (iconName != null) {
            String location = ResourceBundleHolder.getBundle().getString(
                    POPUP_GROUP_KEY_PREFIX + iconName + ".image");
            ImageIcon icon = IconLoader.load(location);
            this.image = new IconImageSource(icon);
        }
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    public void setKeepRatio(boolean keepRatio) {
        this.keepRatio = keepRatio;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setElements(DiagramElement[] elements) {
        this.elements = elements;
    }

    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    public void setImage(ImageSource image) {
        this.image = image;
    }
    
}
