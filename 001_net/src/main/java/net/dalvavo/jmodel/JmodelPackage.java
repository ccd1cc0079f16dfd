package net.dalvavo.jmodel;

import net.dalvavo.jmodel.impl.JmodelPackageImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * The EMF package of presentations and diagrams; project files refer to it by its namespace URI.
 */
public interface JmodelPackage extends EPackage {

    String eNAME = "jmodel";

    String eNS_URI = "http://www.dalvavo.net/jmodel/1.0";

    String eNS_PREFIX = "jmodel";

    JmodelPackage eINSTANCE = JmodelPackageImpl.init();

    /**
     * The classes of the package.
     */
    interface Literals {

        /** The class of model presentations. */
        EClass MODEL = (EClass) eINSTANCE.getEClassifier("ModelPresentation");

        /** The class of package presentations. */
        EClass PACKAGE = (EClass) eINSTANCE.getEClassifier("PackagePresentation");

        /** The class of free text presentations. */
        EClass TEXT = (EClass) eINSTANCE.getEClassifier("TextPresentation");

        /**
         * The presentations placed on a UML diagram: the diagram elements it owns, as for every
         * diagram.
         */
        EReference UML_DIAGRAM__PRESENTATIONS = net.dalvavo.dd.di.DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENTS;
    }
}
