/*
 * Lets the user pick which attributes and operations a classifier presentation shows. execute
 * takes the given presentations, or all of the current view's presentations when none were set. It
 * then opens AttributeOperationDialog for the first one, which must be a ClassifierPresentation.
 * Only when the dialog is accepted and the choice differs from what is shown does it open a
 * transaction. Inside it, the presentation's feature visibility is reset and every unselected
 * feature is hidden. The view's selection is cleared while the dialog is up and restored
 * afterwards.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.FeatureUtil;
import app.menu.handlers.SourceCaster;
import app.menu.handlers.ViewComponentHolder;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.jomt.jview.AttributeOperationDialog;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Property;

public class SetFeatureVisibilityCommand extends AbstractCommand {

	protected Presentation[] presentations = null;

	public void setPresentations(Presentation[] presentations) {
		this.presentations = presentations;
	}

	@Override
	public void execute() {
		// The transaction is begun only after acceptance and a detected change, so cancelling or
		// an unchanged choice writes nothing.
		final ModelTransaction modelTx = ProjectHolder.instance.getProject().transaction;
		try {
			final DiagramView diagramView = AppContext.EDITING.getCurrentView();
			if (diagramView == null) {
				return;
			}

			// Without explicit presentations, every Presentation among the view's presentations is
			// used.
			if (presentations == null) {
				presentations = Iterables.toArray(Iterables.filter(Arrays.asList(diagramView.getPresentations()), Presentation.class),
						Presentation.class);
			}
			if (presentations == null || presentations.length == 0) {
				return;
			}
			if (!isClassifierSelection()) {
				return;
			}

			// Only the first presentation is edited, even when several are present.
			ClassifierPresentation clsElm = (ClassifierPresentation) presentations[0];
			// The saved selection is restored in the finally block on every path, including the
			// early returns after the dialog.
			List<Object> cloned = diagramView.getSelection().saveSelection();
			diagramView.getSelection().clearSelection();
			try {
				JFrame parentFrame = (JFrame) ((ViewComponentHolder) AppContext.EDITING.getEditorContext()
						.getViewComponent()).frame;
				AttributeOperationDialog dlg = createVisibilityDialog(parentFrame, (ClassifierPresentation) presentations[0]);
				// A fixed 500 by 400 size, centred on the editor frame.
				dlg.setSize(500, 400);
				dlg.setLocationRelativeTo(parentFrame);
				dlg.setVisible(true);
				if (!dlg.isAccepted()) {
					return;
				}

				List<Feature> selectedFeatures = getSelectedFeatures(dlg);
				if (!isFeatureVisibilityChanged(clsElm, selectedFeatures)) {
					return;
				}
				modelTx.beginTransaction();
				applyFeatureVisibility(clsElm, selectedFeatures);
				modelTx.commit();
			} catch (ModelException ex) {
				ErrorReporter.report(ex);
				modelTx.abortTransaction();
			} catch (Exception e) {
				modelTx.abortTransaction();
				throw e;
			} finally {
				diagramView.getSelection().restoreSelection(cloned);
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	/**
	 * The same test as isFeatureVisibilityChanged, limited to attributes.
	 */
	protected boolean isPropertyVisibilityChanged(ClassifierPresentation clsElm, List<Property> selectedAttrs) {
		Iterator<Property> itAllAttrs;
		for (Property selected : selectedAttrs) {
			if (!clsElm.isFeatureVisible(selected)) {
				return true;
			}
		}
		itAllAttrs = ((List<Property>) (List) FeatureUtil.getAttributes(Classifier.class.cast(clsElm.getElement()))).iterator();
		while (itAllAttrs.hasNext()) {
			Property anAttr = itAllAttrs.next();
			if (selectedAttrs.contains(anAttr)) {
				continue;
			}
			if (clsElm.isFeatureVisible(anAttr)) {
				return true;
			}
		}
		return false;
	}
	
	protected AttributeOperationDialog createVisibilityDialog(JFrame parentFrame, ClassifierPresentation cPresen) {
		AttributeOperationDialog dlg = newVisibilityDialog(parentFrame, cPresen);
		dlg.setTitle(getLocalizedString("ui.dialog.multi_feature_visibility_chooser.title"));
		return dlg;
	}

	protected AttributeOperationDialog newVisibilityDialog(JFrame parentFrame, ClassifierPresentation cPresen) {
		return new AttributeOperationDialog(parentFrame, cPresen);
	}

	/**
	 * An unknown key falls back to the key text itself when the bundle returns null.
	 */
	protected String getLocalizedString(String bundleKey) {
		String ret = MessageResources.getResources().getString(bundleKey);
		return ret == null ? bundleKey : ret;
	}

	/**
	 * Only the first presentation decides, so callers must ensure the array is non-empty.
	 */
	protected boolean isClassifierSelection() {
		return presentations[0] instanceof ClassifierPresentation;
	}

	/**
	 * True when any selected feature is currently hidden, or any unselected feature is currently
	 * visible. Example: features a, b, c with a and b shown. Selecting a and c returns true
	 * because c is hidden. Selecting a and b returns false.
	 */
	protected boolean isFeatureVisibilityChanged(ClassifierPresentation clsPresen, List<Feature> selectedFeatures) {
		Iterator<Feature> itAllFeatures;
		for (Feature selected : selectedFeatures) {
			if (!clsPresen.isFeatureVisible(selected)) {
				return true;
			}
		}
		
		itAllFeatures = getAllFeatures(clsPresen).iterator();
		while (itAllFeatures.hasNext()) {
			Feature aFeature = itAllFeatures.next();
			if (selectedFeatures.contains(aFeature)) {
				continue;
			}
			if (clsPresen.isFeatureVisible(aFeature)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Attributes first, then operations, from the presentation's classifier element.
	 */
	protected List<Feature> getAllFeatures(ClassifierPresentation clsPresen) {
		List<Feature> ret = new ArrayList<Feature>();
		Classifier classifier = Classifier.class.cast(clsPresen.getElement());
		ret.addAll(FeatureUtil.getAttributes(classifier));
		ret.addAll(classifier.getOperations());
		return ret;
	}

	protected List<Feature> getSelectedFeatures(AttributeOperationDialog dlg) {
		List<Feature> ret = new ArrayList<Feature>();
		ret.addAll((Collection<? extends Feature>) SourceCaster.cast(dlg.getSelectedAttributes()));
		ret.addAll((Collection<? extends Feature>) SourceCaster.cast(dlg.getSelectedOperations()));
		return ret;
	}

	/**
	 * Selected features are not set visible one by one. They keep whatever state
	 * resetFeatureVisibility leaves, and only unselected features are hidden.
	 */
	protected void applyFeatureVisibility(ClassifierPresentation clsPresen, List<Feature> shownFeatures) {
		clsPresen.resetFeatureVisibility();
		Iterator<Feature> itAllFinfo = getAllFeatures(clsPresen).iterator();
		while (itAllFinfo.hasNext()) {
			Feature aFeature = itAllFinfo.next();
			if (!shownFeatures.contains(aFeature)) {
				clsPresen.setFeatureVisible(aFeature, false);
			}
		}
	}
}
