/*
 * Shows or hides, on a diagram, the interfaces that a port requires or provides, together with the
 * usage or realization links that join them to the port. execute takes the port from
 * setPortPresentation or else from the current selection. collectDependencyStates then maps each
 * matching dependency of the port's type to whether a link for it is visible now. An optional
 * dialog lets the user edit that map, after which the links are added or removed inside one model
 * transaction. addDependency reuses an interface presentation already joined to this port when
 * findExistingPresentation allows it, or places a new one beside the port.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandException;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.ElementModelUtil;
import net.dalvavo.jomt.jview.swing.FrameWindow;
import app.menu.handlers.ProjectHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.golf.widget.WindowWidget;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ClassifierUtil;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RealizationPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UsagePresentation;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.DependencySelectDialog;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.Usage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowInterfaceCommand extends AbstractCommand {
    /**
     * Horizontal gap between a port and a newly created interface presentation placed to its left
     * when no position is set.
     */
    private static final double PORT_OFFSET_X = 100.0;
    /**
     * Transaction holder of the current project; execute sets it, and the protected helpers fetch
     * it themselves if they run while it is still null.
     */
    private ModelTransaction modelEditor;
    /**
     * Port whose interfaces are handled; when null at execute, the first selected port in the
     * current diagram view is used.
     */
    private PortPresentation portPresentation;
    protected UMLDiagram diagram;
    /**
     * When false, no dialog appears and every collected dependency is treated as wanted, so
     * nothing is removed.
     */
    private boolean showDialog = true;
    /**
     * When false, execute neither begins, commits nor aborts a transaction, leaving that to the
     * caller.
     */
    private boolean useTransaction = true;
    /**
     * Fixed location for new interface presentations; null places them to the left of the port.
     */
    private Point2D2 position = null;
    private static final Logger LOGGER = LoggerFactory.getLogger(ShowInterfaceCommand.class);

    @Override
    public void execute() {
        if (portPresentation == null) {
            portPresentation = findSelectedPort();
            if (portPresentation == null) return;
        }
        // The diagram always comes from the port, which replaces any value given through
        // setDiagram.
        diagram = portPresentation.getDiagram();
        if (diagram == null) return;

        // Keys are the port's usage and realization dependencies and values say whether each is
        // shown now; the map is empty when the port has no type.
        Map states = collectDependencyStates();

        if (isShowDialog()) {
            JFrame frame = (JFrame) ((FrameWindow) AppContext.EDITING.getMainView().getWindowWidget()).getComponent();
            DependencySelectDialog dialog = new DependencySelectDialog(frame, states);
            dialog.setVisible(true);
            // Any result other than OK ends the command before a transaction starts, so the model
            // is left untouched.
            if (dialog.getResult() != JOptionPane.OK_OPTION) return;
            // The user's choices replace the collected states and become the target state for each
            // dependency.
            states = dialog.getSelection();
        }

        modelEditor = ProjectHolder.INSTANCE.getCurrentProject().modelTransaction;
        try {
            // transactionEnabled and useTransaction must both be true for the changes to be
            // grouped in one transaction, which is committed only after every dependency has been
            // handled.
            if (transactionEnabled && useTransaction) {
                modelEditor.beginTransaction();
            }

            Iterator it = states.keySet().iterator();
            while (it.hasNext()) {
                Dependency dependency = (Dependency) it.next();
                boolean show = ((Boolean) states.get(dependency)).booleanValue();
                // Without a dialog every dependency is forced to shown, so hidden links are added
                // and shown ones are left alone.
                if (!isShowDialog()) show = true;

                // Changes are made only where the wanted state differs from what isDependencyShown
                // reports.
                if (show && !isDependencyShown(dependency)) {
                    addDependency(dependency);
                } else if (!show && isDependencyShown(dependency)) {
                    removeDependency(dependency);
                }
            }
            if (transactionEnabled && useTransaction) {
                modelEditor.commitTransaction();
            }
        } catch (ModelException e) {
            ErrorReporter.report(e);
            if (transactionEnabled && useTransaction)
                modelEditor.abortTransaction();

        } catch (Exception e) {
            // Any other failure, including the IllegalStateException from
            // removeRelatedPresentation, also abandons the transaction instead of committing it,
            // and is then reported.
            if (transactionEnabled && useTransaction)
                modelEditor.abortTransaction();
            ErrorReporter.report(e);
        }
    }

    private void removeDependency(Dependency dependency) {
        // Works on an array copy, so deletions made inside the loop do not alter the sequence
        // being walked.
        Object[] presentations = portPresentation.getLinkedPresentations().toArray();
        for (int i = 0; i < presentations.length; i++) {
            removeRelatedPresentation(dependency, (Presentation) presentations[i]);
        }
    }

    /**
     * Deletes pre only when its model is this dependency, by running a delete command on the
     * project's editing domain; any other presentation is ignored.
     */
    protected void removeRelatedPresentation(Dependency dependency, Presentation pre) {
        if (pre.getModel() == dependency) {
            if (modelEditor == null) {
                modelEditor = ProjectHolder.INSTANCE.getCurrentProject().modelTransaction;
            }

            EditingDomain domain = modelEditor.getDomain();
            try {
                CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, pre));

            } catch (InterruptedException | RollbackException e) {
                LOGGER.error("error has occurred.", e);
                // An interruption restores the thread's interrupt flag before either failure is
                // rethrown unchecked for execute's catch to report.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A dependency without suppliers is skipped; otherwise its first supplier is taken as the
     * interface to draw.
     */
    public void addDependency(Dependency dependency) throws CommandException {
        if (dependency.getSuppliers().isEmpty()) return;

        Classifier iface = (Classifier) dependency.getSuppliers().get(0);

        // An interface presentation already linked to this port is reused, and a new one is
        // created only when none qualifies.
        Presentation pre = findExistingPresentation(iface, dependency, diagram);
        if (pre == null) {
            pre = createInterfacePresentation(iface, portPresentation);
        }

        // canAddDependency returns true in this class; an override can stop the link even after
        // the interface presentation exists.
        if (!canAddDependency(dependency, pre)) {
            return;
        }

        createDependencyPresentation(dependency, portPresentation, pre);
    }

    protected boolean canAddDependency(Dependency dependency, Presentation pre) {
        return true;
    }

    /**
     * Builds the link with the interface as source and the port as target, then registers it with
     * the model and the diagram.
     */
    private void createDependencyPresentation(Dependency dependency, PortPresentation port, Presentation ip) throws CommandException {
        Object labelPresentation = null;
        DependencyPresentation presentation = null;
        // Usage and InterfaceRealization get their own presentation kinds, and an interface
        // supplier's style is set to 1 for a usage and to 3 otherwise; any other dependency gets a
        // plain dependency presentation with no style change.
        if ((dependency instanceof Usage) ||
                (dependency instanceof InterfaceRealization)) {

            presentation = ((dependency instanceof Usage) ?
                    JmodelFactory.INSTANCE.createUsagePresentation() :
                    JmodelFactory.INSTANCE.createRealizationPresentation());

            if (ClassifierUtil.isInterface(ip.getModel())) {
                ClassifierPresentation ifp = (ClassifierPresentation) ip;
                if (ClassifierUtil.isUsage(dependency)) {
                    ifp.setInterfaceStyle(1);
                } else {
                    ifp.setInterfaceStyle(3);
                }
                configureDependencyPresentation(presentation, ifp);
            }
        } else {
            presentation = JmodelFactory.INSTANCE.createDependencyPresentation();
        }
        // One below the diagram's top depth, the same depth that new interface presentations
        // receive.
        presentation.setDepth(NodeFinder.getTopDepth(diagram) - 1);
        presentation.setSource((JomtPresentation) ip);
        presentation.setTarget(port);
        applyRelationDefaults(presentation);
        if (modelEditor == null) {
            modelEditor = ProjectHolder.INSTANCE.getCurrentProject().modelTransaction;
        }
        modelEditor.addPresentation(presentation);

        /*** this link dependency to the presentation */
        DiagramElementAdder.add(dependency, presentation, diagram);
        ((ClassifierPresentation) ip).refresh();
    }

    /**
     * Empty here; it is called only for interface suppliers of a usage or realization, after the
     * interface style has been set.
     */
    protected void configureDependencyPresentation(DependencyPresentation relationPresentation, ClassifierPresentation ifp) {
    }

    /**
     * Creates a classifier presentation at computeLocation with interface style 1 and the
     * palette's interface fill colour, adds it to the model and the diagram, and sizes it last.
     */
    protected Presentation createInterfacePresentation(Classifier iface, PortPresentation parent) throws CommandException {
        ClassifierPresentation ip = JmodelFactory.INSTANCE.createClassifierPresentation();
        ip.setLocation(computeLocation(parent));

        ip.setDepth(NodeFinder.getTopDepth(diagram) - 1);
        ip.setInterfaceStyle(1);
        ip.setFillColor(ColorPalette.getInstance().getColor("interface"));

        initPresentation(ip);

        if (modelEditor == null) {
            modelEditor = ProjectHolder.INSTANCE.getCurrentProject().modelTransaction;
        }
        modelEditor.addPresentation(ip);

        DiagramElementAdder.add(iface, ip, diagram);
        applyDefaultSize(ip);

        return ip;
    }

    /**
     * Uses the configured default width and height with auto-resize off when a default exists;
     * otherwise it turns auto-resize on and lets the presentation size itself.
     */
    private void applyDefaultSize(ClassifierPresentation ip) {
        JomtDefaultSizeUtilities dsu = PresentationUtil.getDefaultSizeUtilities(ip);
        if (dsu.hasDefaultSize()) {
            ip.setAutoResize(false);
            ip.setWidth(dsu.getDefaultWidth());
            ip.setHeight(dsu.getDefaultHeight());
        } else {
            ip.setAutoResize(true);
            ip.resize();
        }
    }

    /**
     * A set position takes precedence; otherwise the port at (300, 80) gives (200, 80), that is
     * PORT_OFFSET_X to the left at the same height.
     */
    protected Point2D2 computeLocation(PortPresentation parent) {
        if (position != null) return position;
        return new Point2D2(parent.getLocation().x - PORT_OFFSET_X,
                parent.getLocation().y);
    }

    protected void initPresentation(ClassifierPresentation ip) {
        UmlElementFactory.applyDefaultVisibility(ip);
    }

    /**
     * Looks through the dependency's existing presentations for one that targets this port and
     * whose source classifier lies on the given diagram, and returns that source, or null if none
     * is found.
     */
    protected Presentation findExistingPresentation(Classifier iface, Dependency dependency, UMLDiagram diagram) {
        Iterable pres = (Iterable) app.menu.handlers.DiagramElements.findPresentations(dependency,
                DependencyPresentation.class);

        Iterator it = pres.iterator();
        while (it.hasNext()) {
            DependencyPresentation pre = (DependencyPresentation) it.next();
            if (pre.getTarget() != portPresentation) continue;

            ClassifierPresentation presentation = (ClassifierPresentation) pre.getSource();
            if (!diagram.getPresentations().contains(presentation)) continue;

            // With notation type 1, a usage on interface style 1, or a non-usage on style 0, is
            // reused only when the classifier carries no link of the same kind to itself; every
            // other combination is reused without that check.
            if (presentation.getNotationType() == 1) {
                if (dependency instanceof Usage && presentation.getInterfaceStyle() == 1) {
                    if (!canReuseForUsage(presentation)) continue;

                } else if (!(dependency instanceof Usage) && presentation.getInterfaceStyle() == 0) {
                    if (!canReuseForRealization(presentation)) continue;
                }
            }

            return presentation;
        }
        return null;
    }

    /**
     * Refuses reuse when a linked usage presentation whose model is a usage already names this
     * classifier as its interface presentation.
     */
    private boolean canReuseForUsage(ClassifierPresentation presentation) {
        Iterator it = presentation.getLinkedPresentations().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if ((obj instanceof DependencyPresentation) &&
                    (obj instanceof UsagePresentation &&
                            ClassifierUtil.isUsage(((UsagePresentation) obj).getModel()))) {
                if (((UsagePresentation) obj).getInterfacePresentation() == presentation) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Refuses reuse when a linked presentation of an interface realization already has this
     * classifier as its target presentation.
     */
    private boolean canReuseForRealization(ClassifierPresentation presentation) {
        Iterator it = presentation.getLinkedPresentations().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if ((obj instanceof DependencyPresentation) &&
                    ClassifierUtil.isInterfaceRealization(((DependencyPresentation) obj).getModel())) {
                if (((DependencyPresentation) obj).getTargetPresentation() == presentation) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts only Usage and InterfaceRealization client dependencies of the port's type whose
     * first supplier is among the port's required or provided interfaces; a dependency with no
     * supplier is skipped.
     */
    protected Map<Dependency, Boolean> collectDependencyStates() {
        Map<Dependency, Boolean> map = new HashMap<Dependency, Boolean>();
        Port port = (Port) portPresentation.getModel();

        EList required = port.getRequireds();
        EList provided = port.getProvideds();
        Type type = port.getType();
        // A port without a type yields an empty map, so execute changes nothing.
        if (type == null) return map;

        Iterator it = type.getClientDependencies().iterator();
        while (it.hasNext()) {
            Dependency dependency = (Dependency) it.next();
            if ((dependency instanceof Usage) ||
                    (dependency instanceof InterfaceRealization)) {
                if (dependency.getSuppliers().isEmpty()) continue;

                Element supplier = (Element) dependency.getSuppliers().get(0);
                if (required.contains(supplier) ||
                        provided.contains(supplier)) {
                    map.put(dependency, isDependencyShown(dependency));
                }
            }
        }
        return map;
    }

    /**
     * Returns the visibility of the first usage or realization presentation of the dependency that
     * is linked to this port, or false when there is none; an existing but hidden link therefore
     * counts as not shown.
     */
    protected boolean isDependencyShown(Dependency dependency) {
        Iterable pres = (Iterable) app.menu.handlers.DiagramElements.findPresentations(dependency,
                DependencyPresentation.class);

        Iterator it = pres.iterator();
        while (it.hasNext()) {
            DependencyPresentation pre = (DependencyPresentation) it.next();
            if (!(pre instanceof UsagePresentation)
                    && !(pre instanceof RealizationPresentation)) continue;

            if (!portPresentation.getLinkedPresentations().contains(pre)) continue;

            return pre.isVisible();
        }
        return false;
    }


    /**
     * DiagramView からポートを見つける。
     */
    private PortPresentation findSelectedPort() {
        // Returns the first port in the selection order, or null when there is no current diagram
        // view or no port is selected.
        DiagramView dv = AppContext.EDITING.getCurrentDiagramView();
        if (dv == null) return null;

        for (int i = 0; i < dv.getSelectedPresentations().length; i++) {
            if (dv.getSelectedPresentations()[i] instanceof PortPresentation) {
                return (PortPresentation) dv.getSelectedPresentations()[i];
            }
        }
        return null;
    }

    private static void applyRelationDefaults(BinaryRelationPresentation r) {
        LineShapeUtil.applyDefaultShape(r);
    }

    /**
     * A port set here skips the selection lookup in execute.
     */
    public void setPortPresentation(PortPresentation portPresentation) {
        this.portPresentation = portPresentation;
    }

    /**
     * execute overwrites this with the port's diagram, so a value set here matters only when the
     * helpers are called without execute.
     */
    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    public void setPosition(Point2D2 position) {
        this.position = position;
    }
}
