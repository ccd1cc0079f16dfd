package app.mindmap.ui;

/**
 * Maps diagram (world) coordinates to the coordinates of the device that shows the diagram.
 */
public interface CoordinateMapper {

	double toDeviceCoordX(double x);

	double toDeviceCoordY(double y);
}
