package net.dalvavo.jmodel;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.menu.handlers.DiagramItem;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.golf.widget.ColorValue;
import net.dalvavo.jmodel.impl.PresentationImpl;
import net.dalvavo.jomt.jutil.FontInfo;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.notation.mindmap.MMLinkEdge;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Element;

/**
 * Reads and writes the style values of diagram elements. A style is text stored under a key in
 * the element's style map: the map of an {@link IStyleMapOwner}, the key=value properties of a
 * presentation, or a map handed in directly. Objects with no style map read as unstyled and
 * ignore writes.
 */
public final class StyleUtil {

    private static final String SHAPE = "shape";
    private static final String RECT_TYPE = "rect.type";
    private static final String FILLED = "isfilled.color";
    private static final String FILL_COLOR = "fill.color";
    private static final String LINE_COLOR = "line.color";
    private static final String FONT_COLOR = "font.color";
    private static final String SUBITEM_FONT_COLOR = "font.color.subitem";
    private static final String TITLE_COLOR = "title.color";
    private static final String LINE_TYPE = "line.type";
    private static final String LINE_SHAPE = "line.shape";
    private static final String LINE_WIDTH = "line.width";
    private static final String ARROW_TYPE = "line.arrow.type";
    private static final String ALPHA = "alpha";
    private static final String CENTER_POINT = "center.point";
    private static final String FONT_NAME = "font.name";
    private static final String FONT_STYLE = "font.style";
    private static final String FONT_SIZE = "font.size";
    private static final String FONT_UNDERLINED = "font.underlined";
    private static final String FONT_STRUCKTHROUGH = "font.struckthrough";

    private static final String DEFAULT_TEXT_STYLE = "border_none";
    private static final String DEFAULT_LINE_SHAPE = "line";
    private static final String DEFAULT_ARROW = "noarrow";
    private static final String DEFAULT_ALPHA = "0.3";
    private static final int DEFAULT_LINE_WIDTH = 1;
    private static final int DEFAULT_FONT_SIZE = 12;

    /** Dash patterns (dash length, gap length) of the line types other than the solid "line". */
    private static final Map<String, List<Double>> DASH_PATTERNS = new LinkedHashMap<String, List<Double>>();

    static {
        DASH_PATTERNS.put("dash1", Arrays.asList(8.0, 4.0));
        DASH_PATTERNS.put("dash2", Arrays.asList(2.0, 2.0));
    }

    private StyleUtil() {
    }

    // ---- the style map

    @SuppressWarnings("unchecked")
    private static Map<String, String> styles(Object owner) {
        if (owner instanceof IStyleMapOwner) {
            return ((IStyleMapOwner) owner).getStyleMap();
        }
        if (owner instanceof PresentationImpl) {
            return ((PresentationImpl) owner).getProperties();
        }
        if (owner instanceof net.dalvavo.notation.mindmap.MMTopicShape) {
            return ((net.dalvavo.notation.mindmap.MMTopicShape) owner).getStyleMap();
        }
        if (owner instanceof MMLinkEdge) {
            return ((MMLinkEdge) owner).getStyleMap();
        }
        if (owner instanceof Map) {
            return (Map<String, String>) owner;
        }
        return null;
    }

    /**
     * The style the presentation carries: its style entries, or null when it has none.
     */
    public static net.dalvavo.golf.widget.Style getStyle(Object owner) {
        Map<String, String> map = styles(owner);
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new net.dalvavo.golf.widget.Style(map);
    }

    /**
     * Gives the owner the entries of the style, those it supports.
     */
    public static void applyStyle(IStyleMapOwner owner, net.dalvavo.golf.widget.Style style) {
        if (owner == null || style == null) {
            return;
        }
        for (Map.Entry<String, String> entry : style.getEntries().entrySet()) {
            if (owner.supportsStyle(entry.getKey())) {
                owner.setStyle(entry.getKey(), entry.getValue());
            }
        }
    }

    private static String get(Object owner, String key) {
        Map<String, String> map = styles(owner);
        return map == null ? null : map.get(key);
    }

