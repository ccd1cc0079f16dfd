package app.ui.property;

import java.util.regex.Pattern;

import org.eclipse.emf.compare.merge.IMerger;
import org.eclipse.emf.compare.postprocessor.BasicPostProcessorDescriptorImpl;
import org.eclipse.emf.compare.postprocessor.IPostProcessor;

/**
 * Registers the post-processors and mergers of the comparison that imports profiles.
 */
public final class RegistryHelper {

    private RegistryHelper() {
    }

    /**
     * Registers the post-processor, under its class name, for models of the namespaces (and
     * resources) the patterns match, in the place the ordinal gives (smaller first).
     */
    public static void register(IPostProcessor.Descriptor.Registry<String> registry, IPostProcessor postProcessor,
            Pattern nsURI, Pattern resourceURI, int ordinal) {
        IPostProcessor.Descriptor descriptor = new BasicPostProcessorDescriptorImpl(postProcessor, nsURI, resourceURI);
        descriptor.setOrdinal(ordinal);
        registry.put(postProcessor.getClass().getName(), descriptor);
    }

    /**
     * Registers the merger with the ranking: where several mergers apply to a difference, the one
     * ranked highest merges it.
     */
    public static void register(IMerger.Registry registry, IMerger merger, int ranking) {
        merger.setRanking(ranking);
        registry.add(merger);
    }
}
