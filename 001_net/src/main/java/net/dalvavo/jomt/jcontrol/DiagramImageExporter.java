/*
 * Paints the given diagram elements of the active view into a WMF graphics buffer and returns the
 * bytes as a stream. renderToStream first widens the elements with related ones: mind-map child
 * topics and their edges, visible child shapes, association-class anchors and sequence time
 * constraints. It takes bounds that depend on the hyperlink and mini-icon export settings and pads
 * them. Before painting it hides icons, the grid and every unselected tooltip or item-provider
 * item; afterwards it restores them from the display settings and the saved visibility map.
 * pendingComponents and savedVisibility are instance state filled during collection and hiding and
 * read during cleanup, so one export must finish before another starts on the same instance.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import core.ComponentCanvas;
import app.menu.handlers.EditSession;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.Messages;
import app.GraphicsWrapper;
import app.MindMapSwitch;
import app.menu.handlers.PresenterFactoryBase;
import app.menu.handlers.TooltipProvider;
import core.WmfGraphics;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.TimeConstraintPresentation;
import net.dalvavo.jomt.jview.DiagramComponent;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DiagramImageExporter {

    private static final String WMF_IMAGE_KEY = "basic.transfer.wmf_image";

    // Items made selectable and renderable for association class anchors during export
    List<DiagramItem> pendingComponents = new ArrayList<DiagramItem>();

    public boolean isWmfImageEnabled() {
        return Messages.settings.isEnabled(WMF_IMAGE_KEY);
    }


    /**
     * Side effects on the canvas are undone at the end. Items added for unselected topic parts are
     * replaced by items for the target elements only, and anchor items made renderable are
     * switched back.
     */
    protected InputStream renderToStream(DiagramElement[] elements) {
        List<DiagramElement> targetElements = Arrays.asList(elements);

        DiagramView view = AppContext.EDITING.getActiveView();
        // With scale fixed at 1, the scaling steps keep the size. For bounds (50, 40, 200, 100)
        // and margin 10, the WMF rectangle is (40, 30, 220, 120).
        double scale = 1;
        Rectangle2D bounds = null;

        final boolean hyperlinkVisible = Messages.settings.getBoolean("hyperlink.diagram_icon_image_visibility");
        final boolean miniIconVisible = Messages.settings.getBoolean("mini_icon.diagram_icon_image_visibility");

        final Set<DiagramElement> related = collectRelated(targetElements, view);

        // Mind-map elements are split off because they need their own bounds helpers, whose result
        // is unioned with that of the other elements.
        DiagramElement[] presentations = Lists.newArrayList(Iterables.filter(related, element -> (!(element instanceof MMDiagramElement)))).toArray(new DiagramElement[0]);

        MMDiagramElement[] mmPresentations = Lists.newArrayList(Iterables.filter(related, MMDiagramElement.class)).toArray(new MMDiagramElement[0]);

        // Each of the four setting combinations picks a matching pair of bounds helpers; with both
        // off, the plain bounds of all related elements are used.
        if (hyperlinkVisible && miniIconVisible) {
            bounds = DiagramBounds.unionBounds(DiagramBounds.getBoundsWithHyperlinkAndMiniIcon(presentations), DiagramBounds.getMindMapBoundsWithHyperlinkAndMiniIcon(mmPresentations));
        } else if (hyperlinkVisible && !miniIconVisible) {
            bounds = DiagramBounds.unionBounds(DiagramBounds.getBoundsWithHyperlinkOnly(presentations), DiagramBounds.getMindMapBoundsWithHyperlinkOnly(mmPresentations));
        } else if (!hyperlinkVisible && miniIconVisible) {
            bounds = DiagramBounds.unionBounds(DiagramBounds.getBoundsWithMiniIconOnly(presentations), DiagramBounds.getMindMapBoundsWithMiniIconOnly(mmPresentations));
        } else {
            bounds = DiagramElements.getBounds(related.toArray(new DiagramElement[] {}), true);
        }

        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() * scale, bounds.getHeight() * scale);
        double margin = 10;
        double minX = bounds.getX() - margin;
        double minY = bounds.getY() - margin;
        double width = bounds.getWidth() + margin * scale * 2;
        double height = bounds.getHeight() + margin * scale * 2;

        String fontName = Messages.settings.getString("emf.font.sequence");
        WmfGraphics g = new WmfGraphics(new Rectangle((int) Math.round(minX), (int) Math.round(minY), (int) Math.round(width), (int) Math.round(height)), fontName);
        g.setColor(Color.WHITE);

        // Icons are hidden only when the export-image setting says so. Afterwards they are set
        // from the separate display settings, not from their prior state.
        if (!hyperlinkVisible) {
            setHyperlinkIconVisibility(view, false);
        }
        if (!miniIconVisible) {
            setMiniIconVisibility(view, false);
        }

        final boolean gridVisible = Messages.settings.getBoolean("grid.diagram_visibility");
        final boolean gridExportVisible = Messages.settings.getBoolean("grid.export.image_visibility");
        // The grid is painted only when it is both shown on the diagram and enabled for export; it
        // is later reset to the diagram setting.
        if (!gridVisible || !gridExportVisible) {
            setGridVisibility(view, false);
        }

        DiagramView diagram = view;
        DiagramComponent comp = ((ComponentCanvas) diagram.getCanvas()).getComponent();

        // Visibility must be saved and changed before painting, and restoreVisibility relies on
        // the map filled here.
        hideAllExceptSelection(comp);
        Area paintClip = new Area(minX, minY, width, height);
        comp.paint(new GraphicsWrapper(g), DiagramComponent.createTransform(minX, minY, width, height, scale), paintClip);
        restoreVisibility();

        boolean hyperlinkIconShown = Messages.settings.getBoolean("hyperlink.diagram_icon_visibility");
        setHyperlinkIconVisibility(view, hyperlinkIconShown);

        boolean miniIconShown = Messages.settings.getBoolean("mini_icon.diagram_icon_visibility");
        setMiniIconVisibility(view, miniIconShown);

        setGridVisibility(view, gridVisible);

        byte[] data = g.getStream().toByteArray();

        // Anchor items made selectable and renderable in collectRelated are turned back off once
        // the image bytes are taken.
        for (DiagramItem component2 : pendingComponents) {
            component2.setRenderable(false);
            component2.setSelectable(false);
        }
        comp.endRender();
        // The canvas item list is replaced by items for the target elements alone, dropping the
        // items appended by addUnselectedTopicParts.
        comp.setItems(view.toItems(targetElements));
        view.cleanUp();

        return new ByteArrayInputStream(data);
    }


    private Map<DiagramItem, Boolean> savedVisibility = new HashMap<DiagramItem, Boolean>();

    /**
     * Records the current visibility of each item that will be hidden, replacing any record from
     * an earlier export.
     */
    private void saveVisibility(DiagramComponent component) {
        savedVisibility.clear();

        List<DiagramItem> items = component.getItems();

        Set<Object> selection = collectModels(items);
        for (DiagramItem component2 : items) {
            // EditSession items are never hidden, and neither are items that are neither a
            // TooltipProvider nor an ItemProvider.
            if (component2 instanceof EditSession
                    || !(component2 instanceof TooltipProvider) && !(component2 instanceof ItemProvider)) {
                continue;
            }
            Object model = component2.getModel();
            // Items whose model is no diagram object, or that lies in or under the selection, keep
            // their visibility and are not recorded.
            if (!(model instanceof DiagramModelObject) && !(model instanceof DiagramElement)
                    || isInSelection(selection, model)) {
                continue;
            }
            savedVisibility.put(component2, component2.isVisible());
        }
    }

    /**
     * The selection comes from the isSelected flag of canvas items, not from the elements passed
     * to renderToStream; non-diagram models are dropped.
     */
    private Set<Object> collectModels(List<DiagramItem> items) {
        Set<Object> result = new HashSet<Object>();
        for (DiagramItem component : items) {
            if (!component.isSelected()) {
                continue;
            }
            Object element = component.getModel();
            if (element instanceof DiagramModelObject
                    || element instanceof DiagramElement) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * True when the element resolves to a selected DiagramElement or to one contained in it at any
     * depth. A null selection or an element that resolves to null gives false.
     */
    private boolean isInSelection(Set<Object> selection, Object element) {
        DiagramElement target = DiagramElements.getElement(element);

        if (selection == null || target == null) {
            return false;
        }

        for (Object diagramObject : selection) {
            DiagramElement each = DiagramElements.getElement(diagramObject);

            if (each == null) {
                continue;
            }

            if (each.equals(target)) {
                return true;
            }
            
            if (EcoreUtil.isAncestor(each, target)) {
                return true;
            }

        }
        return false;
    }

    private void hideAllExceptSelection(DiagramComponent component) {
        saveVisibility(component);
        for (DiagramItem component2 : savedVisibility.keySet()) {
            component2.setVisible(false);
        }
    }

    /**
     * Only recorded items are reset, each to its own saved value; items hidden by the icon or grid
     * setters are handled separately.
     */
    private void restoreVisibility() {
        for (DiagramItem component2 : savedVisibility.keySet()) {
            component2.setVisible(savedVisibility.get(component2));
        }
    }

    /**
     * Both the grid layer's shown flag and the viewport's grid layer visibility are set, so the
     * two stay in step.
     */
    private void setGridVisibility(DiagramView view, boolean b) {
		view.getGridLayer().setShown(b);
        view.getViewport().getLayers().getGridLayer().setVisible(b);
    }
    
	protected void setHyperlinkIconVisibility(DiagramView diagramView, boolean visible) {
		for (DiagramItem component : diagramView.getCanvas().getItems()) {
			// Only items whose kind equals 512 are switched; all others are left as they are.
			if (component.getKind() == 512) {
				component.setVisible(visible);
			}
		}
	}

	protected void setMiniIconVisibility(DiagramView diagramView, boolean visible) {
		for (DiagramItem component : diagramView.getCanvas().getItems()) {
			// Only items whose kind equals 4096 are switched.
			if (component.getKind() == 4096) {
				component.setVisible(visible);
			}
		}
	}

    /**
     * Collects the given elements together with related elements that are
     * rendered along with them.
     * 
     * @param elements
     *            target DiagramElements
     * @param view the active diagram view
     * @return the elements to be rendered
     */
    private Set<DiagramElement> collectRelated(final List<DiagramElement> elements, DiagramView view) {

        // The result starts with all given elements; the set removes any duplicates added by the
        // cases below.
        final HashSet<DiagramElement> set = new HashSet<DiagramElement>(elements);
        for (DiagramElement e : elements) {
            // The switch result is not used. Each case works through its side effects on the set,
            // on pendingComponents and on the canvas items.
            new PresenterFactoryBase<DiagramElement>() {
                @Override
                public DiagramElement defaultCase(EObject object) {
                    DiagramElement element = new MindMapSwitch<DiagramElement>() {
                        @Override
                        public DiagramElement caseMMTopicShape(MMTopicShape shape) {
                            // The topic's children from getChildren and each child's branch edge
                            // are added, and any not among the given elements also get canvas
                            // items.
                            List<MMTopicShape> children = shape.getChildren();
                            set.addAll(children);
                            for (MMTopicShape topicShape : children) {
                                set.add(topicShape.getEdge());
                            }
                            
                            addUnselectedTopicParts(elements, children, view);
                            
                            return shape;
                        }
                    }.doSwitch(object);

                    // Include the visible child shapes of a shape
                    if (element == null && object instanceof Shape) {
                        Shape parent = (Shape) object;
                        Iterables.addAll(set, Iterables.filter(Iterables.filter(parent.getChildren(), Shape.class), (n) -> n.isVisible()));
                        element = parent;
                    }
                    
                    return element;
                }

                @Override
                public DiagramElement caseAssociationClassPresentation(AssociationClassPresentation presentation) {
                    // The anchor is pulled in only when its target is among the given elements;
                    // otherwise the presentation alone is kept.
                    if (!isAssociationClassSelected(presentation, elements)) {
                        return presentation;
                    }
                    // Only the first anchor is used.
                    Presentation anchor = (Presentation) presentation.getAnchors().get(0);
                    set.add(anchor);

                    // Canvas items inside the anchor's bounds are searched, and those whose
                    // presentation is this anchor are made drawable and queued in
                    // pendingComponents for reset after painting.
                    List<DiagramItem> findings = view.getCanvas().findItems(NodeFinder.getBounds(new Presentation[] { anchor }, true).getBounds(), 1, false);
                    for (DiagramItem component : findings) {
                        if (component.getModel() instanceof DiagramModelObject) {
                            DiagramModelObject obj = ((DiagramModelObject) component.getModel());
                            if (obj.getPresentation() == anchor) {
                                pendingComponents.add(component);
                                component.setSelectable(true);
                                component.setRenderable(true);
                            }
                        }
                    }
                    return presentation;
                }

                @Override
                public DiagramElement caseSequenceMessagePresentation(SequenceMessagePresentation presentation) {
                    TimeConstraintPresentation timeConstraint = presentation.getTimeConstraint();
                    // A message without a time constraint adds nothing.
                    if (timeConstraint != null) {
                        set.add(timeConstraint);
                    }
                    return presentation;
                };
            }.doSwitch(e);
        }
        return set;
    }

    /**
     * Puts the given topics and their branch edges that are not among the
     * elements onto the canvas.
     */
    final void addUnselectedTopicParts(final List<DiagramElement> elements, List<MMTopicShape> children, DiagramView view) {
        // The current canvas items stay, and items for these topics and edges are added to them.
        List<DiagramElement> pending = new ArrayList<DiagramElement>();
        // A topic and its edge are checked separately, so either one can be queued when only the
        // other was given.
        for (MMTopicShape topicShape2 : children) {
            if (!elements.contains(topicShape2)) {
                pending.add(topicShape2);
            }
            MMBranchEdge edge = topicShape2.getEdge();
            if (!elements.contains(edge)) {
                pending.add(edge);
            }
        }
        // The current items are copied and the new ones appended, so nothing already on the canvas
        // is removed here.
        List<Object> items = Lists.newArrayList(view.getCanvas().getItems());
        Iterables.addAll(items, view.toItems(pending));
        view.getCanvas().setItems(items);
    }


    /**
     * Checks whether the target of the association class anchor is among the
     * exported elements.
     * 
     * @return Whether the anchor target is exported
     */
    final boolean isAssociationClassSelected(final AssociationClassPresentation acp, final List<DiagramElement> elements) {
        AssociationClassAnchorPresentation anchor = acp.getAnchors().get(0);
        // Membership uses the list's equals check against the target of the first anchor only.
        if (elements.contains(anchor.getTarget())) {
            return true;
        }
        return false;
    };

}
