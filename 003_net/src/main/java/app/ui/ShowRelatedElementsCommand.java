/*
 * Reveals relationships of the selected diagram elements that are marked not visible, by
 * scheduling a ShowRelationshipCommand on the editing domain. As in the hidden-relationship
 * command, canExecute stores resolved elements in a field that execute reads afterwards. Here,
 * though, a selected diagram is skipped rather than expanded.
 */
package app.ui;

import jakarta.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.widget.Selection;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.ui.property.AdapterFactoryProvider;
import app.menu.handlers.CommandJob;

@Handler(targets = AdaptableNotifier.class)
@MenuCommand(
    id = CommandIds.SHOW_RELATED_ELEMENTS,
    category = "edit.relationship")
@MenuItem(
    path = "ShowRelatedElements",
    label = "%common_popupMenu_ShowRelatedElements_label",
    tooltip = "%common_popupMenu_ShowRelatedElements_tooltip")
public class ShowRelatedElementsCommand {
  @Inject
  protected TransactionalEditingDomain editingDomain;
  
  protected List<DiagramElement> selectedElements;

  @Evaluate
  public boolean canExecute(final Selection selection) {
    final AdapterFactory af = AdapterFactoryProvider.getAdapterFactory(editingDomain);
    // Keeps selected diagram elements that are neither a Diagram nor a GraphicalShape, then
    // resolves each through the editing domain's adapter factory.
    selectedElements = SelectionUtil.selectOf(
        selection, 
        1,
        ObjectFinder.ofType(DiagramElement.class)
            .andThen(ClassUtil.filter(element -> !(element instanceof Diagram) && !(element instanceof GraphicalShape)))
            .andThen(element -> ElementResolver.resolve(af, element)));
    return !selectedElements.isEmpty();
  }

  @Execute
  public void execute(final InteractiveView editor) {
    final Collection<Object> relationships = new LinkedHashSet<>();
    for (final DiagramElement element : selectedElements) {
      for (final Object relation : findRelationships(element)) {
        // Only RelationshipElement children are considered; other child objects are ignored.
        if (relation instanceof RelationshipElement r) {
          // A missing RELATIONSHIP_VISIBLE value counts as true, so only relationships explicitly
          // set to false are collected. Of two relationships, one set to false and one without the
          // value, only the first is shown again.
          if (!ContentResolver
              .getValue(r, relation, "RELATIONSHIP_VISIBLE", Boolean.class, true)) {
            relationships.add(relation);
          }
        }
      }
    }
    // With nothing hidden, no command job is scheduled at all.
    if (!relationships.isEmpty()) {
      final String status = editor instanceof DiagramEditor ? ((DiagramEditor) editor).getStatusText() : null;
      final ShowRelationshipCommand cmd = new ShowRelationshipCommand(relationships, NotationResolver.resolve(status, NotationPackage.Literals.DEFAULT_NOTATION));
      new CommandJob(editingDomain, cmd).schedule();
    }
  }

  private Collection<?> findRelationships(final DiagramElement element) {
    final AdapterFactory af = AdapterFactoryProvider.getAdapterFactory(editingDomain);
    final ChildProvider cp =
        (ChildProvider) AdapterFactoryProvider.adapt(af, element, ChildProvider.class);
    // No ChildProvider adapter means the element has no relationships to reveal.
    if (cp != null) {
      return cp.getChildren(element, RelationshipElement.class);
    }
    return Collections.emptyList();
  }
}
