/*
 * Opens the context menu on a popup click made without Shift. The items under the hit rectangle
 * are found and the topmost one is selected, unless it already belongs to a multi-selection, which
 * is then kept. The editor's popup is shown for the current selection context. On an empty spot
 * showPopupMenu searches again and selects what it finds. The last click point is stored in
 * CommandManager before any menu opens, and presses only update the selection.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.MouseButtonUtil;
import net.dalvavo.jomt.jutil.SelectionUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandManager;
import app.menu.handlers.PopupMenuWidget;
import net.dalvavo.golf.widget.SelectionContext;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;

public class DiagramPopupMode extends DiagramMode {

    /**
     * 最後に選んだ要素
     */
    protected DiagramItem selectedElement = null;

    public void mouseClicked(MouseEvent e) {
        // 右クリックかつshiftが押されていない時のみpopupmenuを表示する
        if (!MouseButtonUtil.isPopupClick(e) || e.isShiftDown()) {
            return;
        }
        // The middle button never opens the menu.
        if (MouseButtonUtil.isMiddleButton(e)) {
            return;
        }

        final Rectangle rectangle = this.getHitRect(e);
        List<DiagramItem> targets = runSuppressed(
                () -> this.findItems(rectangle, 513, true));

        if (targets == null || targets.isEmpty()) {
            this.showPopupMenu(e, (SelectionContext) null);
        } else {
            //一番上にある要素
            this.selectedElement = targets.get(0);
            List<DiagramItem> selection = diagramView.getSelectedItems(1);

            // A click on one item of a multi-selection keeps the whole selection, so the menu
            // applies to all of it; isFirstInList decides whether to reselect.
            if (selection != null && selection.size() > 1 && selection.contains(selectedElement)) {
                if (!isFirstInList(selectedElement, targets)) {
                    editor.selectItem(selectedElement);
                }
                this.showPopupMenu(e, editor.getSelectionContext());
            } else {
                // アイテムがある場合は選択状態にしてからポップアップメニューを表示する
                editor.selectItem(selectedElement);
                this.showPopupMenu(e, editor.getSelectionContext());
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        this.handleSelection(e, true);
    }

    protected void showPopupMenu(final MouseEvent e, SelectionContext context) {
        CommandManager.getInstance().setLastPoint(new Point(e.getX(), e.getY()));

        PopupMenuWidget popup = null;
        if (SelectionUtil.isEmpty(context)) {
            Rectangle rect = this.getHitRect(e);
            List<DiagramItem> targets = diagramView.findElementsIn(rect, 512, false);
            if (targets != null && !targets.isEmpty()) {
                // 要素がある場合は選択してからメニューを表示する
                diagramView.commitEditing();
                diagramView.setSelectedItems(targets);
                popup = editor.getPopup();
                editor.selectItem(targets.get(0));
            } else {
                popup = editor.getPopup();
            }
        } else {
            // 選択された要素がある場合
            popup = editor.getPopup();
        }

        // If the editor gives no popup, nothing is shown.
        if (null != popup) {
            this.showMenu(popup, e);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Returns false when fewer than two items are selected or when all selected items are one
     * presentation. Otherwise it returns true when target equals the first element of list, and
     * false when list is empty.
     */
    private boolean isFirstInList(DiagramItem target, List<DiagramItem> list) {
        List<DiagramItem> selected = diagramView.getSelectedItems(1);
        if (selected.size() < 2) {
            return false;
        }

        if (selected.size() >= 2 && isSinglePresentation(selected)) {
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            // targetがlistの先頭にあったら
            if (list.get(0).equals(target)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSinglePresentation(List<DiagramItem> selected) {
        List<DiagramElement> elements = new ArrayList<>();
        for (DiagramItem item : selected) {
            elements.add(DiagramElements.toElement(item));
        }
        if (!allSamePresentation(elements)) {
            //presentationがバラバラな時は
            return false;
        }
        return true;
    }

    /**
     * Expects at least one element. The first must be a Presentation with a model, and the rest
     * are compared to it by identity. Example: three items mapping to the same Presentation P give
     * true, and one different object gives false.
     */
    private boolean allSamePresentation(List<DiagramElement> elements) {
        if (!(elements.get(0) instanceof Presentation)) {
            return false;
        }
        Presentation presentation = (Presentation) elements.get(0);
        if (presentation.getModel() == null) {
            return false;
        }
        for (int i = 1; i < elements.size(); i++) {
            if (presentation != elements.get(i)) {
                return false;
            }
        }
        return true;
    }

    private void showMenu(PopupMenuWidget popup, MouseEvent e) {
        // The editor prepares the popup for this event before it is shown.
        editor.setupPopup(popup, e);
    }
}
