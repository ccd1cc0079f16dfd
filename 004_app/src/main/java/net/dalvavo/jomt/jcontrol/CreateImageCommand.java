/*
 * Places an image on the active diagram. execute resolves a target shape, which is a new
 * ImagePresentation at the click point unless one was set, and the diagram. It takes the image
 * data from a preset ImageWidget or loads a file chosen in a dialog. An ImagePresentation is then
 * added through the ElementFilter, inside a transaction unless that is turned off. Any other shape
 * is treated as a GraphicalShape and added by a compound EMF command run as a job. In both cases
 * the size is the image's own size scaled by computeScale, and the interrupted and hasException
 * flags report failures to callers.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;
import app.ui.property.AppSettings;
import app.menu.handlers.CommandJob;
import org.eclipse.emf.common.command.CommandWrapper;
import app.DiagramContents;
import app.ImageLoader;
import app.ui.property.JobRunner;
import net.dalvavo.golf.model.ModelException;
import app.ui.property.ResourceUriResolver;
import app.ui.property.ShapeCommands;

import java.io.File;
import java.io.IOException;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dg.DGPackage;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelUpdateException;
import net.dalvavo.golf.model.ValidationException;
import net.dalvavo.golf.widget.FileChooserWidget;
import net.dalvavo.golf.widget.ImageWidget;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.PresentationHelper;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.jomt.jutil.CommandFactory;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.ErrorLogger;
import net.dalvavo.notation.GraphicalShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateImageCommand extends Command2 {

    private static final Logger logger = LoggerFactory.getLogger(CreateImageCommand.class);

    /**
     * Used as-is when preset; otherwise getShape creates a new ImagePresentation, which execute
     * stores back here.
     */
    private Shape targetShape;
    private Diagram diagram;
    private boolean refreshAfter = false;
    private File imageFile = null;
    private boolean useTransaction = true;
    /**
     * Set only by loadImage or setImageUri; setImageSize and createResizeCommand call toString on
     * it, so a caller that presets imageInfo must also set this.
     */
    private URI imageUri = null;
    private ImageWidget imageInfo;
    /**
     * Set only when a ModelUpdateException aborts the ImagePresentation branch.
     */
    private boolean interrupted = false;
    /**
     * Set for other Exceptions, in the ImagePresentation branch or anywhere in execute; a caught
     * Error sets neither flag.
     */
    private boolean hasException = false;

    /**
     * Fallback bounds for computeScale when the matching setting holds -1.
     */
    private final static double DEFAULT_WIDTH = 100.0;
    private final static double DEFAULT_HEIGHT = 100.0;

    public void setTargetShape(Shape targetShape) {
        this.targetShape = targetShape;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    public void setRefreshAfter(boolean after) {
        this.refreshAfter = after;
    }

    @Override
    public void execute() {
        ElementFilter editor = AppRegistry.context.getEditingContext().filter;

        if(editor == null){
            return;
        }

        DiagramEditor cview = AppContext.diagramView.getCurrentDiagramEditor();

        try {
            // The shape is resolved before the diagram, and the diagram before loadImage, because
            // loadImage resolves the image URI against the diagram.
            setTargetShape(getShape(cview));
            if (targetShape == null) {
                return;
            }

            setDiagram(getDiagram(cview));
            if (diagram == null) {
                return;
            }

            // A preset imageInfo skips both the file dialog and loading, so imageUri is left as
            // the caller set it.
            if(imageInfo == null){
                if(imageFile == null){
                    imageFile = chooseImageFile();
                    if(imageFile == null){
                        return;
                    }
                }

                if(!imageFile.canRead()){
                    ErrorLogger.showError("app", "tell_open_fail.message");
                    return;
                }

                try{
                    // loadImage returns null for an unsupported extension, and that case is
                    // reported by the check below.
                    this.setImageInfo(loadImage(imageFile));

                }catch (IOException e){
                    logger.warn("Failed to load image: {}", e.getMessage());
                    ErrorLogger.showError("app", "tell_open_fail.message");
                    return;
                }
            }

            if(imageInfo == null){
                ErrorLogger.showError("app", "tell_open_fail.message");
                return;
            }

            beforeLoad();

            // Only this branch uses the editor transaction; the other branch builds EMF commands
            // on the diagram's transactional editing domain instead.
            if(targetShape instanceof ImagePresentation){
                try {
                    if (useTransaction) {
                        editor.beginTransaction();
                    }

                    placeImage((ImagePresentation)targetShape, imageUri, editor, diagram);

                    if (useTransaction) {
                        editor.commitTransaction();
                    }

                } catch (ValidationException e) {
                    ErrorLogger.logException(e);
                    if (useTransaction) {
                        editor.abortTransaction();
                    }

                } catch (ModelUpdateException e) {
                    ErrorLogger.logException(e);
                    if (useTransaction) {
                        editor.abortTransaction();
                    }

                    // Unlike a ValidationException, a ModelUpdateException marks the command as
                    // interrupted.
                    interrupted = true;
                    // the others errors are unexpected errors
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    if (useTransaction) {
                        editor.abortTransaction();
                    }
                    hasException  = true;

                } catch (Error e) {
                    ErrorLogger.logException(e);
                    if (useTransaction) {
                        editor.abortTransaction();
                    }
                }
            }else{
                addGraphicalShape((GraphicalShape)targetShape, diagram, cview);
            }
            // Reached after either branch and also after a failure caught in the ImagePresentation
            // branch, so views are refreshed even when the placement was aborted.
            finishExecution();

        }catch (Exception e) {
            ErrorLogger.logException(e);
            hasException  = true;
        }
    }

    protected void beforeLoad() {
        // do nothing.
    }

    protected void finishExecution() {
        AppContext.viewControl.refreshAll(refreshAfter);
    }

    protected void placeImage(ImagePresentation presentation, URI imageUri, ElementFilter editor, Diagram diagram) throws ModelException {
        // The scaled image size is set first; the default size utilities may then replace width
        // and height with adjusted values, and auto resize is switched off when they do.
        setImageSize(presentation, imageUri);

        JomtDefaultSizeUtilities defaultSizeUtilities = CommandFactory.createDefaultSizeUtilities(presentation);

        if (defaultSizeUtilities.isAdjustable()) {
            presentation.setAutoResize(false);
            presentation.setWidth(defaultSizeUtilities.getAdjustedWidth());
            presentation.setHeight(defaultSizeUtilities.getAdjustedHeight());
        }

        editor.add(presentation);

        DiagramContents.add(diagram, presentation, null);
    }

    /**
     * Sets the image path and the scaled image size to the given presentation.
     *
     * @param img the image presentation
     * @param imagePath the path of the image
     */
    protected void setImageSize(ImagePresentation img, URI imagePath) {
        img.setImagePath(imagePath.toString());
        double width = imageInfo.getWidth(null);
        double height = imageInfo.getHeight(null);

        // With the setting on and both limits at 100, a 400 x 200 image gives wScale 0.25 and
        // hScale 0.5, so scale is 0.25 and the size becomes 100 x 50.
        double scale = computeScale(width, height);

        width *= scale;
        height *= scale;

        img.setWidth(width);
        img.setHeight(height);
    }

    protected void addGraphicalShape(final GraphicalShape shape, final Diagram diagram, final DiagramEditor diagramEditor) {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
        // The steps run in order: set the image source and bounds, insert the shape at index 0 of
        // the diagram's owned elements (appended only if executable), then run the shape command.
        CompoundCommand command = new CompoundCommand();
        command.append(createResizeCommand((Image)shape.getGraphic()));
        command.appendIfCanExecute(AddCommand.create(domain, diagram, DIPackage.Literals.DIAGRAM__OWNED_ELEMENT, shape, 0));

        // prepare returns true without building anything, so the shape command is only made in
        // execute, after the earlier steps have run; an IdentityCommand stands in when it cannot
        // execute.
        command.append(new CommandWrapper() {
                @Override
                protected boolean prepare() {
                    return true;
                }

                @Override
                public void execute() {
                    command = createCommand();
                    super.execute();
                }

                @Override
                protected Command createCommand() {
                    Command shapeCommand = ShapeCommands.createShapeCommand(shape);
                    return shapeCommand.canExecute() ? shapeCommand : (Command) IdentityCommand.INSTANCE;
                }
            });

        CommandJob job = new CommandJob(domain, command);
        // Once the submitted job completes, the presentation found for the new shape is selected
        // in the editor.
        JobRunner.submit(job, true).thenRun(() -> {
                diagramEditor.select(diagramEditor.findPresentation(shape));
            });
        job.schedule();
    }

    /**
     * Returns the diagram to place the shape into.
     *
     * @param cview the diagram editor
     * @return the diagram
     */
    protected Diagram getDiagram(DiagramEditor cview) {
        Diagram diag = this.diagram;
        if (diag == null) {
            diag = cview.getActiveDiagram();
        }
        return diag;
    }

    /**
     * Returns a shape or a presentation object.
     *
     * @param cview the canvas view
     * @return a shape or presentation object
     */
    protected Shape getShape(DiagramEditor cview) {
        Shape shape = this.targetShape;
        if (shape == null) {
            ImagePresentation img = JmodelFactory.INSTANCE.createImagePresentation();
            // Define the size and position of the shape
            img.setAutoResize(false); // Disable the autoResize while the
                                                // shape is not in a diagram.
            img.setLocation(new GeomPoint(getClickPoint().x, getClickPoint()
                    .y));

            // Sets the Z order just below the maximum layer of the diagram
            img.setZOrder(PresentationHelper.getMaxLayer(cview.getActiveDiagram()) - 1);

            shape = img ;
        }
        return shape;
    }

    /**
     * Opens a dialog to choose an image file to place, and returns the chosen file.
     *
     * @return the choosen image file
     */
    protected File chooseImageFile() {
        FileChooserWidget dialog = createOpenDialog();
        if (!dialog.wasApproved()) {
            return null;
        }
        File imageFile = dialog.getSelectedFile();
        // The chosen file's parent directory becomes the start directory for the next open dialog.
        AppContext.setCurrentDirectory(imageFile.getParent());

        return imageFile;
    }

    /**
     * Creates a dialog to open an image file.
     *
     * @return the dialog
     */
    protected FileChooserWidget createOpenDialog() {
        String root = AppContext.getCurrentDirectory();
        FileChooserWidget chooser = WidgetFactory.getInstance()
            .createFileChooser(root, "Open Dialog");

        // Each format gets its own filter, and a composite filter accepts all four extensions at
        // once.
        String[] exts = new String[] { "jpg", "jpeg" };

        chooser.addFilters(exts, "JPEG Compressed Image Files");
        chooser.addFilter("gif", "GIF Image Files");
        chooser.addFilter("png", "PNG Image Files");

        exts = new String[] { "jpg", "jpeg", "gif", "png" };
        chooser.addCompositeFilter(exts, "Supported Image Files");

        return chooser;
    }

    protected ImageWidget loadImage(File file) throws IOException {
        String name = file.getName().toLowerCase();

        // The name is lower-cased first, so ".PNG" is accepted; any other extension returns null
        // without setting imageUri.
        if (!name.endsWith(".jpg") && !name.endsWith(".jpeg")
                && !name.endsWith(".gif") && !name.endsWith(".png")) {

            return null;
        }
        // The URI is resolved against the diagram's resource through ResourceUriResolver, so
        // diagram must already be set.
        ResourceUriResolver resolver = ResourceUriResolver.forDiagram(diagram);
        imageUri = resolver.toUri(file);

        return ImageLoader.load(resolver, imageUri);
    }

    /**
     * Returns a factor of 1.0 or less and never enlarges an image. It shrinks only when the
     * setting is on and the image exceeds both limits, taking the smaller ratio. With limits of
     * 100 x 100, a 400 x 50 image gives wScale 0.25 and hScale 2, so the factor stays 1.0.
     */
    public static double computeScale(double width, double height) {

        if (AppSettings.instance.getBoolean("default_size.max_image.default_use")) {

            double tmpWidth = DEFAULT_WIDTH;
            double defaultWidth = AppSettings.instance.getDouble("default_size.max_image.default_width");
            // A stored value of -1 means the setting is not given, so the 100.0 constant is kept.
            if (defaultWidth != -1) {
                tmpWidth = defaultWidth;
            }

            double wScale = tmpWidth / width;

            double tmpHeight = DEFAULT_HEIGHT;
            double defaultHeight = AppSettings.instance.getDouble("default_size.max_image.default_height");
            if (defaultHeight != -1) {
                tmpHeight = defaultHeight;
            }

            double hScale = tmpHeight / height;

            if (wScale < 1 && hScale < 1) {
                return Math.min(wScale, hScale);
            }
        }

        return 1.0;
    }

    /**
     * The image source is always set to imageUri. When the image has bounds, x and y are kept and
     * the width and height become the scaled image size. Without bounds only the source is set,
     * and unwrap then returns that single SetCommand.
     */
    private Command createResizeCommand(Image image) {
        TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
        CompoundCommand command = new CompoundCommand();
        command.append(SetCommand.create(domain, image, DGPackage.Literals.IMAGE__SOURCE, imageUri
                .toString()));

        Bounds bounds = image.getBounds();
        if (bounds != null) {
            double x = bounds.getX();
            double y = bounds.getY();

            double width = imageInfo.getWidth(null);
            double height = imageInfo.getHeight(null);

            double scale = computeScale(width, height);

            width *= scale;
            height *= scale;

            Command set = SetCommand.create(domain, image, DGPackage.Literals.IMAGE__BOUNDS,
                                DCFactory.INSTANCE.createBounds(x, y, width, height));
            command.append(set);
        }

        return command.unwrap();
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setUseTransaction(boolean t) {
        useTransaction = t;
    }

    public void setImageInfo(ImageWidget imageInfo) {
        this.imageInfo = imageInfo;
    }

    public boolean isInterrupted() {
        return interrupted ;
    }

    public boolean isException() {
        return hasException;
    }

	public void setImageUri(URI imageUri) {
		this.imageUri = imageUri;
	}
}
