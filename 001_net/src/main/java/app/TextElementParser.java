package app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;

/**
 * Turns lines of pasted text into descriptions of new elements: one element per line, of the
 * first kind the owner's item provider offers for the feature, named after the line.
 */
public final class TextElementParser {

	private TextElementParser() {
	}

	/**
	 * @return one {@link CommandParameter} per non-blank line (owner, feature and the new
	 *         element); empty when the owner offers no named element for the feature
	 */
	public static List<CommandParameter> parse(AdapterFactory factory, EObject owner, EStructuralFeature feature,
			List<String> lines) {
		List<CommandParameter> result = new ArrayList<>();
		EClass kind = findNamedKind(factory, owner, feature);
		if (kind == null) {
			return result;
		}
		EAttribute nameAttribute = nameAttribute(kind);
		for (String line : lines) {
			String name = line.trim();
			if (name.isEmpty()) {
				continue;
			}
			EObject element = EcoreUtil.create(kind);
			element.eSet(nameAttribute, name);
			result.add(new CommandParameter(owner, feature, element));
		}
		return result;
	}

	private static EClass findNamedKind(AdapterFactory factory, EObject owner, EStructuralFeature feature) {
		if (factory == null || owner == null) {
			return null;
		}
		Object provider = factory.adapt(owner, IEditingDomainItemProvider.class);
		if (!(provider instanceof IEditingDomainItemProvider)) {
			return null;
		}
		Collection<?> descriptors = ((IEditingDomainItemProvider) provider).getNewChildDescriptors(owner, null, null);
		for (Object descriptor : descriptors) {
			if (descriptor instanceof CommandParameter) {
				CommandParameter parameter = (CommandParameter) descriptor;
				if (parameter.getEStructuralFeature() == feature && parameter.getEValue() != null) {
					EClass kind = parameter.getEValue().eClass();
					if (nameAttribute(kind) != null && !kind.isAbstract()) {
						return kind;
					}
				}
			}
		}
		return null;
	}

	private static EAttribute nameAttribute(EClass kind) {
		EStructuralFeature name = kind.getEStructuralFeature("name");
		if (name instanceof EAttribute && name.isChangeable() && !name.isMany()
				&& name.getEType().getInstanceClass() == String.class) {
			return (EAttribute) name;
		}
		return null;
	}
}
