/*
 * Turns the mind-map topics found in an array of diagram elements into an RTF outline or a
 * tab-indented plain-text outline. getTopLevelTopics picks the topics none of whose ancestors are
 * in the array and orders them; both exporters then walk each chosen topic's children depth-first,
 * so every subtree follows its parent. For RTF, the topics and all their descendants are first
 * scanned for link colours, which become both a colour table in the header and a colour-to-index
 * map that each written topic looks up, so the table and the map must come from the same set. The
 * class keeps no fields.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.LinkStyleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.RgbColor;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class RtfTopicExporter {

    /**
     * Gathers the top-level topics together with all of their descendants; the Set collapses a
     * topic reached more than once.
     */
    private Set<MMTopicShape> collectTopicsWithChildren(
            DiagramElement[] pres) {
        Set<MMTopicShape> coloringTips = new HashSet<>();
        List<MMTopicShape> rootTips = getTopLevelTopics(pres);
        for (int i = 0; i < rootTips.size(); i++) {
            coloringTips.addAll(rootTips.get(i).getDescendants());
        }
        coloringTips.addAll(rootTips);
        return coloringTips;
    }

    private Set<RgbColor> collectColors(
            Set<MMTopicShape> coloringTips) {
        // Topics without a link colour contribute nothing, and equal colours collapse to one
        // entry.
        Set<RgbColor> colors = new HashSet<>();
        for (Iterator<MMTopicShape> it = coloringTips.iterator(); it.hasNext();) {
            DiagramElement tip = it.next();
            RgbColor color = LinkStyleUtil.getColor(tip);
            if (color != null) {
                colors.add(color);
            }
        }
        return colors;
    }

    /**
     * Indices start at 2 because the colour table reserves 0 for its empty default entry and 1 for
     * black: with colours {A, B} the map is A → 2, B → 3. It relies on walking the same unchanged
     * set in the same order as buildColorTable.
     */
    protected Map<RgbColor, Integer> buildColorIndexMap(
            Set<RgbColor> colors) {
        Map<RgbColor, Integer> map = new HashMap<>();
        int colorIndex = 1;
        for (RgbColor color : colors) {
            map.put(color, new Integer(++colorIndex));
        }
        return map;
    }

    private String buildColorTable(Set<RgbColor> colors) {
        StringBuilder builder = new StringBuilder();
        // The lone ';' right after \colortbl is entry 0 and the black entry is 1, matching the
        // \cf1 that buildRtfTopic writes for uncoloured topics.
        builder.append("{\\colortbl;\\red0\\green0\\blue0;");
        for (RgbColor color : colors) {
            builder.append("\\red");
            builder.append(color.getRed());
            builder.append("\\green");
            builder.append(color.getGreen());
            builder.append("\\blue");
            builder.append(color.getBlue());
            builder.append(";");
        }
        builder.append("}");
        return builder.toString();
    }

    protected String buildRtfHeader(Set<RgbColor> colors) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\\rtf1\\ansi\\ansicpg1252\\deff0\\deflang1033{\\fonttbl{\\f0\\fswiss\\fcharset0 Arial;}");
        builder.append(buildColorTable(colors));
        builder.append("}");
        builder.append("\\viewkind4\\uc1\\pard\\f0\\fs20{}");
        return builder.toString();
    }

    protected String toRtf(DiagramElement[] pres) {
        StringBuilder builder = new StringBuilder();
        Set<MMTopicShape> coloringTips = collectTopicsWithChildren(pres);
        Set<RgbColor> colors = collectColors(coloringTips);

        // The map is built before any topic is written, because buildRtfTopic looks up each
        // coloured topic's index in it; every coloured topic written must therefore have been
        // gathered by collectTopicsWithChildren.
        Map<RgbColor, Integer> coloringMap = buildColorIndexMap(colors);

        builder.append(buildRtfHeader(colors));

        List<MMTopicShape> rootTips = getTopLevelTopics(pres);
        for (int i = 0; i < rootTips.size(); i++) {
            builder.append(buildRtfTopic(rootTips.get(i), 0, coloringMap));
        }
        builder.append("}");
        return builder.toString();
    }

    private String buildRtfTopic(MMTopicShape pres, int level,
            Map<RgbColor, Integer> coloringMap) {
        StringBuilder builder = new StringBuilder();
        String outlinelevel;
        // RTF outline levels run from 0 to 8, so deeper topics are still indented but carry no
        // \outlinelevel.
        if (level <= 8) {
            outlinelevel = "\\outlinelevel" + level;
        } else {
            outlinelevel = "";
        }
        // open brace
        builder.append("{");
        // Indent grows by 350 twips per level: level 2 gives \li700.
        builder.append("\\li");
        builder.append(level * 350);
        builder.append(outlinelevel);
        builder.append("{}");
        // open brace
        builder.append("{\\li");
        builder.append(level * 350);

        RgbColor color = LinkStyleUtil.getColor(pres);
        // A coloured topic gets its table index and \ppscheme with the packed colour; an
        // uncoloured one gets \cf1 (black) and \ppscheme1, which is also what packColor gives for
        // black.
        if (null != color) {
            Integer colorIndex = coloringMap.get(color);
            builder.append("\\cf");
            builder.append(colorIndex.intValue());
            builder.append("\\ppscheme");
            builder.append(packColor(color));
        } else {
            builder.append("\\cf1\\ppscheme1");
        }

        String text = escapeRtf(pres.getText());
        // The space ends the preceding control word so the topic text is not read as part of it.
        builder.append(" ");
        builder.append(text);
        builder.append("\\par");
        // close braces
        builder.append("}}");
        builder.append("\n");
        for (Iterator<MMTopicShape> it = pres.getChildren().iterator(); it
                .hasNext();) {
            builder.append(buildRtfTopic(it.next(), level + 1, coloringMap));
        }
        return builder.toString();
    }

    protected int packColor(RgbColor e) {
        // Example: red (255, 0, 0) packs to 256, black to 1, and (0, 128, 255) to 0 + 32768 +
        // 16711680 + 1 = 16744449.
        return e.getRed() + e.getGreen() * 256 + e.getBlue() * 65536 + 1;
    }

    protected String escapeRtf(String rtf) {
        int length = rtf.length();
        StringBuilder builder = new StringBuilder(length);
        char c;
        for (int i = 0; i < length; i++) {
            c = rtf.charAt(i); // char
            c = rtf.charAt(i); // char
            if (c > 0x80) { // > 128
                builder.append("\\u").append((int) c).append("?");
            } else {
                switch (c) {
                case '\n':
                    builder.append(" \\line ");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '{':
                    builder.append("\\{");
                    break;
                case '}':
                    builder.append("\\}");
                    break;
                default:
                    builder.append(c);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Roots are separated by \n and each root's block ends with \r: root A with child B and
     * grandchild C, then root D, gives A\n\tB\n\t\tC\r\nD\r.
     */
    protected String toPlainText(DiagramElement[] pres) {
        StringBuilder builder = new StringBuilder();
        List<MMTopicShape> rootTips = getTopLevelTopics(pres);
        MMTopicShape topic;
        for (int i = 0; i < rootTips.size(); i++) {
            topic = rootTips.get(i);
            if (i > 0) {
                builder.append("\n");
            }
            builder.append(buildOutlineText(topic, 0));
            builder.append("\r"); // change paragraph
        }
        return builder.toString();
    }

    /**
     * Bubble sort in place by adjacent swaps: root topics move ahead of non-roots, RIGHT-oriented
     * topics ahead of LEFT ones, and topics of one orientation go by ascending y. A root never
     * swaps with what follows, so roots keep their input order. Example: [LEFT y50, RIGHT y90,
     * RIGHT y10] ends as [RIGHT y10, RIGHT y90, LEFT y50]. The list passed in is changed and
     * returned.
     */
    private List<MMTopicShape> sortTopics(List<MMTopicShape> rootTipList) {
        for (int i = 0; i < rootTipList.size(); i++) {
            for (int j = 0; j < rootTipList.size() - i - 1; j++) {
                MMTopicShape r1 = rootTipList.get(j);
                MMTopicShape r2 = rootTipList.get(j + 1);

                if (!r1.isRoot()) {
                    if (r2.isRoot()) {
                        swapTopics(rootTipList, j, j + 1);
                    } else if (r2.getOrientation() == MMOrientationKind.RIGHT &&
                            r1.getOrientation() == MMOrientationKind.LEFT) {
                        swapTopics(rootTipList, j, j + 1);
                    } else if (r2.getOrientation().equals(r1.getOrientation())
                            && r2.getPosition().getY() < r1.getPosition().getY()) {
                        swapTopics(rootTipList, j, j + 1);
                    }
                }
            }
        }
        return rootTipList;
    }

    private void swapTopics(List<MMTopicShape> rootTipList, int i1, int i2) {
        MMTopicShape t = rootTipList.get(i1);
        rootTipList.set(i1, rootTipList.get(i2));
        rootTipList.set(i2, t);
    }

    /**
     * A topic counts as top level when none of its ancestors is in the array, so a selected
     * subtree yields only its highest selected topic; non-topic elements are never returned but
     * still count when ancestors are checked, and each topic scans the whole array.
     */
    public List<MMTopicShape> getTopLevelTopics(
            DiagramElement[] pres) {
        List<MMTopicShape> rootTips = new ArrayList<>();
        for (int i = 0; i < pres.length; i++) {
            if (pres[i] instanceof MMTopicShape) {
                MMTopicShape item = (MMTopicShape) pres[i];
                if (isTopLevel(item, pres)) {
                    rootTips.add(item);
                }
            }
        }
        return sortTopics(rootTips);
    }

    private boolean isTopLevel(MMTopicShape pres, DiagramElement[] exports) {
        List<MMTopicShape> parents = pres.getAncestors();
        for (int i = 0; i < exports.length; i++) {
            if (parents.contains(exports[i])) {
                return false;
            }
        }
        return true;
    }

    private String buildOutlineText(MMTopicShape tipPres,
            int level) {
        StringBuilder builder = new StringBuilder();
        // Every topic except one at level 0 starts on a new line indented by one tab per level.
        if (level > 0) { // not first line
            builder.append("\n");
            for (int i = 0; i < level; i++) {
                builder.append("\t");
            }
        }
        // Line breaks inside a topic become spaces so each topic stays on one line; carriage
        // returns are left as they are.
        String text = tipPres.getText().replaceAll("\n", " "); // cr to space
        builder.append(text);
        MMTopicShape nextTipPres;
        for (Iterator<MMTopicShape> iterator = tipPres.getChildren().iterator(); iterator
                .hasNext();) {
            nextTipPres = iterator.next();
            builder.append(buildOutlineText(nextTipPres, level + 1));
        }
        return builder.toString();
    }
}