    private static void put(Object owner, String key, String value) {
        Map<String, String> map = styles(owner);
        if (map == null) {
            return;
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    private static int toInt(String value, int missing) {
        if (value == null) {
            return missing;
        }
        try {
            return (int) Math.round(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The style stored under the key on the owner, or null. A font name, style or size that an
     * owner with a style map does not store is the project's default font's.
     */
    public static String getStyleValue(Object owner, String key) {
        String value = get(owner, key);
        if (value == null && styles(owner) != null) {
            value = defaultFontValue(key);
        }
        return value;
    }

    private static String defaultFontValue(String key) {
        if (!FONT_NAME.equals(key) && !FONT_STYLE.equals(key) && !FONT_SIZE.equals(key)) {
            return null;
        }
        FontInfo font = net.dalvavo.jomt.jutil.FontUtil.getPreferenceFont();
        return FONT_NAME.equals(key) ? font.getName()
                : FONT_STYLE.equals(key) ? font.getStyle() : Integer.toString(font.getSize());
    }

    /**
     * The style stored under the key on the owner or, when it has none, on the nearest diagram
     * element it lies in that has one; null when none has.
     */
    public static String findStyleValue(Object owner, String key) {
        Object current = owner;
        while (current != null) {
            String value = get(current, key);
            if (value != null) {
                return value;
            }
            current = current instanceof EObject ? ((EObject) current).eContainer() : null;
        }
        return null;
    }

    /** True when the owner stores a style under the key. */
    public static boolean hasStyle(Object owner, String key) {
        return get(owner, key) != null;
    }

    /** The style under the key as a whole number: -1 when there is none, 0 when it is no number. */
    public static int getStyleInt(Object owner, String key) {
        return toInt(get(owner, key), -1);
    }

    /** The style under the key as a boolean; false when there is none. */
    public static boolean getBooleanStyle(Object owner, String key) {
        return Boolean.parseBoolean(get(owner, key));
    }

    /** Whether the part the key switches is shown: the boolean style under the key. */
    public static boolean isVisible(Object owner, String key) {
        return getBooleanStyle(owner, key);
    }

    /** Stores the style under the key; null removes it. */
    public static void setStyle(Object owner, String key, String value) {
        put(owner, key, value);
    }

    /** The same as {@link #setStyle(Object, String, String)}. */
    public static void putStyle(Object owner, String key, String value) {
        put(owner, key, value);
    }

    /** The same as {@link #setStyle(Object, String, String)}. */
    public static void setProperty(Object owner, String key, String value) {
        put(owner, key, value);
    }

    /** Removes the style under the key, so the owner takes the inherited or default value. */
    public static void setProperty(Object owner, String key) {
        put(owner, key, null);
    }

    /** The same as {@link #setProperty(Object, String)}. */
    public static void resetProperty(Object owner, String key) {
        put(owner, key, null);
    }

    // ---- shapes

    /** The drawn shape: the "shape" style ("border_rect", "highlighter"...) or else the rect type. */
    public static String getShapeType(Object owner) {
        String shape = get(owner, SHAPE);
        return shape != null ? shape : get(owner, RECT_TYPE);
    }

    /** The same as {@link #getShapeType(Object)}. */
    public static String getShapeStyle(Object owner) {
        return getShapeType(owner);
    }

    /** The "shape" style, which marks for example highlighter lines; null when there is none. */
    public static String getStyleClass(Object owner) {
        return get(owner, SHAPE);
    }

    /** The same as {@link #getStyleClass(Object)}. */
    public static String getStyleType(Object owner) {
        return get(owner, SHAPE);
    }

    /** The rect type ("round", "oval"), or null for a plain rectangle. */
    public static String getRectType(Object owner) {
        return get(owner, RECT_TYPE);
    }

    /** The border of a text: "border_rect" or, by default, "border_none". */
    public static String getTextStyle(Object owner) {
        String style = get(owner, SHAPE);
        return style != null ? style : DEFAULT_TEXT_STYLE;
    }

    // ---- colors

    /** Whether the body of the shape is filled with its color; true unless switched off. */
    public static boolean isBodyColorDisplayed(Object owner) {
        String value = get(owner, FILLED);
        return value == null || Boolean.parseBoolean(value);
    }

    public static void setFilled(Object owner, boolean filled) {
        put(owner, FILLED, Boolean.toString(filled));
    }

    /** Removes the fill color and, when asked, the fill switch, so the defaults apply again. */
    public static void resetFill(Object owner, boolean resetFilled) {
        put(owner, FILL_COLOR, null);
        if (resetFilled) {
            put(owner, FILLED, null);
        }
    }

    /** Colors the owner: the line color of lines, the fill color of everything else. */
    public static void applyColor(Object owner, ColorValue color) {
        put(owner, isLine(owner) ? LINE_COLOR : FILL_COLOR, color == null ? null : color.toString());
    }

    /** The color {@link #applyColor(Object, ColorValue)} sets, or null when the owner has none. */
    public static ColorValue findColor(Object owner) {
        return ColorValue.parse(get(owner, isLine(owner) ? LINE_COLOR : FILL_COLOR));
    }

    /** The fill color, or null when the owner has none. */
    public static ColorValue findFillColor(Object owner) {
        return ColorValue.parse(get(owner, FILL_COLOR));
    }

    private static boolean isLine(Object owner) {
        return owner instanceof PathPresentation;
    }

    /** The font color, or null when the owner has none. */
    public static ColorValue getColor(Object owner) {
        return ColorValue.parse(get(owner, FONT_COLOR));
    }

    /**
     * The key under which the font color of one model element shown inside a presentation (a
     * compartment row, for example) is stored: "font.color." and the element's id in its
     * resource, or its path in the resource when the resource keeps no ids.
     */
    public static String getFontColorKey(EObject element) {
        return FONT_COLOR + "." + elementId(element);
    }

    private static String elementId(EObject element) {
        if (element == null) {
            return "";
        }
        Resource resource = element.eResource();
        if (resource instanceof XMLResource) {
            String id = ((XMLResource) resource).getID(element);
            if (id != null) {
                return id;
            }
        }
        if (resource != null) {
            return resource.getURIFragment(element);
        }
        return EcoreUtil.getURI(element).fragment();
    }

    /**
     * The font color the presentation gives the element shown inside it: the element's own
     * color, else the color of all such elements; null when there is neither.
     */
    public static ColorValue getSubitemColor(Object presentation, Element element) {
        ColorValue own = ColorValue.parse(get(presentation, getFontColorKey(element)));
        return own != null ? own : ColorValue.parse(get(presentation, SUBITEM_FONT_COLOR));
    }

    /**
     * The font color the element is drawn in within the presentation: its subitem color, else the
     * presentation's font color, else black.
     */
    public static ColorValue fontColorOf(Object presentation, Element element) {
        ColorValue color = getSubitemColor(presentation, element);
        if (color == null) {
            color = getColor(presentation);
        }
        return color != null ? color : new ColorValue(Color.BLACK);
    }

    /**
     * The style map with the presentation's title color added, so a pasted style keeps the title
     * color the presentation shows. The given map is left as it is.
     */
    public static Map<String, String> applyTitleStyle(Object presentation, Map<String, String> map) {
        Map<String, String> result = new HashMap<String, String>();
        if (map != null) {
            result.putAll(map);
        }
        String title = get(presentation, TITLE_COLOR);
        if (title != null) {
            result.put(TITLE_COLOR, title);
        }
        return result;
    }

    /**
     * Removes the styles kept for the element from the presentations that show it in the current
     * project, for example after the element was deleted from the model.
     */
    public static void reset(EObject element) {
        if (element == null) {
            return;
        }
        EditingDomain domain = ProjectAccess.getEditingDomain();
        Collection<EStructuralFeature.Setting> usages = domain == null
                ? EcoreUtil.UsageCrossReferencer.find(element, EcoreUtil.getRootContainer(element))
                : EcoreUtil.UsageCrossReferencer.find(element, domain.getResourceSet());
        String key = getFontColorKey(element);
        for (EStructuralFeature.Setting usage : usages) {
            EObject user = usage.getEObject();
            Map<String, String> map = styles(user);
            if (map == null) {
                continue;
            }
            if (user instanceof Presentation && ((Presentation) user).getModel() == element) {
                map.clear();
            } else {
                map.remove(key);
            }
        }
    }

    // ---- transparency

    /** The opacity of the owner, from 0 to 1; 0.3 by default. */
    public static float getAlpha(Object owner) {
        try {
            return Float.parseFloat(getValue(owner));
        } catch (NumberFormatException e) {
            return Float.parseFloat(DEFAULT_ALPHA);
        }
    }

    /** The opacity style as stored, "0.3" when there is none. */
    public static String getValue(Object owner) {
        String value = get(owner, ALPHA);
        return value != null ? value : DEFAULT_ALPHA;
    }

    // ---- lines

    /** The line type: "line", "dash1", "dash2"...; null when none is set (a solid line). */
    public static String getLineType(Object owner) {
        return get(owner, LINE_TYPE);
    }

    /** The dash pattern of the line type: dash and gap lengths; empty for a solid line. */
    public static List<Double> getLineTypeValue(String lineType) {
        List<Double> pattern = lineType == null ? null : DASH_PATTERNS.get(lineType);
        return pattern == null ? new ArrayList<Double>() : new ArrayList<Double>(pattern);
    }

    /**
     * The line type of a dash pattern, the reverse of {@link #getLineTypeValue(String)}: "line"
     * for no pattern, null for a pattern of no line type.
     */
    public static String toLineTypeName(Object dashPattern) {
        if (dashPattern == null) {
            return "line";
        }
        if (dashPattern instanceof String) {
            String name = (String) dashPattern;
            return name.isEmpty() ? "line" : name;
        }
        if (!(dashPattern instanceof Collection)) {
            return null;
        }
        List<Double> lengths = new ArrayList<Double>();
        for (Object o : (Collection<?>) dashPattern) {
            if (!(o instanceof Number)) {
                return null;
            }
            lengths.add(((Number) o).doubleValue());
        }
        if (lengths.isEmpty()) {
            return "line";
        }
        for (Map.Entry<String, List<Double>> entry : DASH_PATTERNS.entrySet()) {
            if (entry.getValue().equals(lengths)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The line shape: "line" by default, "line_right_angle", "curve"... */
    public static String getLineShape(Object owner) {
        String shape = get(owner, LINE_SHAPE);
        return shape != null ? shape : DEFAULT_LINE_SHAPE;
    }

    /** The line width in points; 1 by default. */
    public static int getLineWidth(Object owner) {
        int width = toInt(get(owner, LINE_WIDTH), DEFAULT_LINE_WIDTH);
        return width > 0 ? width : DEFAULT_LINE_WIDTH;
    }

    /** The arrows of the line: "noarrow" by default, "startarrow", "endarrow" or "botharrow". */
    public static String getLineArrow(Object owner) {
        String arrow = get(owner, ARROW_TYPE);
        return arrow != null ? arrow : DEFAULT_ARROW;
    }

    /** The arrows of the line as stored; null when none are set or the owner has no style map. */
    public static String getArrowType(Object owner) {
        return get(owner, ARROW_TYPE);
    }

    /**
     * Whether the arrow type puts an arrow at the start and at the end of the element's line: two
     * booleans. The element is not looked at: every line takes the arrows of the type.
     */
    public static Object[] arrowValuesFor(String arrowType, DiagramElement element) {
        boolean start = "startarrow".equals(arrowType) || "botharrow".equals(arrowType);
        boolean end = "endarrow".equals(arrowType) || "botharrow".equals(arrowType);
        return new Object[] { Boolean.valueOf(start), Boolean.valueOf(end) };
    }

    /** The number of points of the line; 0 for anything that is not a line. */
    public static int getPointCount(Object line) {
        if (line instanceof PathPresentation) {
            return ((PathPresentation) line).getPoints().size();
        }
        return 0;
    }

    /** The number of points of the line, which tells how its bounds are found. */
    public static int getLineStyle(Object line) {
        return getPointCount(line);
    }

    /** Whether relation lines of the diagram may end at the centre of shapes; true by default. */
    public static boolean isCenterPointEnabled(Object diagram) {
        String value = get(diagram, CENTER_POINT);
        return value == null || Boolean.parseBoolean(value);
    }

    // ---- fonts

    /** The font of the owner; the parts it does not set are the project's default font's. */
    public static FontInfo fontInfoOf(Object owner) {
        return fontInfo(getStyleValue(owner, FONT_NAME), getStyleValue(owner, FONT_STYLE), getStyleValue(owner, FONT_SIZE),
                get(owner, FONT_UNDERLINED), get(owner, FONT_STRUCKTHROUGH));
    }

    /** The default font the project's settings give. */
    public static FontInfo fontInfoOfPreferences(Preferences preferences) {
        return fontInfo(preferences.getStringValue(FONT_NAME), preferences.getStringValue(FONT_STYLE),
                preferences.getStringValue(FONT_SIZE), preferences.getStringValue(FONT_UNDERLINED),
                preferences.getStringValue(FONT_STRUCKTHROUGH));
    }

    private static FontInfo fontInfo(String name, String style, String size, String underlined,
            String struckthrough) {
        int points = toInt(size, DEFAULT_FONT_SIZE);
        return new FontInfo(name != null ? name : Font.DIALOG, style != null ? style : FontInfo.PLAIN,
                points, Boolean.parseBoolean(underlined), Boolean.parseBoolean(struckthrough));
    }

    /** Stores every part of the font on the owner. */
    public static void applyFontInfo(Object owner, FontInfo font) {
        put(owner, FONT_NAME, font.getName());
        put(owner, FONT_STYLE, font.getStyle());
        put(owner, FONT_SIZE, Integer.toString(font.getSize()));
        put(owner, FONT_UNDERLINED, Boolean.toString(font.isUnderlined()));
        put(owner, FONT_STRUCKTHROUGH, Boolean.toString(font.isStruckthrough()));
    }

    // ---- selections

    private static List<Object> asList(Object items) {
        List<Object> list = new ArrayList<Object>();
        if (items == null) {
            return list;
        }
        if (items instanceof Object[]) {
            list.addAll(Arrays.asList((Object[]) items));
        } else if (items instanceof Iterable) {
            for (Iterator<?> it = ((Iterable<?>) items).iterator(); it.hasNext();) {
                list.add(it.next());
            }
        } else {
            list.add(items);
        }
        list.removeAll(Collections.singleton(null));
        return list;
    }

    /** The selected items (a collection, an array or a single item) as a list, nulls left out. */
    public static List<?> selectedItems(Object items) {
        return asList(items);
    }

    /** The diagram items among the selected items. */
    public static List<DiagramItem> toDiagramItems(Object selection) {
        List<DiagramItem> items = new ArrayList<DiagramItem>();
        for (Object o : asList(selection)) {
            if (o instanceof DiagramItem) {
                items.add((DiagramItem) o);
            }
        }
        return items;
    }

    /** The selected diagram items whose font color may be set. */
    public static List<? extends Object> collectElements(Object selectedItems) {
        return toDiagramItems(selectedItems);
    }

    /**
     * The name of the compartment the feature is listed in: "attribute" for properties,
     * "operation" for operations, "literal" for enumeration literals, "reception" for
     * receptions; the name of its class, in lower case, for anything else.
     */
    public static String styleOf(EObject feature) {
        if (feature instanceof org.eclipse.uml2.uml.Property) {
            return "attribute";
        }
        if (feature instanceof org.eclipse.uml2.uml.Operation) {
            return "operation";
        }
        if (feature instanceof org.eclipse.uml2.uml.EnumerationLiteral) {
            return "literal";
        }
        if (feature instanceof org.eclipse.uml2.uml.Reception) {
            return "reception";
        }
        return feature == null ? null : feature.eClass().getName().toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * The widget an open diagram view shows for the compartment of the presentation, or for the
     * presentation itself when the view keeps no widget for the compartment; null when no open
     * view shows the presentation.
     */
    public static net.dalvavo.golf.widget.Widget findWidget(Presentation presentation, String style) {
        if (presentation == null || app.ui.property.AppContext.EDITING == null) {
            return null;
        }
        String id = net.dalvavo.emf.common.ecore.EcoreIds.getID(presentation);
        if (id == null) {
            return null;
        }
        for (net.dalvavo.jomt.jview.DiagramView view : app.ui.property.AppContext.EDITING.getDiagramViews()) {
            net.dalvavo.golf.widget.Widget widget = view.getWidget(id, style);
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }
}
