package shared;

/**
 * The component that draws a node of a diagram.
 */
public interface NodeComponent {

	void setVisible(boolean visible);
}
