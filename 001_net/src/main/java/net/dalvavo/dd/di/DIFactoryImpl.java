/*
 * Creates the diagram, shape and edge objects of the diagram interchange model, and turns its
 * point and bounds values into comma-separated text and back. DIPackage installs one instance as
 * its package's factory. Other data types go to the EFactoryImpl defaults.
 */
package net.dalvavo.dd.di;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.impl.DiagramImpl;
import net.dalvavo.dd.di.impl.EdgeImpl;
import net.dalvavo.dd.di.impl.ShapeImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the concrete diagram interchange objects, for instance while a resource is loaded.
 */
class DIFactoryImpl extends EFactoryImpl {

	/**
	 * The abstract DiagramElement class is not matched and ends in the exception.
	 */
	@Override
	public EObject create(EClass eClass) {
		if (eClass == DIPackage.Literals.DIAGRAM) {
			return new DiagramImpl();
		}
		if (eClass == DIPackage.Literals.SHAPE) {
			return new ShapeImpl();
		}
		if (eClass == DIPackage.Literals.EDGE) {
			return new EdgeImpl();
		}
		throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
	}

	@Override
	public Object createFromString(EDataType eDataType, String text) {
		if (eDataType == DIPackage.Literals.POINT) {
			if (text == null) {
				return null;
			}
			// Takes x and y from the first two comma-separated parts, so the text needs at least
			// two; any further parts are ignored.
			String[] parts = text.split(",");
			return new net.dalvavo.dd.dc.Point(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
		}
		if (eDataType == DIPackage.Literals.BOUNDS) {
			if (text == null) {
				return null;
			}
			// Bounds need exactly four parts: "1, 2, 30, 40" gives x 1, y 2, width 30 and height
			// 40.
			String[] parts = text.split(",");
			if (parts.length != 4) {
				throw new IllegalArgumentException("Not bounds: " + text);
			}
			return new Bounds(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
					Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
		}
		return super.createFromString(eDataType, text);
	}

	@Override
	public String convertToString(EDataType eDataType, Object value) {
		if (eDataType == DIPackage.Literals.POINT) {
			if (value == null) {
				return null;
			}
			net.dalvavo.dd.dc.Point point = (net.dalvavo.dd.dc.Point) value;
			// Written with Java's double text, so (1, 2) becomes "1.0,2.0", which createFromString
			// reads back.
			return point.getX() + "," + point.getY();
		}
		if (eDataType == DIPackage.Literals.BOUNDS) {
			if (value == null) {
				return null;
			}
			Bounds b = (Bounds) value;
			return b.getX() + "," + b.getY() + "," + b.getWidth() + "," + b.getHeight();
		}
		return super.convertToString(eDataType, value);
	}
}
