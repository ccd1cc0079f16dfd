/*
 * Copies the style of exactly one selected item into the application's style clipboard. execute
 * gets the active tab, builds a map with buildStyleMap, and stores it. Paste is enabled only when
 * EcoreIds.hasModel is false for the diagram. buildStyleMap branches on the selected model.
 * Mind-map elements use MindmapStyleUtil, GraphicalElements are reported as unsupported, and
 * DiagramElements give their Style. Other items give their presentation styles, narrowed to font
 * color as the item kind requires. A null map leaves the style clipboard untouched.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AppContext2;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.MindmapStyleUtil;
import app.menu.handlers.PresentationItem;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Slot;

/**
 * 選択要素のスタイルをコピーします。
 */
public class CopyStyleCommand extends AbstractCommand {

    @Override
    public void execute() {
        EditorTab tab = getActiveEditor();
        if (tab == null) {
            return;
        }

        Map<String, String> map = buildStyleMap(tab);
        if (map == null) {
            return;
        }

        AppContext2.styleClipboard.setPasteEnabled(!EcoreIds.hasModel(diagramOf(tab)));
        AppContext2.styleClipboard.setStyles(map);
    }

    protected EditorTab getActiveEditor() {
        return AppContext.EDITING.getActiveEditor();
    }

    protected Diagram diagramOf(EditorTab tab) {
        // Casts getActiveEditor() again rather than the tab argument, so the active editor must be
        // a DiagramView.
        return ((DiagramView) getActiveEditor()).getDiagram();
    }

    protected Map<String, String> buildStyleMap(EditorTab tab) {
        // The tab must be a DiagramView, or the cast fails.
        DiagramView view = (DiagramView) tab;

        List<?> list = StyleUtil.selectedItems(view.getSelectionModel().getSelectedItems());

        // No selection, or more than one item, copies nothing. For example, two selected shapes
        // return null.
        if (list == null || list.size() != 1) {
            return null;
        }

        Object o = list.get(0);
        if (o == null) {
            return null;
        }

        Object obj = null;
        boolean isViewObj = false;

        // a shape's own item (a presentation item) is no name view: its whole style is copied
        if (o instanceof DiagramElementView && !(o instanceof PresentationItem)) {
            obj = ((DiagramElementView) o).getModel();
            isViewObj = true;
        } else {
            // Any other selected object must be a DiagramItem.
            obj = ((DiagramItem) o).getModel();
        }

        if (obj instanceof MMDiagramElement) {
            // The mind map diagram itself has no style to copy.
            if (obj instanceof MMDiagram) {
                return null;
            }
            return MindmapStyleUtil.getStyleMap((MMDiagramElement) obj);
        }

        if (obj instanceof GraphicalElement) {
            ErrorReporter.notifyUnsupported();
            return null;
        }

        if (obj instanceof DiagramElement) {
            DiagramElement diagramElement = (DiagramElement) obj;
            Style style = diagramElement.getStyle();
            if (style != null) {
                // This raw map holds the element's EClass as key and its Style as value, under the
                // declared String-to-String type.
                Map styleMap = Maps.newHashMap();
                styleMap.put(diagramElement.eClass(), style);
                return styleMap;
            }
            return null;
        }

        // What remains must be a DiagramModelObject.
        DiagramModelObject item = (DiagramModelObject) obj;
        EObject element2 = item.getElement();
        Presentation presentation = item.getPresentation();
        Map<String, String> map = presentation.getStyles();

        // Named elements and slots take font color from the label's target when the presentation
        // is a label.
        if ((element2 instanceof NamedElement || element2 instanceof Slot)) {
            Presentation target = presentation;
            // LabelPresentationの場合はラベルの対象のPresentationを使う
            if (presentation instanceof LabelPresentation) {
                Presentation targetPresentation = ((LabelPresentation) presentation)
                        .getTargetPresentation();
                if (targetPresentation != null) {
                    target = targetPresentation;
                }
            }
            if (isViewObj) {
                // For a view object, the result is reduced to font color. With font color enabled,
                // the value comes from the target. Otherwise the existing font.color is kept, and
                // it maps to null when absent.
                if (item.isFontColorEnabled()) {
                    map.clear();
                    putFontColor(item, target, map);
                } else {
                    // font.color だけを残す
                    String fontColor = map.get("font.color");
                    map.clear();
                    map.put("font.color", fontColor);
                }
                return map;
            }
            // Outside a view, the full styles are kept and font.color is overwritten from the
            // target.
            putFontColor(item, target, map);
            return map;
        }

        // Always false here, so the full styles are returned. Subclasses can narrow the map to
        // font color.
        if (hasFontColor(item)) {
            map.clear();
            putFontColor(item, presentation, map);
            return map;
        }
        return map;
    }

    /**
     * フォントカラーを設定できるもの
     */
    protected boolean hasFontColor(DiagramModelObject item) {
        return false;
    }

    /**
     * 要素のフォントカラーを指定のmapに登録します。
     */
    protected void putFontColor(DiagramModelObject item, Presentation target,
            Map<String, String> map) {
        // Does nothing when font color is disabled or the element is null. The element must be a
        // UML Element.
        if (!item.isFontColorEnabled()) {
            return;
        }
        EObject element = item.getElement();
        if (element != null) {
            map.put("font.color", StyleUtil.fontColorOf(target, (Element) element).toString());
        }
    }

}
