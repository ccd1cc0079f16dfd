package shared;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityPartition;

/**
 * Finds the activity partitions an edge lies in.
 */
public final class PartitionUtils {

    private PartitionUtils() {
    }

    /**
     * The partitions holding both the edge's source and its target; empty when an end is missing.
     */
    public static List<ActivityPartition> findPartitions(ActivityEdge edge) {
        List<ActivityPartition> partitions = new ArrayList<>();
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
}
