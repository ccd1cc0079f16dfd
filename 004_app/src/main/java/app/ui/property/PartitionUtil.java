package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;

/**
 * Queries on the partitions (swimlanes) of activities.
 */
public final class PartitionUtil {

    private PartitionUtil() {
    }

    /**
     * The partitions the edge lies in: those that hold both its source and its target node.
     */
    public static List<ActivityPartition> getPartitions(ActivityEdge edge) {
        List<ActivityPartition> partitions = new ArrayList<ActivityPartition>();
        ActivityNode source = edge.getSource();
        ActivityNode target = edge.getTarget();
        if (source == null || target == null) {
            return partitions;
        }
        for (ActivityPartition partition : source.getInPartitions()) {
            if (target.getInPartitions().contains(partition)) {
                partitions.add(partition);
            }
        }
        return partitions;
    }

    /**
     * True for a partition that is not listed on its own: a dimension, the frame that holds the
     * swimlanes of one axis.
     */
    public static boolean isHidden(ActivityPartition partition) {
        return partition.isDimension();
    }
}
