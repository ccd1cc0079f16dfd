package net.dalvavo.jomt.jutil;

import java.util.List;

import net.dalvavo.dd.dg.Style;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Ties the objects made from dropped or converted mind-map topics to their origin: links between
 * them, the origin's hyperlinks, and the properties a topic passes on to the topic that takes its
 * place.
 */
public final class DropTargetHandler {

    private DropTargetHandler() {
    }

    /** Gives the target a copy of the hyperlink (the link itself when it belongs to no element). */
    public static void addHyperlink(EObject target, Hyperlink hyperlink) {
        HyperlinkBinder.addHyperlink(target, hyperlink);
    }

    /** The same as {@link #addHyperlink(EObject, Hyperlink)}. */
    public static void copyHyperlink(EObject target, Hyperlink hyperlink) {
        addHyperlink(target, hyperlink);
    }

    /** Adds to the source a hyperlink that points to the target. */
    public static void createHyperlink(EObject source, EObject target) {
        HyperlinkBinder.link(source, target);
    }

    /** Binds the source to the target: the source gets a hyperlink to the target. */
    public static void bind(EObject source, EObject target) {
        createHyperlink(source, target);
    }

    /**
     * Passes the text, the style and the hyperlinks of the topic on to the topic that takes its
     * place; its layout and folding stay as they are.
     */
    public static void copyProperties(MMTopicShape from, MMTopicShape to) {
        to.setText(from.getText());
        Style style = from.getStyle();
        if (style != null) {
            to.setStyle(style.eContainer() == null ? style : EcoreUtil.copy(style));
        }
        List<Hyperlink> hyperlinks = HyperlinkUtil.getHyperlinks(from);
        for (Hyperlink hyperlink : hyperlinks) {
            addHyperlink(to, hyperlink);
        }
    }
}
