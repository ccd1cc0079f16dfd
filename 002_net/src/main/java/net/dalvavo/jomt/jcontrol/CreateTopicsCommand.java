package net.dalvavo.jomt.jcontrol;

import app.mindmap.ui.DiagramElementProps;
import net.dalvavo.golf.model.ModelException;
import app.mindmap.ui.ResourceManager;
import app.mindmap.ui.ResourceBundleHolder;
import app.ui.property.AppContext;
import app.mindmap.ui.ProjectContext;
import app.ShapeUtil;
import app.menu.handlers.CommandExecutor;
import app.menu.handlers.CommandRunner;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelEditException;
import net.dalvavo.golf.model.TransactionManager;
import net.dalvavo.golf.widget.DiagramPanel;
import net.dalvavo.jomt.jutil.EdtRunner;
import net.dalvavo.jomt.jview.DiagramRefresher;
import net.dalvavo.jomt.jview.ExceptionLogger;
import app.ShapeMover;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates mind map topics from text input.
 *
 * <p>
 * The input text is split into lines. The number of leading spaces or tabs determines
 * the hierarchy level.
 * The parent topic is determined by:
 * <ol>
 *   <li>The nearest previous topic line with less indent</li>
 *   <li>If root level, the currently selected topic shape</li>
 *   <li>If no selected topic, the line becomes a new root topic</li>
 * </ol>
 * </p>
 */
public class CreateTopicsCommand extends AbstractCommand {

    /**
     * Each single space or tab counts as one indent level, so "  \tA" has depth 3 and text "A".
     */
    private static final String INDENT_SPACE = " ";
    private static final String INDENT_TAB = "\t";
    private String topicText = null;
    private Point2D2 position;

    /**
     * Vertical spacing between root topics.
     */
    private static final double VERTICAL_SPACING = 100;
    private static final Logger LOG = LoggerFactory.getLogger(CreateTopicsCommand.class);

    /**
     * Sets the topic text.
     * Lines are split by newline character,
     * and the number of leading spaces or tabs determines the hierarchy.
     *
     * @param topicText the topic text
     */
    @Override
    public void setParameter(String topicText) {
        this.topicText = topicText;
    }

    /**
     * Sets topic input position for root topics when no topic is selected.
     * 
     * @param position the topic input position
     */
    public void setLocation(Point2D2 position) {
        this.position = position;
    }
    
    public void execute() {

        TransactionManager tm = ProjectContext.instance.getCurrentProject().transactionManager;
        // Null or empty input returns before a transaction is opened, so nothing needs aborting.
        if (topicText == null || topicText.equals("")) {
            return;
        }

        DiagramRefresher dView = AppContext.viewManager.getCurrentView();
        if (dView == null) {
            return;
        }
        Diagram diagram = dView.getDiagram();
        if (!ResourceManager.isMindMapDiagram(diagram)) {
            return;
        }

        MMTopicShape selectedTopic = findSelectedTopic();
        MMDiagram mmDiagram = (MMDiagram) diagram;

        List<TopicNode> createdNodes = null;
        try {
            // All shapes, texts, orientations and parent links are made in one transaction, and
            // any exception aborts it as a whole.
            tm.beginTransaction();

            String[] topics = splitTopicLines(topicText);
            createdNodes = createTopics(tm.getDomain(), topics, mmDiagram, selectedTopic);

            // Place root topics vertically from the input position
            int rootIndex = 0;
            for (TopicNode node : createdNodes) {
                MMTopicShape child = node.getShape();
                MMTopicShape parent = node.getParentShape();

                // A null parent means no shallower earlier line and no selected topic. Such a root
                // topic gets no edge and is not added as anyone's child.
                if (parent == null) {
                    // Root topic: distribute vertically from the input position
                    ShapeUtil.setPosition(child, DCFactory.eINSTANCE.createPoint(position.x, position.y + VERTICAL_SPACING * rootIndex++));

                    child.setOrientation(MMOrientationKind.NONE);
                    continue;
                } else if (parent.isRoot()) {
                    // Parent is root topic: set orientation based on index (even->Right, odd->Left)
                    int index = parent.getChildren().size();
                    String branchLayout = DiagramElementProps.getBranchLayout(mmDiagram.getStyle());
                    // Only the "left_and_right" layout sends even indices to the right. Every
                    // other case falls through to LEFT.
                    if ((index % 2 == 0) && branchLayout.equals("left_and_right")) {// even:Right, index starts from 0
                        child.setOrientation(MMOrientationKind.RIGHT);                        
                    } else {// odd:Left
                        child.setOrientation(MMOrientationKind.LEFT);
                    }
                } else {
                    // Parent is not root topic: inherit orientation from parent
                    child.setOrientation(parent.getOrientation());
                }
                MMBranchEdge edge = MMNotationFactory.eINSTANCE.createMMBranchEdge();
                edge.setStyle(NotationFactory.eINSTANCE.createStyle());
                edge.setTarget(child);

                EditingDomain domain = tm.getDomain();
                // The child joins the parent's children through an EMF command inside the open
                // transaction, so an abort undoes it too.
                Command ac = AddCommand.create(domain, parent, MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILDREN, child);
                CommandExecutor.execute(domain, ac);
            }
            tm.endTransaction();
            
            if (!AppContext.isBatchMode()) {
                DiagramPanel dp = dView.getDiagramPanel(); 
                dp.refresh();
            }
            
            // Center diagram on selected topic
            centerOn(selectedTopic);

            // Select created topics after transaction commit and repaint are complete
            final List<TopicNode> finalNodes = createdNodes;
            // Selection is queued on the EDT so it runs after the commit and repaint have been
            // processed.
            EdtRunner.invokeLater(() -> selectCreatedTopics(finalNodes));

        } catch (ModelException ex) {
            ExceptionLogger.showMessage("uml", ex.getMessage());
            tm.abortTransaction();
        } catch (ModelEditException ex) {
            ExceptionLogger.log(ex);
            tm.abortTransaction();
        } catch (Exception ex) {
            tm.abortTransaction();
            ExceptionLogger.log(ex);
        }
    }
    
