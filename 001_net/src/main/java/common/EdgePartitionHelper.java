/*
 * Finds the partitions shared by an edge's two ends: it keeps the source's partitions that the
 * target also lies in, in the source's order.
 */
package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityPartition;

/**
 * The activity partitions an edge lies in: those that hold both of its ends.
 */
public final class EdgePartitionHelper {

    private EdgePartitionHelper() {
    }

    public static List<ActivityPartition> findPartitions(ActivityEdge edge) {
        List<ActivityPartition> partitions = new ArrayList<ActivityPartition>();
        // An edge missing either end lies in no partition, so the list stays empty.
        if (edge.getSource() == null || edge.getTarget() == null) {
            return partitions;
        }
        for (ActivityPartition partition : edge.getSource().getInPartitions()) {
            if (edge.getTarget().getInPartitions().contains(partition)) {
                partitions.add(partition);
            }
        }
        return partitions;
    }
}
