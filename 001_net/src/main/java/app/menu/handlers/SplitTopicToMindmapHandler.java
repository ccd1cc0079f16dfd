/*
 * Offers splitting a mind-map topic into its own mind map when exactly one topic is selected, and
 * that topic is not the root and has non-empty text. Running it dispatches an interactive split
 * command to the shared command manager.
 */
package app.menu.handlers;

import com.google.common.base.Strings;

import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.widget.DiagramViewer;
import net.dalvavo.jomt.jcontrol.SplitMMToMindmapCommand;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.ui.menu.annotation.Handler;
import net.dalvavo.ui.menu.annotation.MenuCommand;
import net.dalvavo.ui.menu.annotation.MenuItem;

import org.eclipse.e4.core.di.annotations.Evaluate;
import org.eclipse.e4.core.di.annotations.Execute;

@Handler(targets = {
        TopicTarget.class,
})
@MenuCommand(id = "mindmap.SplitTopicToMindmap", category = "edit.mindmap.split")
@MenuItem(
        label = "%mindmap_popupMenu_SplitTopicToMindmap_label",
        tooltip = "%mindmap_popupMenu_SplitTopicToMindmap_tooltip",
        order = -1)
public class SplitTopicToMindmapHandler {
    @Execute
    public void execute() {
        SplitMMToMindmapCommand command = new SplitMMToMindmapCommand();
        command.setInteractive(true);
        // The command travels in a CommandEvent named SplitMMToMindmap; the handler itself passes
        // no reference to the selected topic.
        CommandManager.getInstance().dispatch(new CommandEvent(
                this,
                0,
                "SplitMMToMindmap",
                command,
                0));
    }

    @Evaluate
    public boolean isApplicable(DiagramViewer currentDiagram) {
        final List<MMTopicShape> selectedElements = selectedSplittableTopics(currentDiagram);
        return !selectedElements.isEmpty();
    }

    private List<MMTopicShape> selectedSplittableTopics(DiagramViewer currentDiagram) {
        // The single-element range and the predicate work together: a selected root topic, a topic
        // with null or empty text, or two selected topics each give an empty list and disable the
        // command.
        return SelectionUtil.getSelectionInRange(currentDiagram, 1, 1, Adapters2.ofType(MMTopicShape.class)
                .andThen(PredicateAdapters.of(e -> !e.isRoot() && !Strings.isNullOrEmpty(e.getText()))));
    }
}