    /**
     * A null line has depth 0.
     */
    private int countIndent(String line) {
        int count = 0;
        if (line != null){
            while (startsWithIndent(line)) {
                count++;
                line = stripOneIndent(line);
            }
        }
        return count;
    }

    /**
     * Finds the first selected MMTopicShape in the diagram.
     *
     * @return the selected topic shape, or null if none selected
     */
    private MMTopicShape findSelectedTopic() {
        DiagramRefresher dView = AppContext.viewManager.getCurrentView();
        if (dView == null) {
            return null;
        }
        Diagram diagram = dView.getDiagram();
        if (!ResourceManager.isMindMapDiagram(diagram)) {
            return null;
        }
        DiagramElement[] selected = dView.getSelectedElements();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] instanceof MMTopicShape) {
                return (MMTopicShape) selected[i];
            }
        }
        return null;
    }

    /**
     * Centers the diagram view on the specified topic shape.
     * Does nothing if the topic is null.
     *
     * @param topic the topic shape to center on
     */
    private void centerOn(MMTopicShape topic) {
        DiagramRefresher dView = AppContext.viewManager.getCurrentView();
        if (topic == null || dView == null) {
            return;
        }
        double x = dView.getCoordinateConverter().toDeviceCoordX(topic.getLocationX());
        double y = dView.getCoordinateConverter().toDeviceCoordY(topic.getLocationY());
        new ShapeMover(dView).moveTo(new DiagramElement[] {topic}, x, y);
    }

    /**
     * Selects the given topic shapes in the diagram view.
     * This method must be called on the EDT after the transaction is committed.
     *
     * @param nodes the list of topic nodes to select
     */
    private void selectCreatedTopics(List<TopicNode> nodes) {
        DiagramRefresher dView = AppContext.viewManager.getCurrentView();

        // Lists.transform returns a lazy view, so each shape is read from its node when
        // findPresentations goes through the list.
        List<MMTopicShape> topics = Lists.transform(nodes, TopicNode::getShape);
        dView.setSelection(dView.findPresentations(topics));

        // Ensure focus is on diagram
        DiagramPanel dp = dView.getDiagramPanel();
        dp.requestFocus();
        dp.clear();
        dp.resetState();

        // Repaint the diagram to reflect the selection change
        dp.repaint();

        dView.setActive(true);
    }

    private boolean startsWithIndent(String str) {
        return str.startsWith(INDENT_SPACE) || str.startsWith(INDENT_TAB);
    }

    private String stripOneIndent(String str) {
        if (str.startsWith(INDENT_SPACE)) {
            return str.substring(INDENT_SPACE.length());
        } else if (str.startsWith(INDENT_TAB)) {
            return str.substring(INDENT_TAB.length());
        }
        return str;
    }

    /**
     * Node representing a topic shape and its depth in the hierarchy.
     */
    private class TopicNode {
        MMTopicShape shape;
        int depth;
        MMTopicShape parent;
        TopicNode(MMTopicShape shape, int depth, MMTopicShape parent) {
            this.shape = shape;
            this.depth = depth;
            this.parent = parent;
        }
        public int getDepth() { return depth; }
        public MMTopicShape getShape() { return shape; }
       public MMTopicShape getParentShape() {return parent;}
    }

    /**
     * Creates topic shapes from lines with proper hierarchy.
     *
     * @param domain the editing domain
     * @param lines the topic lines with leading spaces or tabs indicating hierarchy
     * @param diagram the mind map diagram
     * @param selectedTopic the currently selected topic shape (may be null)
     * @return the list of created topic nodes
     */
    private List<TopicNode> createTopics(EditingDomain domain, String[] lines,
            MMDiagram diagram, MMTopicShape selectedTopic) {
        List<TopicNode> createdNodes = new ArrayList<TopicNode>();

        // Depth is relative, not absolute. With depths 0, 2, 1, both later lines get the first
        // line as their parent, because for each line the nearest earlier line with a smaller
        // depth wins.
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            int depth = countIndent(line);
            String text = stripIndent(line);
            MMTopicShape shape = MMNotationFactory.eINSTANCE.createMMTopicShape();

            // Find parent: nearest previous node with less depth, or selectedTopic
            MMTopicShape parent = findParentTopic(createdNodes, depth);
            // Only lines with no shallower earlier line fall back to the selected topic. Deeper
            // lines always attach to a created node.
            if (parent == null) {
                parent = selectedTopic;
            }
            // The shape goes into the diagram first. Its text is then set through a command so the
            // change is recorded in the open transaction.
            diagram.getShapes().add(shape);
            Command sc = SetCommand.create(domain, shape,
                MMNotationPackage.Literals.MM_TOPIC_SHAPE__TEXT, text);
            CommandRunner.run(sc);

            // orientation is set later in execute()
            createdNodes.add(new TopicNode(shape, depth, parent));
        }
        return createdNodes;
    }

    /**
     * Finds the parent topic for a given depth from created nodes.
     * Does NOT search selectedTopic - that fallback should be handled by caller.
     *
     * @param nodes the created nodes
     * @param depth the current topic depth
     * @return the parent topic shape from nodes, or null if not found in nodes
     */
    private MMTopicShape findParentTopic(List<TopicNode> nodes, int depth) {
        if (nodes == null) {
            return null;
        }
        // Search backwards from the end to find the nearest previous node with less depth
        for (int i = nodes.size() - 1; i >= 0; i--) {
            TopicNode node = nodes.get(i);
            if (node.getDepth() < depth) {
                return node.getShape();
            }
        }
        return null;
    }

    /**
     * Strip all leading indents from line.
     *
     * @param line input line
     * @return stripped line.
     */
    private String stripIndent(String line) {
        while (startsWithIndent(line)) {
            line = stripOneIndent(line);
        }
        if (line.equals("")) {
            return "";
        }
        return line;
    }

    /**
     * Splits the topic text into individual lines.
     * 
     * @param text The topic text to split
     * @return Array of topic lines (empty lines are filtered out)
     */
    private String[] splitTopicLines(String text) {
        String[] topics = text.split("\n");
        // On Mac, text containing any carriage return is split on "\r" or "\r\n" instead of "\n".
        if (ResourceBundleHolder.isMac() && text.indexOf("\r") != -1) {
            topics = text.split("\r\n?");
        }
        List<String> topicList = new ArrayList<>();
        for(int i=0; i<topics.length; i++) {
            // Lines that are blank after trimming are dropped. Kept lines stay untrimmed so their
            // leading indent still sets the depth.
            if(!"".equals(topics[i].trim())) {
                topicList.add(topics[i]);
            }
        }
        String[] nonblank = topicList.toArray(new String[0]);
        return nonblank;
    }
}
