/*
 * Tree cell renderer that shows a classifier's custom text in place of the usual label.
 * classifierText unwraps a DiagramTreeNode that holds a DiagramModelObject to its model, or else
 * to its ClassifierPresentation's model. It returns text only for a Classifier that
 * ClassifierFilter reports as having custom text; every other case gives null, and the caller then
 * falls back.
 */
package net.dalvavo.jomt.jview;

import common.ClassifierFilter;
import common.ClassifierTextFormatter;

import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.DiagramModelObject;

import org.eclipse.uml2.uml.Classifier;

public class ClassifierTextRenderer extends DefaultTreeCellRenderer2 {
	
	private static final long serialVersionUID = -2027554869397144336L;

	protected String displayText(Object value) {
		String label = classifierText(value);
		// When classifierText returns null, this falls back to value.toString(), while
		// convertValueToText below falls back to the superclass text.
		return (label == null ? value.toString() : label);
	}
	
    @Override
	public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		String label = classifierText(value);
		return (label == null ? 
				super.convertValueToText(value, selected, expanded, leaf, row, hasFocus) : label);
	}
    
    private String classifierText(Object value) {
		if (value instanceof DiagramTreeNode) {
			DiagramTreeNode treeNode = (DiagramTreeNode) value;
			if (treeNode.getUserObject() instanceof DiagramModelObject) {
				DiagramModelObject modelObject = ((DiagramModelObject) (treeNode.getUserObject()));
				if (modelObject.getModel() instanceof org.eclipse.uml2.uml.Classifier) {
					// Re-enters this method with the bare Classifier, so the custom-text check in
					// the last branch decides the result. A Classifier without custom text gives
					// null.
					return classifierText((org.eclipse.uml2.uml.Classifier) (modelObject.getModel()));
				} else if (modelObject.getPresentation() instanceof ClassifierPresentation) {
					return classifierText(modelObject.getPresentation().getModel());
				}
			}
		} else if (value instanceof org.eclipse.uml2.uml.Classifier) {
			if (ClassifierFilter.hasCustomText((org.eclipse.uml2.uml.Classifier) value)) {
				return ClassifierTextFormatter.format((org.eclipse.uml2.uml.Classifier) value);
			}
		} 
		return null;
	}
}
