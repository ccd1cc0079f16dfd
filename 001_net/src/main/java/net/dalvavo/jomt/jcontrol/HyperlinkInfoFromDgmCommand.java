/*
 * Finds the object whose hyperlink information is shown, based on the current editor tab. A
 * ModelTab gives the first selected EObject, or its own model object when nothing is selected. In
 * a UML diagram view, one selected presentation that passes isHyperlinkable gives its model
 * object. Other diagram views resolve the selection through item providers that adapt to
 * ElementAdapter. A presentation or element without a model object is returned itself, and null,
 * which shows nothing, is returned when no target fits.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.EditSession;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.PredicateAdapters;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.menu.handlers.Adapters2;

import com.google.common.collect.Iterables;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.ImagePresentation;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.NotePresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.ObjectPresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.TextPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.ElementAdapter;
import net.dalvavo.jomt.jview.ModelTab;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.ecore.EObject;

public class HyperlinkInfoFromDgmCommand extends HyperlinkInfoCommand {

	@Override
	protected EObject getTargetObject() {
		// Any other kind of tab, or no tab, yields null, and the base command then shows nothing.
		EditorTab currentTab = AppContext.EDITING.getCurrentTab();
		if (currentTab instanceof ModelTab) {
			return resolveFromPresentation((ModelTab) currentTab);
		} else if (currentTab instanceof DiagramView) {
			return resolveFromDiagram((DiagramView) currentTab);
		}
		return null;
	}

	protected EObject resolveFromPresentation(ModelTab modelTab) {
		SelectionContext selectionContext = modelTab.getSelectionContext();
		// With a selection, the first EObject that select yields is returned, or null when it
		// yields none.
		if (SelectionUtil.isEmpty(selectionContext)) {
			return modelTab.getModelObject();
		} else {
			return Iterables.getFirst(
					SelectionUtil.select(selectionContext, 1, 1, PredicateAdapters.instanceOf(EObject.class)), null);
		}
	}

	protected EObject resolveFromDiagram(DiagramView diagramView) {
		if (diagramView.getDiagram() instanceof UMLDiagram) {
			DiagramElement[] selectedElements = diagramView.getSelectedElements();
			// With nothing selected, the first selected model, or else the diagram itself, is the
			// target. Several selected elements, or one that fails isHyperlinkable, give null.
			if (selectedElements == null || selectedElements.length == 0) {
				return resolveSelectedModel(diagramView);
			} else if (selectedElements.length == 1 && selectedElements[0] instanceof Presentation) {
				Presentation presentation = (Presentation) selectedElements[0];
				if (isHyperlinkable(presentation)) {
					return getPresentationObject(presentation);
				}
			}
		} else {
			SelectionContext selectionContext = diagramView.getSelectionContext();
			// An EditSession in the selection, or an empty selection, also falls back to the
			// selected model or the diagram.
			if (SelectionUtil.select(selectionContext, 1, 1, PredicateAdapters.instanceOf(EditSession.class))
					.isEmpty() == false
					|| SelectionUtil.isEmpty(selectionContext)) {
				return resolveSelectedModel(diagramView);
			}

			DiagramElement element = findElement(diagramView);
			if (element != null) {
				return getElementObject(element);
			}
		}
		return null;
	}

	protected EObject resolveSelectedModel(DiagramView diagramView) {
		Object[] selectedModels = diagramView.getSelectedModels();
		if (selectedModels != null && selectedModels.length > 0) {
			// The first selected model must be a DiagramModelObject whose model object is an
			// EObject; other types throw a ClassCastException.
			return (EObject) ((DiagramModelObject) selectedModels[0]).getModelObject();
		}
		return diagramView.getDiagram();
	}

	/**
	 * && binds tighter than ||, so the FinalStatePresentation exclusion applies only to the
	 * StatePresentation test. Final states are therefore rejected while every other listed kind
	 * passes.
	 */
	protected boolean isHyperlinkable(Presentation p) {
		return p instanceof ClassifierPresentation
				|| p instanceof InstancePresentation
				|| p instanceof ObjectPresentation
				|| p instanceof PackagePresentation
				|| p instanceof PartPresentation
				|| p instanceof CommunicationMessagePresentation
				|| p instanceof SequenceMessagePresentation
				|| p instanceof InteractionUsePresentation
				|| p instanceof CombinedFragmentPresentation
				|| p instanceof StateInvariantPresentation
				|| p instanceof StatePresentation && !(p instanceof FinalStatePresentation)
				|| p instanceof ExecutableNodePresentation
				|| p instanceof ObjectNodePresentation
				|| p instanceof ActivityPartitionPresentation
				|| p instanceof NotePresentation
				|| p instanceof ImagePresentation
				|| p instanceof TextPresentation;
	}

	protected DiagramElement findElement(DiagramView diagramView) {
		// getElementMapper yields the selection's ItemProvider. This step then prefers an adapter
		// of that item that is an ItemProvider, is not an EditSession and adapts to
		// ElementAdapter, and keeps the original item when Adapters2 finds none.
		Function<Object, ItemProvider> mapper = getElementMapper().andThen(item -> {
			if (item == null) {
				return null;
			}
			ItemProvider provider = (ItemProvider) Adapters2.adapt((DiagramItem) item,
					(Predicate<DiagramItem>) p -> p instanceof ItemProvider
							&& !(p instanceof EditSession)
							&& Adapters.adapt(p, ElementAdapter.class) != null);

			return provider != null ? provider : item;
		});

		List elements = SelectionUtil.select(diagramView.getSelectionContext(), 1, 1, mapper);
		// Only a result that adapts to ElementAdapter is mapped to its diagram element; anything
		// else gives null.
		if (elements.isEmpty() == false && Adapters.adapt(elements.get(0), ElementAdapter.class) != null) {
			return DiagramElements.getElement(((ItemProvider) elements.get(0)).getItem());
		}
		return null;
	}

	/**
	 * Objects that are not DiagramItems map to null, and DiagramItems map to their ItemProvider
	 * adapter, which can itself be null.
	 */
	protected Function<Object, ItemProvider> getElementMapper() {
		return PredicateAdapters.instanceOf(DiagramItem.class)
				.andThen(item -> {
					if (item == null) {
						return null;
					}
					return Adapters2.adapt(item, ItemProvider.class);
				});
	}

	/**
	 * Falls back to the presentation itself, so a presentation without a model object still gets a
	 * dialog.
	 */
	protected EObject getPresentationObject(Presentation presentation) {
		EObject model = presentation.getModelObject();
		if (model != null) {
			return model;
		}
		return presentation;
	}

	/**
	 * Falls back to the element itself when ElementModelUtil finds no model for it.
	 */
	protected EObject getElementObject(DiagramElement element) {
		EObject model = ElementModelUtil.modelOf(element);
		if (model != null) {
			return model;
		}
		return element;
	}
}
