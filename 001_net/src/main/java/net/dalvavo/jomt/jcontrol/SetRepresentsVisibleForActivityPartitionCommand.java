/*
 * Shows or hides activity partition labels through the boolean style
 * "activitydgm.partition.name.visibility". The flag is read with StyleUtil.getBooleanStyle and
 * written back as the text "true" or "false".
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.StyleUtil;

public class SetRepresentsVisibleForActivityPartitionCommand
        extends SetVisibleCommand {

    @Override
    protected boolean accepts(DiagramElement element) {
        return element instanceof ActivityPartitionPresentation;
    }

    @Override
    protected boolean isElementVisible(DiagramElement dgElement) {
        // A non-partition element reads as hidden here and is ignored on write, so neither method
        // throws for it, even though accepts already admits only partitions.
        if (!(dgElement instanceof ActivityPartitionPresentation)) {
            return false;
        }
        ActivityPartitionPresentation partition =
                (ActivityPartitionPresentation) dgElement;
        return StyleUtil.getBooleanStyle(partition,
                "activitydgm.partition.name.visibility");
    }

    @Override
    protected void setElementVisible(DiagramElement dgElement, boolean visible) {
        if (!(dgElement instanceof ActivityPartitionPresentation)) {
            return;
        }
        ActivityPartitionPresentation partition =
                (ActivityPartitionPresentation) dgElement;
        // Boolean.toString stores the flag as text under the same key that getBooleanStyle reads,
        // so a write followed by a read returns the value just set.
        StyleUtil.setStyle(partition,
                "activitydgm.partition.name.visibility", Boolean.toString(visible));
    }
}
