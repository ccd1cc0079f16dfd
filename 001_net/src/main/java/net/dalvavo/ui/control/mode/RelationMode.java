/*
 * Lets the user drag an existing edge with the left mouse button. A press picks a connectable item
 * whose model adapts to an Edge and starts a drag handler from its HandlerProvider. Each drag
 * passes the world position and the snap option to that handler and redraws a preview layer. A
 * release schedules the last executable command on the edge's editing domain. The fields hold
 * per-gesture state, and clear() resets them after any release that follows a press on an edge.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.Adapters2;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.CommandJob;
import app.menu.handlers.DiagramItem;
import common.DragHandler;
import common.DragOption;
import common.HandlerProvider;
import app.menu.handlers.MouseButtonUtil;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jcontrol.mode.DragHelper;
import net.dalvavo.dd.di.Edge;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@SuppressWarnings("restriction")
public class RelationMode extends DiagramMode {

  private DiagramItem pressedElement = null;
  private Edge pressedEdge = null;
  private final DiagramItem previewLayer = new DiagramItem();
  /**
   * Kept as UnexecutableCommand rather than null between gestures, so canExecute and dispose can
   * be called without null checks.
   */
  private Command command = UnexecutableCommand.INSTANCE;
  private Point2D2 startLocation = null;
  private DragHandler activeTracker = null;

  @Override
  public void mousePressed(final MouseEvent event) {
    if (!MouseButtonUtil.isLeftButton(event)) {
      return;
    }

    pressedElement = pickElement(event);
    pressedEdge = Adapters2.adaptModel(pressedElement, Edge.class);

    // Without an edge the gesture is not tracked: pressedEdge stays null, so later drag and
    // release events return early.
    if (pressedEdge == null) {
      return;
    }

    startLocation = toWorldPoint(event);

    final HandlerProvider provider = Adapters2.adapt(pressedElement, HandlerProvider.class);
    // A handler left from an earlier press is disposed before a new one replaces it.
    if (activeTracker != null) {
      activeTracker.dispose();
      activeTracker = null;
    }

    activeTracker = provider.startDrag(startLocation);
    // If the provider yields no handler, the event is left unconsumed, and drags then return early
    // because activeTracker is null.
    if (activeTracker == null) {
      return;
    }

    event.consume();
  }

  @Override
  public void mouseReleased(final MouseEvent event) {
    if (pressedEdge == null) {
      return;
    }

    if (command.canExecute()) {
      final TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(pressedEdge);
      new CommandJob(domain, command).schedule();
      // Replaced before clear() runs, because clear() disposes the current command and must not
      // dispose the one the scheduled job will execute.
      command = UnexecutableCommand.INSTANCE;

      event.consume();
    }

    clear();
  }

  @SuppressWarnings("deprecation")
  private void clear() {
    editor.reset();
    command.dispose();
    command = UnexecutableCommand.INSTANCE;
    pressedEdge = null;
    pressedElement = null;
    startLocation = null;
    previewLayer.reset();

    if (activeTracker != null) {
      activeTracker.dispose();
      activeTracker = null;
    }

    canvas.clear();
    canvas.refreshView();
    canvas.repaint();
  }

  @Override
  public void mouseDragged(final MouseEvent event) {
    if (!MouseButtonUtil.isLeftButton(event)) {
      return;
    }

    if (pressedEdge == null) {
      return;
    }
    if (activeTracker == null) {
      return;
    }

    DragHelper.begin(canvas);

    selectAllAt(event);

    final List<DiagramItem> items = runSuppressed(() -> findItemsAt(event, 1, false));
    final DiagramItem selected = getTopItem(items);

    final BoundsResolver resolver = new BoundsResolver();
    final Set<DragOption> options = new HashSet<>();
    if (editor.getSettings().isSnapEnabled()) {
      options.add(DragOption.SNAP);
    }

    // The handler receives the current world point, the top item under the cursor and the snap
    // option read fresh from the editor settings on every drag.
    activeTracker.update(toWorldPoint(event), resolver, selected, options, event);

    // Each drag disposes the previous command and takes a new one from the handler, so only the
    // command for the latest position reaches mouseReleased.
    command.dispose();
    command = activeTracker.createCommand();

    editor.beginTrack(previewLayer);
    {
      // The preview is rebuilt from scratch on every drag, between beginTrack and endTrack.
      previewLayer.reset();
      activeTracker.updatePreview(previewLayer, resolver);
    }
    editor.endTrack(previewLayer);

    DragHelper.end(canvas);

    event.consume();
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    // do nothing
  }

  private DiagramItem pickElement(final MouseEvent event) {
    List<DiagramItem> candidates = findItemsAt(event, 1, false);
    // Connectable items take precedence; if none is under the cursor, the top item of all
    // candidates is used instead.
    final List<DiagramItem> connectables = candidates.stream()
        .filter(it -> it.isConnectable())
        .collect(Collectors.toList());
    if (!connectables.isEmpty()) {
      candidates = connectables;
    }
    final DiagramItem item = getTopItem(candidates);
    if (item == null) {
      return null;
    }
    // Only an item of kind 8 is returned; any other top item yields null, so the press starts no
    // gesture.
    if (item.isOfKind(8)) {
      return item;
    }
    return null;
  }
}
