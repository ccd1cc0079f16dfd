// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.postprocessor;

import java.util.regex.Pattern;

/**
 * A post-processor with the patterns of the namespaces and resources it applies to.
 */
public class BasicPostProcessorDescriptorImpl implements IPostProcessor.Descriptor {
	private final IPostProcessor postProcessor;

	private final Pattern nsURI;

	private final Pattern resourceURI;

	private int ordinal;

	public BasicPostProcessorDescriptorImpl(IPostProcessor postProcessor, Pattern nsURI, Pattern resourceURI) {
		this.postProcessor = postProcessor;
		this.nsURI = nsURI;
		this.resourceURI = resourceURI;
	}

	@Override
	public IPostProcessor getPostProcessor() {
		return postProcessor;
	}

	@Override
	public Pattern getNsURI() {
		return nsURI;
	}

	@Override
	public Pattern getResourceURI() {
		return resourceURI;
	}

	@Override
	public int getOrdinal() {
		return ordinal;
	}

	@Override
	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
}
