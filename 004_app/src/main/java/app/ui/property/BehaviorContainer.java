/*
 * Base for behavior property containers with a base tab, a stereotype tab, tagged values and an
 * optional hyperlink tab. A selection is first reduced to its stereotype base element when it has
 * one. A behavior is then passed through BehaviorResolver.
 */
package app.ui.property;

import com.google.common.base.MoreObjects;

import java.util.EventObject;

import net.dalvavo.jomt.jutil.FeatureFlags;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.util.UMLUtil;

public abstract class BehaviorContainer extends BehaviorBase {
	private static final long serialVersionUID = 5360690610905166317L;

	public BehaviorContainer() {
		addTab(createBaseView());
		addTab(new StereotypeTab());
		addTab(new TaggedValuePanel());
		if (FeatureFlags.isHyperlinkEnabled()) {
			addTab(new HyperlinkPanel());
		}

	}
	/**
	 * Subclasses can replace the first tab.
	 */
	protected BaseViewFactory createBaseView() {
		return new NamespacePropertyPanel();
	}
	
	protected EObject resolveElement(EObject base, EventObject e) {
		// A stereotype application yields its base element; otherwise base is used as it is. Only
		// behaviors are passed to the resolver.
		EObject behavior = MoreObjects.firstNonNull(UMLUtil.getBaseElement(base), base);
		if (behavior instanceof Behavior) {
			return BehaviorResolver.resolve((Behavior)behavior);
		}
		return behavior;
	}
	@Override
	public void selectIndexFor(EObject base, EventObject e) {
		// A stereotype application opens tab 1, the stereotype tab; other selections keep the
		// current tab.
		if (hasBaseElement(base, e)) {
			setSelectedIndex(1);
		}
	}
	private boolean hasBaseElement(EObject base, EventObject e) {
		Element element = UMLUtil.getBaseElement(base);
		return element != null;
	}

}
