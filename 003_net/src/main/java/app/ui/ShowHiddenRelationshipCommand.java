/*
 * Opens a dialog listing the relationships attached to the selected diagram content. canExecute
 * turns the selection into resolved diagram elements and keeps them in a field. execute reads that
 * field, so it relies on a preceding canExecute for the same selection. It gathers each element's
 * relationship children and hands them to RelationVisibilityDialog.
 */
package app.ui;

import com.google.common.collect.Iterators;

import jakarta.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JFrame;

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
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import net.dalvavo.jomt.jutil.SelectionUtil;
import app.ui.property.AdapterFactoryProvider;

@Handler(targets = AdaptableNotifier.class)
@MenuCommand(
    id = CommandIds.SHOW_HIDDEN_RELATIONSHIP,
    category = "edit.relationship")
@MenuItem(
    path = "ShowHiddenRelationship",
    label = "%common_popupMenu_ShowHiddenRelationship_label",
    tooltip = "%common_popupMenu_ShowHiddenRelationship_tooltip")
public class ShowHiddenRelationshipCommand {
  /**
   * Injected, and also the source of the adapter factory used to resolve elements and find their
   * children.
   */
  @Inject
  protected TransactionalEditingDomain editingDomain;

  protected List<DiagramElement> selectedElements;

  @Evaluate
  public boolean canExecute(final Selection selection) {
    // UniqueEList.FastCompare drops repeats by identity. An element reached twice, say an edge
    // selected directly and again through its diagram, is kept once.
    selectedElements = new UniqueEList.FastCompare<>();
    final AdapterFactory af = AdapterFactoryProvider.getAdapterFactory(editingDomain);
    Iterators.addAll(
        selectedElements,
        Iterators.transform(
            Iterators.concat(
                Iterators.transform(
                    SelectionUtil.adaptedIterator(
                        selection,
                        AdaptableNotifier.class),
                    adaptable -> {
                      final Notifier target = adaptable.getNotifier();
                      // A selected diagram expands to all of its elements and a non-shape diagram
                      // element stands for itself. Anything else, including shapes, contributes
                      // nothing.
                      if (target instanceof Diagram) {
                        return (ElementMapper.elementIterator((Diagram) target));
                      } else if (target instanceof DiagramElement && !(target instanceof GraphicalShape)) {
                        return Collections.singleton((DiagramElement) target).iterator();
                      }
                      return Collections.emptyIterator();
                    })),
            element -> ElementResolver.resolve(af,element)));
    // Enabled only when at least one element survives, so a selection of shapes alone disables the
    // item.
    return !selectedElements.isEmpty();
  }

  @Execute
  public void execute(final InteractiveView editor) {
    // LinkedHashSet keeps first-seen order and lists a relationship shared by two elements only
    // once.
    final Collection<Object> relationships = new LinkedHashSet<>();
    for (final DiagramElement element : selectedElements) {
      relationships.addAll(findRelationships(element));
    }
    final JFrame parent = SelectionLookup.getWindowOf(editor);
    // Status text comes only from a DiagramEditor; other editors pass null to NotationResolver
    // alongside the default notation literal.
    final String status = editor instanceof DiagramEditor ? ((DiagramEditor) editor).getStatusText() : null;
    final RelationVisibilityDialog dialog = new RelationVisibilityDialog(parent, editingDomain,relationships, NotationResolver.resolve(status, NotationPackage.Literals.DEFAULT_NOTATION));
    dialog.setVisible(true);
  }

  private Collection<?> findRelationships(final DiagramElement element) {
    final AdapterFactory af = AdapterFactoryProvider.getAdapterFactory(editingDomain);
    final ChildProvider cp =
        (ChildProvider) AdapterFactoryProvider.adapt(af, element, ChildProvider.class);
    // Elements without a ChildProvider adapter contribute no relationships.
    if (cp != null) {
      return cp.getChildren(element, RelationshipElement.class);
    }
    return Collections.emptyList();
  }
}
