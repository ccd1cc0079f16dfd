package app.ui.property;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The formats of model files (such as XMI of other tools) that can be imported into a new
 * project.
 */
public final class ImportFormatRegistry {

    private ImportFormatRegistry() {
    }

    /**
     * One format of model files that can be imported.
     */
    public interface ImportFormat {

        /** The unique id, such as "xmi". */
        String getId();

        /** The file extension, such as "xmi". */
        String getExtension();

        /** The description shown in the file chooser. */
        String getDescription();

        /** Whether models of the facet (such as UML) can be imported in this format. */
        boolean supportsFacet(String facetId);

        /**
         * Reads the file at source into the resources of the domain, with the options of the
         * import (such as "truncateInvalidObjects").
         */
        void importFile(TransactionalEditingDomain domain, URI source, Map<String, Object> options,
                IProgressMonitor monitor) throws IOException;
    }

    /**
     * The known formats.
     */
    public static final class Catalog {

        /**
         * The formats by id, in the order they were found: the providers of {@link ImportFormat}
         * registered with the {@link ServiceLoader}.
         */
        public static final Map<String, ImportFormat> FORMATS = Collections.unmodifiableMap(load());

        private Catalog() {
        }

        private static Map<String, ImportFormat> load() {
            Map<String, ImportFormat> formats = new LinkedHashMap<String, ImportFormat>();
            for (ImportFormat format : ServiceLoader.load(ImportFormat.class, ImportFormatRegistry.class.getClassLoader())) {
                formats.putIfAbsent(format.getId(), format);
            }
            return formats;
        }
    }
}
