package shared;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

/**
 * The size of diagram units on the device.
 */
public final class Units {

	private Units() {
	}

	/**
	 * How many device pixels one diagram unit covers on the default screen: its scale factor, or 1
	 * without a screen.
	 */
	public static double getPixelsPerUnit() {
		if (GraphicsEnvironment.isHeadless()) {
			return 1.0;
		}
		GraphicsConfiguration configuration = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration();
		double scale = configuration.getDefaultTransform().getScaleX();
		return scale > 0 ? scale : 1.0;
	}
}
