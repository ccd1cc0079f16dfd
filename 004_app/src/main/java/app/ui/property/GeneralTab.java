/*
 * Adds nothing to DataFlowTab; it only gives that tab a distinct class.
 */
package app.ui.property;

public class GeneralTab extends DataFlowTab {
	private static final long serialVersionUID = -3330192810373740382L;

}
