/*
 * Fills the project view's popup menu for a clicked object. buildPopupMenu first swaps extension
 * data for the element that owns it and picks a menu widget by key from a per-key cache. It then
 * refills two submenus: one that shows the object in the structure tree and one that opens
 * diagrams where it appears. Each entry carries an action string made of a command name, a '%' and
 * the EMF URI of its target. Because widgets are reused across calls, each filler clears its
 * submenu before adding, and the reference and structure searches add a disabled placeholder when
 * they find nothing.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.DependencyUtil2;
import app.ui.property.DiagramElementResolver;
import app.menu.handlers.DiagramElements;
import app.ui.property.ConfigReader;
import app.ui.property.ElementStates;
import app.ui.property.IconCache;
import app.ui.property.IconKind;
import net.dalvavo.golf.widget.IconWidget;
import app.MenuItemFactory;
import app.menu.handlers.PopupMenuWidget;
import app.ui.property.Resources;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.golf.widget.MenuWidget;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.DiagramVisibility;
import net.dalvavo.jomt.jutil.ElementImages;
import net.dalvavo.jomt.jutil.WidgetFactory;
import net.dalvavo.model.extension.ExtensionUtil;
import net.dalvavo.model.extension.ExtraInfo;
import net.dalvavo.model.extension.impl.ExtensionImpl;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.Vertex;

public class PopupMenuBuilder {

    /**
     * Bundle read once in the constructor; it supplies the placeholder text and is handed to the
     * item factory.
     */
    private ConfigReader resourceBundle;
    private MenuItemFactory menuItemFactory;

    /**
     * One menu widget per key, kept for the builder's lifetime, so the same Swing menu is refilled
     * on each call.
     */
    private Map<String, MenuWidget> widgetCache = new HashMap<String, MenuWidget>();

    public PopupMenuBuilder() {
        // Throws RuntimeException when no resource bundle is available, so a builder never exists
        // without one.
        if (resourceBundle == null) {
            resourceBundle = Resources.getBundle();
            if (resourceBundle == null) {
                throw new RuntimeException("resource not found");
            }
        }
        menuItemFactory = new MenuItemFactory(resourceBundle);
    }

    private MenuWidget getWidget(String menuKey) {
        // Creates the widget on the first request for a key and returns that same instance
        // afterwards.
        MenuWidget widget = widgetCache.get(menuKey);
        if (widget == null) {
            widget = menuItemFactory.createWidget(menuKey);
            widgetCache.put(menuKey, widget);
        }
        return widget;
    }

    public MenuWidget buildPopupMenu(Object object) {
        // Resolution comes first so that both the menu key and the fillers see the owning element
        // rather than the extension data.
        object = resolveTarget(object);

        MenuWidget widget = getWidget(getMenuKey(object));
        // The first matching type wins: a mind map element or text presentation is handled by its
        // own branch even if it would also match Element or EObject. Values that are not EObjects,
        // including null, get the widget for the empty key and no items.
        if (object instanceof Diagram) {
            addDiagramItems((Diagram) object, widget);

        } else if (object instanceof MMDiagramElement) {
            addMindMapItems((MMDiagramElement) object, widget);

        } else if (object instanceof TextPresentation) {
            addTextPresentationItems((TextPresentation) object, widget);

        } else if (object instanceof Element) {
            addElementItems((Element) object, widget);

        } else if (object instanceof EObject) {
            addObjectItems((EObject) object, widget);
        }

        // Enabling runs after the fillers for any object type, so the jump entry reflects tree
        // visibility even when its submenu was just filled.
        if (widget instanceof PopupMenuWidget) {
            PopupMenuWidget popup = (PopupMenuWidget) widget;
            JPopupMenu menu = popup.getComponent();
            JMenuItem item = MenuItemFactory.findItem(menu.getSubElements(),
                    "projectview.popupmenu.item.jump_in_structure_tree");
            if (item != null) {
                item.setEnabled(isJumpEnabled(object));
            }
        }

        return widget;
    }

    private Object resolveTarget(Object object) {
        if (object instanceof ExtensionImpl) {
            // Each of the three containers must exist, or a NullPointerException follows.
            ExtensionImpl extension = (ExtensionImpl) object;
            // 拡張要素は3階層上のコンテナから所有者を解決する
            EObject owner = extension.eContainer().eContainer().eContainer();
            return ExtensionUtil.resolveOwner(owner);

        } else if (object instanceof ExtraInfo) {
            ExtraInfo info = (ExtraInfo) object;
            // ExtraInfo is resolved from itself, with no container walk.
            return ExtensionUtil.resolveOwner((EObject) info);
        }
        return object;
    }

    protected boolean isJumpEnabled(Object object) {
        // Protected so subclasses can change the rule; here the entry is enabled only when the
        // tree node factory reports the object as visible.
        return TreeNodeFactory
                .isVisibleInTree(object);
    }

    private String getMenuKey(Object object) {
        // Every non-diagram EObject maps to the same key and so shares one cached widget; any
        // other value maps to the empty key.
        if (object instanceof Diagram) {
            return "projectview.popupmenu.search_panel_diagram";

        } else if (object instanceof MMDiagramElement) {
            return "projectview.popupmenu.search_panel";

        } else if (object instanceof Element) {
            return "projectview.popupmenu.search_panel";

        } else if (object instanceof TextPresentation) {
            return "projectview.popupmenu.search_panel";

        } else if (object instanceof EObject) {
            return "projectview.popupmenu.search_panel";
        }
        return "";
    }

    private void addDiagramItems(Diagram object, MenuWidget widget) {
        if (widget == null || object == null) {
            return;
        }
        // A non-null widget must be a PopupMenuWidget here; other MenuWidget types throw
        // ClassCastException.
        PopupMenuWidget menuWidget = (PopupMenuWidget) widget;
        JPopupMenu menu = menuWidget.getComponent();
        // Only the jump submenu is refilled, with one entry for the diagram itself; the
        // related-diagram submenu is not touched for diagrams.
        JMenuItem item1 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.jump_in_structure_tree");
        if (item1 != null) {
            item1.removeAll();
            // The action is "ShowInStructTree%" followed by the diagram's URI, and the icon is
            // looked up through the icon cache.
            String action = "ShowInStructTree%" + EcoreUtil.getURI(object);
            IconWidget icon = new IconWidget(IconCache.instance.getIcon(DependencyUtil2.getImage(object, IconKind.DEFAULT)));
            item1.add(MenuItemFactory.createItem(DependencyUtil2.getLabel(object), action, icon));
        }
    }

    private void addElementItems(Element object, MenuWidget widget) {
        if (widget == null || object == null) {
            return;
        }
        PopupMenuWidget menuWidget = (PopupMenuWidget) widget;
        JPopupMenu menu = menuWidget.getComponent();
        JMenuItem item1 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.jump_in_structure_tree");
        JMenuItem item2 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.search_all_related_diagram");
        addStructureItems(object, item1);
        // Both submenus are refilled: the jump submenu with the element and its referers, the
        // related one with diagrams that show it or its referers.
        addElementReferenceItems(object, item2);
    }

    private void addTextPresentationItems(TextPresentation object, MenuWidget widget) {
        if (widget == null) {
            return;
        }
        PopupMenuWidget menuWidget = (PopupMenuWidget) widget;
        JPopupMenu menu = menuWidget.getComponent();
        JMenuItem item1 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.jump_in_structure_tree");
        // For a text presentation the jump submenu gets only the placeholder.
        setNoneItem(item1);
        JMenuItem item2 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.search_all_related_diagram");
        if (item2 != null) {
            item2.removeAll();
            // The cast requires the text presentation to be a DiagramElement; the single entry
            // opens its own diagram.
            addDiagramOpenItem((DiagramElement) object, item2);
        }
    }

    private void addMindMapItems(MMDiagramElement object, MenuWidget widget) {
        if (widget == null) {
            return;
        }
        PopupMenuWidget menuWidget = (PopupMenuWidget) widget;
        JPopupMenu menu = menuWidget.getComponent();
        JMenuItem item1 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.jump_in_structure_tree");
        // The mind map branch adds no placeholder: each submenu gets exactly one entry for the
        // element.
        addMindMapElementItem(object, item1);
        JMenuItem item2 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.search_all_related_diagram");
        if (item2 != null) {
            item2.removeAll();
            addDiagramOpenItem((DiagramElement) object, item2);
        }
    }

    private void addObjectItems(EObject object, MenuWidget widget) {
        if (widget == null || object == null) {
            return;
        }
        PopupMenuWidget menuWidget = (PopupMenuWidget) widget;
        JPopupMenu menu = menuWidget.getComponent();
        JMenuItem item1 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.jump_in_structure_tree");
        JMenuItem item2 = MenuItemFactory.findItem(menu.getSubElements(), "projectview.popupmenu.item.search_all_related_diagram");
        // A plain EObject gets one jump entry for itself and diagram entries from
        // addObjectReferenceItems.
        addStructureItem(object, item1);
        addRelatedItems(object, item2);
    }

    private void addElementReferenceItems(Element object, JMenuItem item) {
        if (object == null || item == null) {
            return;
        }
        // The three searches append to the same submenu, so a presentation returned by more than
        // one of them gets one entry per list.
        item.removeAll();

        boolean existOpenableDiagram = false;

        List<Presentation> types = getPresentations(object);
        for (int j = 0; j < types.size(); j++) {
            Presentation p = types.get(j);
            if (isInOpenableDiagram(p)) {
                // Direct presentations are labelled with the bare diagram name; the two later
                // lists append the localized type-reference suffix.
                addDiagramOpenItem((DiagramElement) p, item);
                existOpenableDiagram = true;
            }
        }
        List<Presentation> featureTypes = getClassifierPresentations(object);
        for (int j = 0; j < featureTypes.size(); j++) {
            Presentation p = featureTypes.get(j);
            if (isInOpenableDiagram(p)) {
                addPresentationOpenItem(p, item);
                existOpenableDiagram = true;
            }
        }
        List<Presentation> owners = getMemberOwnerPresentations(object);
        for (int j = 0; j < owners.size(); j++) {
            Presentation p = owners.get(j);
            if (isInOpenableDiagram(p)) {
                addPresentationOpenItem(p, item);
                existOpenableDiagram = true;
            }
        }

        // The flag is set only by presentations in a visible diagram, so matches in hidden
        // diagrams alone still yield the placeholder.
        if (!existOpenableDiagram) {
            JMenuItem none = createNoneItem();
            item.add(none);
        }
    }

    private void addMindMapElementItem(MMDiagramElement object, JMenuItem item) {
        if (object == null || item == null) {
            return;
        }
        item.removeAll();
        addStructureTreeItem(object, item);
    }

    private void addStructureItems(Element object, JMenuItem item) {
        if (object == null || item == null) {
            return;
        }
        item.removeAll();

        // Set whenever a self entry or a referer entry is added.
        boolean existReferedElement = false;
        // An element that is not parameterable, or is parameterable but has no template parameter,
        // gets a self entry; for example, a class that is a template's parameter gets no self
        // entry but may still get referer entries below.
        if (!(object instanceof ParameterableElement) || ((ParameterableElement) object).getTemplateParameter() == null) {// テンプレート引数の要素は辿らせない
            existReferedElement = true;
            addStructureTreeItemForElement(object, item);
        }
        if (object instanceof Classifier) {
            List<Element> list = getNonNavigableOwners((Classifier) object);
            for (int i = 0; i < list.size(); i++) {
                // Each owner must be a NamedElement for this cast; its entry uses the name plus
                // the type-reference suffix and jumps to that owner.
                addNamedElementItem((NamedElement) list.get(i), item);
                existReferedElement = true;
            }
        }

        if (!existReferedElement) {
            JMenuItem none = createNoneItem();
            item.add(none);
        }
    }

    private void addRelatedItems(EObject object, JMenuItem item) {
        if (object == null || item == null) {
            return;
        }
        item.removeAll();
        addObjectReferenceItems(object, item);
    }

    private void addStructureItem(EObject object, JMenuItem item) {
        if (object == null || item == null) {
            return;
        }
        item.removeAll();
        addStructureTreeItemForObject(object, item);
    }

    /**
     * Walks references that point at the classifier but cannot be navigated from it. Presentations
     * and generalizations are skipped; a property counts itself only when it belongs to no
     * association; a parameter contributes its owner and a template parameter its signature's
     * owner. The returned order is not defined, since it comes from a HashSet.
     */
    private List<Element> getNonNavigableOwners(Classifier object) {
        // 重複を除くため Set に集める
        Set<Element> owners = new HashSet<Element>();
        Collection<EStructuralFeature.Setting> inverseRelateds = UML2Util.getNonNavigableInverseReferences(object);
        for (EStructuralFeature.Setting setting : inverseRelateds) {
            EObject target = setting.getEObject();

            if (target instanceof Presentation) {
                continue;
            }
            if (target instanceof Generalization) {
                continue;
            }

            if (target instanceof Property) {
                if (((Property) target).getAssociation() == null) {
                    owners.add((Property) target);
                }
            } else if (target instanceof Parameter) {
                owners.add(((Parameter) target).getOwner());
            } else if (target instanceof TemplateParameter) {
                owners.add(((TemplateParameter) target).getSignature().getOwner());
            }
        }
        return new ArrayList<Element>(owners);
    }

    private void setNoneItem(JMenuItem item) {
        if (item == null) {
            return;
        }
        // Clears first so earlier entries do not remain next to the placeholder.
        item.removeAll();
        item.add(createNoneItem());
    }

    private boolean isInOpenableDiagram(Presentation p) {
        // False when the presentation has no containing diagram or that diagram is not visible.
        UMLDiagram diagram = p.getContainingDiagram();
        if (diagram != null) {
            if (DiagramVisibility.getInstance().isVisible(diagram)) {
                return true;
            }
        }
        return false;
    }

    private void addDiagramOpenItem(DiagramElement p, JMenuItem item) {
        // The diagram is looked up from the element and must be non-null, since its name is read
        // directly; the action URI is that of the element, not of the diagram.
        Diagram diagram = DiagramElementResolver.getDiagram(p);

        String text = diagram.getName();
        String action = "OpenModelFromPrj" + "%" + EcoreUtil.getURI(p);
        net.dalvavo.golf.widget.PresenterWidget widget = net.dalvavo.jomt.jutil.ColorPalette.getInstance().createDiagramIcon(diagram);
        JMenuItem diagramItem = MenuItemFactory.createItem(text, action, widget);
        item.add(diagramItem);
    }

    private void addPresentationOpenItem(Presentation p, JMenuItem item) {
        // Same entry shape as addDiagramOpenItem, but the diagram is the presentation's containing
        // diagram and the label gets the type-reference suffix.
        UMLDiagram diagram = p.getContainingDiagram();

        String header = diagram.getName();
        String action = "OpenModelFromPrj" + "%" + EcoreUtil.getURI(p);
        net.dalvavo.golf.widget.PresenterWidget widget = net.dalvavo.jomt.jutil.ColorPalette.getInstance().createDiagramIcon(diagram);

        JMenuItem diagramItem = MenuItemFactory.createItem(header + localize("projectview.popupmenu.item.search_all_related_diagram.type_refer.label"), action, widget);
        item.add(diagramItem);
    }

    private void addStructureTreeItem(MMDiagramElement object, JMenuItem item) {
        String action = "ShowInStructTree%" + EcoreUtil.getURI(object);
        // Unlike the other jump entries, the icon comes from ElementImages and the label call
        // passes an icon kind.
        IconWidget widget = new IconWidget(ElementImages.getImage(object));
        JMenuItem jumpItem = MenuItemFactory.createItem(DependencyUtil2.getLabel(object, IconKind.DEFAULT), action, widget);
        item.add(jumpItem);
    }

    private void addStructureTreeItemForElement(Element data, JMenuItem item) {
        String action = "ShowInStructTree%" + EcoreUtil.getURI(data);
        Object image = DependencyUtil2.getImage(data, IconKind.DEFAULT);
        IconWidget widget = new IconWidget(IconCache.instance.getIcon(image));
        JMenuItem jumpItem = MenuItemFactory.createItem(DependencyUtil2.getLabel(data), action, widget);
        item.add(jumpItem);
    }

    private void addNamedElementItem(NamedElement data, JMenuItem item) {
        String action = "ShowInStructTree%" + EcoreUtil.getURI(data);
        IconWidget widget = new IconWidget(IconCache.instance.getIcon(DependencyUtil2.getImage(data, IconKind.DEFAULT)));

        // A null name becomes an empty string, so an unnamed owner is labelled with the suffix
        // alone.
        JMenuItem refererItem = MenuItemFactory.createItem(Objects.toString(data.getName(), "") + localize("projectview.popupmenu.item.search_all_related_diagram.type_refer.label"), action, widget);
        item.add(refererItem);
    }

    private void addObjectReferenceItems(EObject object, JMenuItem item) {
        // A graphical shape gets at most one entry and never a placeholder, so its submenu stays
        // empty when the shape's parent is not a Diagram.
        if (object instanceof GraphicalShape) {
            addShapeDiagramItem((GraphicalShape) object, item);
        } else {
            boolean existDiagram = false;

            List<DiagramElement> elements = Lists.newArrayList();
            // A diagram element stands for itself; any other object is searched for the diagram
            // elements that show it.
            if (object instanceof DiagramElement) {
                elements.add((DiagramElement) object);

            } else {
                DiagramElements.findElements(object).forEach(elements::add);
            }

            for (DiagramElement e : elements) {
                // 非表示の要素のうち、親の所有者が対象自身であるものは除く
                if (ElementStates.isHidden(e) && DiagramElements.getModelElement(e.getParent()) == object) {
                    continue;
                }
                // Skipped elements do not set the flag, so if every match is skipped the
                // placeholder is shown.
                Diagram diagram = DiagramElementResolver.getDiagram(e);
                String name = diagram.getName();
                // The action targets the diagram element, so two elements in one diagram give two
                // entries with the same diagram name.
                String action = "OpenModelFromPrj" + "%" + EcoreUtil.getURI(e);
                net.dalvavo.golf.widget.PresenterWidget widget = net.dalvavo.jomt.jutil.ColorPalette.getInstance().createDiagramIcon(diagram);
                JMenuItem diagItem = MenuItemFactory.createItem(name, action, widget);
                item.add(diagItem);
                existDiagram = true;
            }
            if (!existDiagram) {
                JMenuItem none = createNoneItem();
                item.add(none);
            }
        }
    }

    private void addShapeDiagramItem(GraphicalShape object, JMenuItem item) {
        EObject parent = object.getParent();
        if (parent instanceof Diagram) {
            Diagram diagram = (Diagram) parent;
            String header = diagram.getName();
            String action = "OpenModelFromPrj" + "%" + EcoreUtil.getURI(object);
            net.dalvavo.golf.widget.PresenterWidget widget = net.dalvavo.jomt.jutil.ColorPalette.getInstance().createDiagramIcon(diagram);
            JMenuItem diagItem = MenuItemFactory.createItem(header, action, widget);
            item.add(diagItem);
        }
    }

    private void addStructureTreeItemForObject(EObject data, JMenuItem item) {
        String action = "ShowInStructTree%" + EcoreUtil.getURI(data);
        // Uses the icon lookup without an icon kind, unlike the Element path.
        Object image = DependencyUtil2.getImage(data);
        IconWidget widget = new IconWidget(IconCache.instance.getIcon(image));
        JMenuItem jumpItem = MenuItemFactory.createItem(DependencyUtil2.getLabel(data), action, widget);
        item.add(jumpItem);
    }

    protected List<Presentation> getPresentations(Element object) {
        // An internal transition is listed where its source vertex is drawn instead; if it has no
        // source, its own presentations are kept.
        List<Presentation> result = getFilteredPresentations(object);
        if (object instanceof Transition) {
            Transition transition = (Transition) object;
            if (TransitionKind.INTERNAL_LITERAL.equals(transition.getKind())) {
                Vertex source = transition.getSource();
                if (source != null) {
                    result = getFilteredPresentations(source);
                }
            }
        }
        return result;
    }

    protected List<Presentation> getFeaturePresentations(Feature object) {
        // The feature's owner must be a Classifier or the cast throws; a null owner yields an
        // empty list through getFilteredPresentations.
        Classifier tmp = (Classifier) object.getOwner();
        return this.getFilteredPresentations(tmp);
    }

    private List<Presentation> getClassifierPresentations(Element object) {
        java.util.ArrayList<Presentation> result = new java.util.ArrayList<Presentation>();
        if (object instanceof Classifier) {
            Classifier classifier = (Classifier) object;

        }
        return result;
    }

    /**
     * For each non-navigable owner, a classifier contributes its own presentations and a property
     * or operation those of its owner; other owners add nothing. These lists skip the association
     * filtering done by getFilteredPresentations.
     */
    private List<Presentation> getMemberOwnerPresentations(Element object) {
        List<Presentation> result = new ArrayList<Presentation>();
        if (object instanceof Classifier) {
            List<Element> owners = getNonNavigableOwners((Classifier) object);
            for (int i = 0; i < owners.size(); i++) {
                Element element = owners.get(i);
                if (element instanceof Classifier) {
                    result.addAll(NoteAnchorHelper.findPresentations(element));
                } else if (element instanceof Property) {
                    result.addAll(NoteAnchorHelper.findPresentations(((Property) element).getOwner()));
                } else if (element instanceof Operation) {
                    result.addAll(NoteAnchorHelper.findPresentations(((Operation) element).getOwner()));
                }
            }
        }
        return result;
    }

    protected List<Presentation> getFilteredPresentations(Element element) {
        List<Presentation> result = new ArrayList<Presentation>();
        // A null element gives an empty list rather than a lookup.
        if (element != null) {
            List<Presentation> tmps = NoteAnchorHelper.findPresentations(element);
            for (int i = 0; i < tmps.size(); i++) {
                Presentation presentation = tmps.get(i);
                // 関連クラスのアンカーと関連パスは除外する
                if ((presentation instanceof AssociationClassAnchorPresentation)) {
                    continue;
                } else if (presentation instanceof AssociationPathPresentation) {
                    continue;
                }
                result.add(presentation);
            }
        }
        return result;
    }

    /**
     * A feature contributes its own presentations and, when it has an owning classifier, that
     * classifier's presentations too.
     */
    private Collection<Presentation> collectPresentations(List<? extends Element> objects) {
        List<Presentation> presentations = new ArrayList<Presentation>();
        for (Element element : objects) {
            List<Presentation> list = NoteAnchorHelper.findPresentations(element);
            presentations.addAll(list);
            if (element instanceof Feature) {
                Classifier classifier = (Classifier) ((Feature) element).getOwner();
                if (classifier != null) {
                    list = NoteAnchorHelper.findPresentations(classifier);
                    presentations.addAll(list);
                }
            }
        }
        return presentations;
    }

    private Collection<Presentation> emptyPresentations(Classifier object) {
        java.util.ArrayList<Presentation> result = new java.util.ArrayList<Presentation>();
        return result;
    }

    private JMenuItem createNoneItem() {
        // Disabled so choosing it triggers nothing; its text comes from the bundle read in the
        // constructor.
        JMenuItem j = new JMenuItem(resourceBundle.getString("projectview.popupmenu.item.none"));
        j.setEnabled(false);
        return j;
    }

    private String localize(String key) {
        // Reads the bundle again on each call and falls back to the key itself when the lookup
        // returns null.
        String value = Resources.getBundle().getString(key);
        if (value == null) {
            return key;
        } else {
            return value;
        }
    }

}
