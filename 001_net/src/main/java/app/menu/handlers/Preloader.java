package app.menu.handlers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads classes that the first editor and dialogs need, in the background after start-up, so
 * that opening them later does not wait for class loading. The work runs once, when INSTANCE is
 * first touched.
 */
public enum Preloader {
    INSTANCE;

    Preloader() {
        final String[] classes = {
        "org.eclipse.uml2.uml.UMLPackage",
        "org.eclipse.uml2.uml.UMLFactory",
        "org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl",
        "javax.swing.JFileChooser",
        "javax.swing.JTable",
        "javax.swing.JTree",
        "javax.imageio.ImageIO",
        };
        Logger log = LoggerFactory.getLogger(Preloader.class);
        long begin = System.nanoTime();
        ClassLoader loader = Preloader.class.getClassLoader();
        for (String name : classes) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                log.debug("preload of {} failed", name, e);
            }
        }
        log.debug("preloaded {} classes in {} ms", classes.length, (System.nanoTime() - begin) / 1_000_000L);
    }
}
