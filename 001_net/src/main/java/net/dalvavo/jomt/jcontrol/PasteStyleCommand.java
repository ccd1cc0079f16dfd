/*
 * Applies a copied style, read from the shared style source, to every item selected on the active
 * diagram inside one transaction. execute reads the style map and collects the selected items,
 * then applyStyles decides per item how to apply the style. Name views take only the font color,
 * mind-map elements go through MindmapStyler, DI elements receive a copy of the Style registered
 * for their EClass, and presentations receive a filtered copy built by computeStyleMap. The
 * filtering helpers copy before removing keys, so the source map stays intact across items, and
 * any failure aborts the transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.AppContext2;
import app.menu.handlers.ColorFormatter;
import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramItem;
import app.ElementArrays;
import app.menu.handlers.FlowchartChecker;
import app.menu.handlers.Messages;
import app.menu.handlers.PresentationItem;
import app.MindmapStyler;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.golf.model.StyleSource;
import net.dalvavo.golf.widget.ThemeColors;
import net.dalvavo.jmodel.AssociationClassAnchorPresentation;
import net.dalvavo.jmodel.AssociationPathPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;

public class PasteStyleCommand extends AbstractCommand {

	protected TransactionContext transaction;
	/**
	 * Read once when the command is created; when false, StyleUtil.applyTitleStyle also runs on
	 * each presentation target's map.
	 */
	private boolean titleColorOnlyWhenSelected = Messages.INSTANCE
			.getBoolean("basic.set_font_color_for_title_only_when_the_frame_is_selected");

	@Override
	public void execute() {
		transaction = ProjectHolder.INSTANCE.getProjectContext().transaction;
		try {
			final EditorTab editorTab = getActiveView();
			if (editorTab == null)
				return;
			// A null map means nothing usable was copied, so execute returns before any
			// transaction begins.
			Map<String, String> styleMap = getStyleMap();
			if (styleMap == null) {
				return;
			}
			List<DiagramItem> diagramItems = getSelectedStyleTargets();
			try {
				// Begin, apply and end run in that order. A ModelException shows its error and
				// aborts; any other exception aborts and is rethrown to the outer catch, which
				// shows it.
				transaction.beginTransaction();
				applyStyles(diagramItems, styleMap);
				transaction.endTransaction();
				DiagramView diagramView = (DiagramView) editorTab;
				diagramView.refresh();
			} catch (final ModelException ex) {
				ErrorReporter.showError(ex);
				transaction.abortTransaction();
			} catch (final Exception ex) {
				transaction.abortTransaction();
				throw ex;
			}
		} catch (final Exception e) {
			ErrorReporter.showError(e);
		}
	}

	private void applyStyles(List<DiagramItem> diagramItems, Map<String, String> styleMap) {
		for (int i = 0; i < diagramItems.size(); i++) {
			DiagramItem item = diagramItems.get(i);
			Element modelSource = null;
			// Name views (DiagramElementView items, not a shape's own presentation item) take this branch. Every other item falls to the second
			// branch.
			if (item instanceof DiagramElementView && !(item instanceof PresentationItem)) {
				DiagramElementView element = (DiagramElementView) item;
				Object target = element.getModel();
				if (target instanceof DiagramModelObject) {
					DiagramModelObject diagramModelObject = (DiagramModelObject) target;
					Object e = diagramModelObject.getModelElement();
					if (e instanceof Element) {
						modelSource = (Element) e;
						Presentation presentation = diagramModelObject.getPresentation();
						// The main presentation, when there is one, receives the font color
						// instead of the item's own presentation.
						Presentation activePresentation = ((JomtPresentation) presentation).getMainPresentation();
						if (activePresentation != null) {
							presentation = activePresentation;
						}
						Map<String, String> rootMap = presentation.getStyleMap();
						Map<String, String> existingMap = new HashMap<String, String>();
						Map<String, String> dest = new HashMap<String, String>();
						if (rootMap != null) {
							// Every entry of the existing style is kept; the font color is set over it.
							for (Iterator<Map.Entry<String, String>> it = rootMap.entrySet().iterator(); it.hasNext();) {
								Map.Entry<String, String> ent = it.next();
								existingMap.put(ent.getKey(), ent.getValue());
							}
							dest = ColorFormatter.copy(existingMap);
						}
						// Only the font color is taken from the copied style. With isElementKeyed
						// true it is stored under the element-specific key from StyleUtil;
						// otherwise it is stored under plain font.color.
						String fontColor = styleMap.get("font.color");
						if (isKeyedByElement(diagramModelObject)) {
							dest.put(StyleUtil.getFontColorKey(modelSource), fontColor);
						} else {
							dest.put("font.color", fontColor);
						}
						presentation.setStyleMap(dest);
					}
				} else if (target instanceof MMDiagramElement) {
					MindmapStyler.applyStyle((MMDiagramElement) target, styleMap);
				} else if (target instanceof DiagramElement) {
					DiagramElement diagramElement = (DiagramElement) target;
					final Style destStyle = findStyle(diagramElement.eClass());
					if (destStyle != null) {
						// The registered Style is copied so that each target element owns its own
						// instance rather than sharing the one held by the style source.
						diagramElement.setStyle(EcoreUtil.copy(destStyle));
					}
				}
			} else if (item instanceof DiagramItem) {
				Object target = item.getModel();
				if (target instanceof DiagramModelObject) {
					DiagramModelObject diagramModelObject = (DiagramModelObject) target;
					Presentation presentation = diagramModelObject.getPresentation();
					// Association anchors get the style without font color before the path's own
					// map is computed.
					removeFontColorForAssociation(styleMap, presentation);
					Map<String, String> map = computeStyleMap(presentation, styleMap);
					if (!titleColorOnlyWhenSelected) {
						map = StyleUtil.applyTitleStyle(presentation, map);
					}
					presentation.setStyleMap(map);
				} else if (target instanceof MMDiagramElement) {
					MindmapStyler.applyStyle((MMDiagramElement) target, styleMap);
				} else if (target instanceof DiagramElement) {
					DiagramElement diagramElement = (DiagramElement) target;
					final Style destStyle = findStyle(diagramElement.eClass());
					if (destStyle != null) {
						diagramElement.setStyle(EcoreUtil.copy(destStyle));
					}
				}
			}
		}
	}

	/**
	 * Presentationのキーに引数targetのモデルのIDを付加して変換するかどうか
	 *
	 * @param target
	 *            Presentationを保持するオブジェクト
	 * @return 変換する場合はtrue
	 */
	protected boolean isKeyedByElement(Object target) {
		// The cast assumes a DiagramModelObject; applyStyles passes only such objects.
		return ((DiagramModelObject) target).isElementKeyed();
	}

	/**
	 * Presentationからプロパティを消す
	 *
	 * @param presentation
	 * @param key
	 */
	private void clearProperty(Presentation presentation, String key) {
	}

	private Element getUnsupportedElement(DiagramModelObject diagramModelObject) {
		throw new UnsupportedOperationException("\u672a\u5bfe\u5fdc");
	}

	private void removeFontColorForAssociation(Map<String, String> styleMap, Presentation presentation) {
		if (!(presentation instanceof AssociationPathPresentation)) {
			return;
		}

		// 関連クラスのアンカーにはフォント色を除いたスタイルを適用する
		styleMap = this.withoutFontColor(styleMap);
		AssociationPathPresentation associationPathPresentation = (AssociationPathPresentation) presentation;
		List<?> anchors = associationPathPresentation.getAnchorPresentations();
		// Every anchor receives the same map instance.
		for (int i = 0; i < anchors.size(); i++) {
			((AssociationClassAnchorPresentation) anchors.get(i)).setStyleMap(styleMap);
		}
	}

	private List<DiagramItem> getSelectedStyleTargets() {
		// Reads the selection of the active diagram view directly, independent of what
		// getActiveView returns.
		return StyleUtil.toDiagramItems(AppContext.EDITING.getActiveDiagramView().getCanvas().getSelection());
	}

	protected EditorTab getActiveView() {
		return AppContext.EDITING.getActiveDiagramView();
	}

	protected Map<String, String> getStyleMap() {
		final StyleSource styleSource = AppContext2.styleSource;
		if (styleSource == null) {
			return null;
		}
		final Object json = styleSource.getStyles();
		Map<Object, Object> styles;
		// A null or empty style collection gives null, which execute treats as nothing to paste.
		if (json == null || ((Map<Object, Object>) json).isEmpty()) {
			return null;
		} else {
			styles = (Map<Object, Object>) json;
		}
		Map<String, String> ret = new HashMap<String, String>();
		// どうせならmapを2つともkey=String, value=String制約にしてしまえば以下のようなチェックはいらない。
		for (String key : Iterables.filter(styles.keySet(), String.class)) {
			if (styles.get(key) instanceof String) {
				ret.put(key, (String) styles.get(key));
			}
		}
		return ret;
	}

	protected Style findStyle(EClass eclass){
		final StyleSource styleSource = AppContext2.styleSource;
		if (styleSource == null) {
			return null;
		}
		final Object json = styleSource.getStyles();
		Map<Object, Object> styles;
		if (json == null || ((Map<Object, Object>) json).isEmpty()) {
			return null;
		} else {
			styles = (Map<Object, Object>) json;
		}
		// Returns null when no Style is registered under exactly this EClass; superclasses are not
		// looked up.
		return (Style) styles.get(eclass);
	}

	protected DiagramElement[] getElements(EditorTab tab) {
		DiagramElement[] diagramElements = ((DiagramView) tab).getSelectedElements();
		// Returns null rather than an empty array when nothing is selected; otherwise returns the
		// elements in ElementArrays order.
		if (diagramElements == null || diagramElements.length == 0)
			return null;
		return ElementArrays.sortElements(diagramElements);
	}

	private Map<String, String> computeStyleMap(Presentation targetPresentation, Map<String, String> styleMap) {
		// Works on a copy so that the shared style map is not changed between items.
		Map<String, String> map = ColorFormatter.copy(styleMap);
		// Transitions on activity diagrams never take line type or arrow type, flowchart
		// transitions take the style unfiltered, and every other presentation drops a railway line
		// type. Apart from flowchart transitions, widths above 10 are dropped unless the target's
		// style type is highlighter.
		if (isActivityTransition(targetPresentation)) {
			// アクティビティ図の遷移なら、
			// ・線種・・・コピーしない
			// ・矢印種類・・・コピーしない
			map = withoutLineType(map);
			map = withoutArrowType(map);
			if ("highlighter".equals(StyleUtil.getStyleType(targetPresentation))) {
				// ハイライターなら頑張ってコピーする.
			} else {
				map = dropThickLineWidth(map);
			}

		} else {
			if (isTransitionEdge(targetPresentation)) {
				// この遷移ならなにもしない.
			} else {
				// スタイルの lineType が "railway" の場合は
				// lineType を破棄する。
				map = dropRailwayType(map);
				if ("highlighter".equals(StyleUtil.getStyleType(targetPresentation))) {
					// ハイライターなら頑張ってコピーする.
				} else {
					map = dropThickLineWidth(map);
				}

			}
		}

		// A target with an isfilled.color property gets isfilled.color=true when the style brings
		// a fill color without that flag. A target without the property that receives
		// isfilled.color=false gets the theme's default fill color instead of the copied one.
		if (targetPresentation.hasProperty("isfilled.color")) {
			if (!map.containsKey("isfilled.color") && map.containsKey("fill.color")) {
				map.put("isfilled.color", String.valueOf(true));
			}
		} else {
			if (map.containsKey("isfilled.color") && map.get("isfilled.color").equals(String.valueOf(false))) {
				map.put("fill.color", ThemeColors.getInstance().getDefaultFillColor().toString());
			}
		}
		return map;
	}

	private void applyArrowType(Map<String, String> map, Presentation presentation) {
		final String arrowType = map.get("line.arrow.type");
		if (arrowType == null) {
			return;
		}
	}

	private boolean isActivityTransition(Presentation targetPresentation) {
		// True only for transitions drawn on activity diagrams.
		return (targetPresentation instanceof TransitionPresentation)
				&& isActivityDiagram(targetPresentation.getDiagram());
	}

	private boolean isActivityDiagram(UMLDiagram d) {
		return (d instanceof UMLActivityDiagram);
	}

	private boolean isTransitionEdge(Presentation targetPresentation) {
		// True for transitions that FlowchartChecker marks as flowchart; computeStyleMap checks
		// this only after the activity case.
		return (targetPresentation instanceof TransitionPresentation)
				&& FlowchartChecker.isFlowchart(targetPresentation);
	}

	private Map<String, String> dropRailwayType(Map<String, String> map) {
		Map<String, String> dest;
		// Only the exact value railway drops the line type; any other value returns the same map
		// instance.
		if ("railway".equals(map.get("line.type"))) {
			dest = withoutLineType(map);
		} else {
			dest = map;
		}
		return dest;
	}

	private Map<String, String> dropThickLineWidth(Map<String, String> map) {
		// 線が太すぎた場合、線幅はコピーしない
		final String borderWidth = map.get("line.width");
		// Example: line.width "12" exceeds 10 and is removed, while "10" is kept. A non-numeric
		// width throws NumberFormatException, which aborts the transaction in execute.
		int thresholdWidth = 10;
		Map<String, String> dest;
		if (borderWidth != null && Integer.parseInt(borderWidth) > thresholdWidth) {
			dest = withoutLineWidth(map);
		} else {
			dest = map;
		}
		return dest;
	}

	private Map<String, String> withoutLineType(Map<String, String> map) {
		// Each without-helper copies first, so the maps earlier in a chain are never modified.
		map = ColorFormatter.copy(map);
		map.remove("line.type");
		return map;
	}

	private Map<String, String> withoutLineWidth(Map<String, String> map) {
		map = ColorFormatter.copy(map);
		map.remove("line.width");
		return map;
	}

	private Map<String, String> withoutArrowType(Map<String, String> map) {
		map = ColorFormatter.copy(map);
		map.remove("line.arrow.type");
		return map;
	}

	private Map<String, String> withoutFontColor(Map<String, String> map) {
		map = ColorFormatter.copy(map);
		map.remove("font.color");
		return map;
	}
}
