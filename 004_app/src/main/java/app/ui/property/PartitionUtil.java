package app.ui.property;

import java.util.List;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityPartition;

import shared.PartitionUtils;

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
        return PartitionUtils.findPartitions(edge);
    }

    /**
     * True for a partition that is not listed on its own: a dimension, the frame that holds the
     * swimlanes of one axis.
     */
    public static boolean isHidden(ActivityPartition partition) {
        return partition.isDimension();
    }
}
