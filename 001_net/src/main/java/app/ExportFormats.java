package app;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.dalvavo.notation.mindmap.MindmapConstants;
import net.dalvavo.project.Facet;

/**
 * The formats model elements can be exported to as XMI files.
 */
public final class ExportFormats {

    private ExportFormats() {
    }

    /**
     * A format of export files: its ID, the extension of its files and the description shown in
     * the file chooser.
     */
    public static final class Format {

        private final String id;

        private final String extension;

        private final String description;

        public Format(String id, String extension, String description) {
            this.id = id;
            this.extension = extension;
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public String getExtension() {
            return extension;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * The formats each kind of facet can be exported to.
     */
    public static final class Registry {

        /** The formats of the program: UML models as an Eclipse UML2 file or as plain XMI. */
        public static final Registry DEFAULT = new Registry(Arrays.asList(
                new Format("uml2", "uml", "UML2 model (*.uml)"),
                new Format("xmi", "xmi", "XMI (*.xmi)")));

        private final List<Format> formats;

        public Registry(List<Format> formats) {
            this.formats = Collections.unmodifiableList(new ArrayList<>(formats));
        }

        /**
         * The formats the facet's models can be exported to, as a list the caller may change;
         * empty for a mind map facet, whose models are no UML models.
         */
        public List<Format> formatsFor(Facet facet) {
            if (facet != null && MindmapConstants.SYMBOLIC_NAME.equals(facet.getSymbolicName())) {
                return new ArrayList<>();
            }
            return new ArrayList<>(formats);
        }
    }
}
