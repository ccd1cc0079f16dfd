package net.dalvavo.golf.widget;

import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * The model package of the widget values, so settings can store them as typed values. Its one
 * data type, COLOR, holds ColorValues and stores them as their "#rrggbb" text. The package is
 * registered under eNS_URI when first used.
 */
public interface WidgetPackage {
    public static final String eNS_URI = "http://www.dalvavo.net/golf/widget";

    public interface Literals {
        public static final EDataType COLOR = createColorType();

        private static EDataType createColorType() {
            EcoreFactory ecore = EcoreFactory.eINSTANCE;
            EPackage pkg = ecore.createEPackage();
            pkg.setName("widget");
            pkg.setNsPrefix("widget");
            pkg.setNsURI(eNS_URI);
            EDataType color = ecore.createEDataType();
            color.setName("Color");
            color.setInstanceClass(ColorValue.class);
            pkg.getEClassifiers().add(color);
            pkg.setEFactoryInstance(new EFactoryImpl() {
                @Override
                public Object createFromString(EDataType dataType, String text) {
                    return ColorValue.parse(text);
                }

                @Override
                public String convertToString(EDataType dataType, Object value) {
                    return value == null ? null : ((ColorValue) value).getValue();
                }
            });
            EPackage.Registry.INSTANCE.put(eNS_URI, pkg);
            return color;
        }
    }
}
