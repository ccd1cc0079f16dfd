package app;

import org.eclipse.emf.common.util.URI;

import net.dalvavo.jomt.jutil.FontInfo;

/**
 * Stores fonts as style values of diagram elements: a font is a URI of the scheme "font", its
 * family as the path and its style, size and decorations as the query, such as
 * "font:Dialog?style=bold&amp;size=12&amp;underline=false&amp;strikethrough=false".
 */
public final class FontValueConverter {

    /** The scheme of font URIs. */
    public static final String SCHEME = "font";

    private FontValueConverter() {
    }

    /** The URI of the font; null for null. */
    public static URI fromFont(FontInfo font) {
        if (font == null) {
            return null;
        }
        String query = "style=" + URI.encodeQuery(String.valueOf(font.getStyle()), false)
                + "&size=" + font.getSize()
                + "&underline=" + font.isUnderlined()
                + "&strikethrough=" + font.isStruckthrough();
        return URI.createHierarchicalURI(SCHEME, null, null,
                new String[] { URI.encodeSegment(String.valueOf(font.getName()), false) }, query, null);
    }
}
