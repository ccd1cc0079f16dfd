package net.dalvavo.model.extension;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;

/**
 * The mini icons of diagram elements.
 */
public final class IconExtensions {

	private IconExtensions() {
	}

	/**
	 * The element's icons, as a live list: removing from it removes the icons from the element. A
	 * mind map shape lists the resources of its icons, a line or a topic the mini icons among its
	 * extensions; any other element has none.
	 */
	public static List<?> getIcons(DiagramElement element) {
		if (element instanceof MMGraphicalShape) {
			return ((MMGraphicalShape) element).getMiniIcons();
		}
		if (element instanceof Edge) {
			return new MiniIconList(((Edge) element).getExtensions());
		}
		if (element instanceof MMTopicShape) {
			return new MiniIconList(((MMTopicShape) element).getExtensions());
		}
		return Collections.emptyList();
	}

	/**
	 * The mini icons among a list of extensions; removing one removes it from the extensions.
	 */
	private static final class MiniIconList extends AbstractList<MiniIcon> {

		private final List<EObject> extensions;

		MiniIconList(List<EObject> extensions) {
			this.extensions = extensions;
		}

		private List<MiniIcon> icons() {
			List<MiniIcon> icons = new ArrayList<>();
			for (EObject extension : extensions) {
				if (extension instanceof MiniIcon) {
					icons.add((MiniIcon) extension);
				}
			}
			return icons;
		}

		@Override
		public MiniIcon get(int index) {
			return icons().get(index);
		}

		@Override
		public int size() {
			return icons().size();
		}

		@Override
		public MiniIcon remove(int index) {
			MiniIcon icon = icons().get(index);
			extensions.remove(icon);
			return icon;
		}
	}
}
