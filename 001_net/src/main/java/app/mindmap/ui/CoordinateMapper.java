package app.mindmap.ui;

/**
 * Maps diagram (world) coordinates to the coordinates of the device that shows the diagram.
 */
public interface CoordinateMapper {

	double toDeviceCoordX(double x);

	double toDeviceCoordY(double y);

	/**
	 * The diagram x of the device x. The mapping is taken to be linear (an offset and a scale),
	 * so it is inverted from the device coordinates of the diagram points 0 and 1.
	 */
	default double toWorldCoordX(int x) {
		double origin = toDeviceCoordX(0);
		double scale = toDeviceCoordX(1) - origin;
		return scale == 0 ? x : (x - origin) / scale;
	}

	/**
	 * The diagram y of the device y, as toWorldCoordX.
	 */
	default double toWorldCoordY(int y) {
		double origin = toDeviceCoordY(0);
		double scale = toDeviceCoordY(1) - origin;
		return scale == 0 ? y : (y - origin) / scale;
	}
}
