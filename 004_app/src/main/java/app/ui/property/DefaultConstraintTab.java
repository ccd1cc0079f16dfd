/*
 * A DataFlowTab subtype that adds no behaviour of its own.
 */
package app.ui.property;

public class DefaultConstraintTab extends DataFlowTab {

    private static final long serialVersionUID = 4336292264485553556L;

}
