/*
 * Shows or hides the classifier operations of one visibility kind. setArgument parses the kind,
 * passing any text after '&' on to the parent. isVisible and setClassifierVisible then map the
 * public, protected, private and package literals to the matching getter or named operation group.
 * The widget is refreshed before the change is applied.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;

import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jomt.jview.DiagramView;

import org.eclipse.uml2.uml.VisibilityKind;

public class SetVisibilityKindOperationVisibleCommand extends SetVisibleForClassifierCommand {

	/**
	 * Null until setArgument receives a non-null argument; isVisible and setClassifierVisible call
	 * equals on it, so setArgument must come first.
	 */
	private VisibilityKind visibilityKind = null;
	
	@Override
	public void setArgument(String visibility) {
		if (visibility != null) {
			// An argument such as "protected&false" is split at the first '&': "false" goes to the
			// parent's setArgument and "protected" is resolved with VisibilityKind.get. Without
			// '&', the whole string names the kind and the parent gets nothing.
			int index = visibility.indexOf('&');
			if (index != -1) {
				super.setArgument(visibility.substring(index + 1));
				visibility = visibility.substring(0, index);
			}
			visibilityKind = VisibilityKind.get(visibility);
		}
	}

	@Override
	protected boolean isVisible(ClassifierPresentation classifier) {
		boolean result = false;
		// A kind matching none of the four literals leaves result false.
		if (visibilityKind.equals(VisibilityKind.PUBLIC_LITERAL)) {
			result = classifier.isPublicOperationVisible();
		} else if (visibilityKind.equals(VisibilityKind.PROTECTED_LITERAL)) {
			result = classifier.isProtectedOperationVisible();
		} else if (visibilityKind.equals(VisibilityKind.PRIVATE_LITERAL)) {
			result = classifier.isPrivateOperationVisible();
		} else if (visibilityKind.equals(VisibilityKind.PACKAGE_LITERAL)) {
			result = classifier.isPackageOperationVisible();
		}
		return result;
	}

	@Override
	protected void setClassifierVisible(ClassifierPresentation classifier, boolean visible) {
		// A kind matching none of the four literals writes nothing.
		if (visibilityKind.equals(VisibilityKind.PUBLIC_LITERAL)) {
			setNamedVisibility(classifier, visible, "publicoperation");
		} else if (visibilityKind.equals(VisibilityKind.PROTECTED_LITERAL)) {
			setNamedVisibility(classifier, visible, "protectedoperation");
		} else if (visibilityKind.equals(VisibilityKind.PRIVATE_LITERAL)) {
			setNamedVisibility(classifier, visible, "privateoperation");
		} else if (visibilityKind.equals(VisibilityKind.PACKAGE_LITERAL)) {
			setNamedVisibility(classifier, visible, "packageoperation");
		}
	}
	
	/**
	 * The type string names the operation group to show or hide, e.g. "packageoperation" for
	 * package operations.
	 */
	private void setNamedVisibility(ClassifierPresentation classifier, boolean visible, String type) {
		if (visible) {
			classifier.showNamedOperation(type);
		} else {
			classifier.hideNamedOperation(type);
		}
	}

	@Override
	protected void onBeforeApply() {
		// The diagram widget is refreshed before the parent applies the change.
		DiagramView dgmView = AppContext.EDITING.getDiagramView();
		DiagramWidget dgmWidget = dgmView.getWidget();
		dgmWidget.refresh();
	}

}
