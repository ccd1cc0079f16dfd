package app;

import java.util.List;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityPartition;

import shared.PartitionUtils;

/**
 * Finds the activity partitions edges lie in.
 */
public final class PartitionHelper {

    private PartitionHelper() {
    }

    /** @see PartitionUtils#findPartitions(ActivityEdge) */
    public static List<ActivityPartition> resolvePartitions(ActivityEdge edge) {
        return PartitionUtils.findPartitions(edge);
    }
}
