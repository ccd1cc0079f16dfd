package app.ui.property;

/**
 * This class is container panel that has a single name tab.
 * 
 */
public class NameViewContainer extends ModelElementResolver {

	/**
	 * The name tab is the only tab this constructor adds.
	 */
	public NameViewContainer(){
		addTab(new NamePropertyView());
	}
	
}
