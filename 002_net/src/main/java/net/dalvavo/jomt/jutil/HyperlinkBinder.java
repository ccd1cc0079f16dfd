package net.dalvavo.jomt.jutil;

import app.ui.property.AppContext;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.model.extension.ExtensionFactory;
import net.dalvavo.model.extension.ExtensionUtil;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Adds, changes, orders and removes the hyperlinks of model elements, and converts the file paths
 * of file links between absolute and relative form. A UML or Ecore element keeps its links in its
 * annotation of the extension namespace, any other element in a containment that takes links.
 */
public final class HyperlinkBinder {

    private HyperlinkBinder() {
    }

    /**
     * Adds the link to the target's links, at the end. A link that already belongs to another
     * element is copied, so the other element keeps its own.
     */
    public static void addHyperlink(EObject target, Hyperlink hyperlink) {
        Hyperlink link = hyperlink.eContainer() == null ? hyperlink : EcoreUtil.copy(hyperlink);
        containerOf(target).add(link);
    }

    /** Gives the shape the link. */
    public static void bind(Hyperlink hyperlink, EObject shape) {
        addHyperlink(shape, hyperlink);
    }

    /** Adds to the source a link that points to the model element target. */
    public static void link(EObject source, EObject target) {
        Hyperlink hyperlink = ExtensionFactory.eINSTANCE.createHyperlink();
        hyperlink.setUri(EcoreUtil.getURI(target));
        addHyperlink(source, hyperlink);
    }

    /** Removes the links at the indexes of the element's link list. */
    public static void remove(EObject element, int[] indexes) {
        List<Hyperlink> links = HyperlinkUtil.getHyperlinks(element);
        int[] sorted = indexes.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < links.size()) {
                EcoreUtil.remove(links.get(sorted[i]));
            }
        }
    }

    /** Gives the link at the index of the target's list the address and comment of hyperlink. */
    public static void update(Hyperlink hyperlink, int index, EObject target) {
        List<Hyperlink> links = HyperlinkUtil.getHyperlinks(target);
        if (index < 0 || index >= links.size()) {
            addHyperlink(target, hyperlink);
            return;
        }
        Hyperlink link = links.get(index);
        link.setUri(hyperlink.getUri());
        link.setComment(hyperlink.getComment());
    }

    /**
     * Moves each link at the rows one place up; a link at the top, or below one that cannot move,
     * stays. Gives the rows the links are at afterwards.
     */
    public static int[] moveUp(EObject target, int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        int[] result = new int[sorted.length];
        int limit = 0;
        for (int i = 0; i < sorted.length; i++) {
            int row = sorted[i];
            if (row > limit && swap(target, row - 1, row)) {
                result[i] = row - 1;
            } else {
                result[i] = row;
            }
            limit = result[i] + 1;
        }
        return result;
    }

    /**
     * Moves each link at the rows one place down; a link at the bottom, or above one that cannot
     * move, stays. Gives the rows the links are at afterwards.
     */
    public static int[] moveDown(EObject target, int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        int[] result = new int[sorted.length];
        int limit = HyperlinkUtil.getHyperlinks(target).size() - 1;
        for (int i = sorted.length - 1; i >= 0; i--) {
            int row = sorted[i];
            if (row < limit && swap(target, row, row + 1)) {
                result[i] = row + 1;
            } else {
                result[i] = row;
            }
            limit = result[i] - 1;
        }
        return result;
    }

    /** True for a path that does not start at a root, such as "doc/a.txt". */
    public static boolean isRelative(String path) {
        return !isAbsolutePath(path);
    }

    public static boolean isAbsolutePath(String path) {
        return path != null && new File(path).isAbsolute();
    }

    /** The path taken from the directory; an absolute path stays as it is. */
    public static String resolve(String directory, String path) {
        if (isAbsolutePath(path) || directory == null) {
            return path;
        }
        return Paths.get(directory).resolve(path).normalize().toString();
    }

    /** The directory relative file paths start from, as shown to the user. */
    public static String getBaseDirectory() {
        return ReadonlyMergeUtil.getRelativeBaseDirForDisplay();
    }

    /** The directory file choosers open in. */
    public static String getCurrentDirectory() {
        return AppContext.getCurrentDirectory();
    }

    /** The working directory the user set for relative paths. */
    public static String getDefaultPath() {
        return ReadonlyMergeUtil.getUserWorkDir();
    }

    /** The path relative to the base directory; a path on another root stays absolute. */
    public static String toRelativePath(String path) {
        String base = ReadonlyMergeUtil.getRelativeBaseDir();
        if (base == null || !isAbsolutePath(path)) {
            return path;
        }
        Path basePath = Paths.get(base).toAbsolutePath().normalize();
        Path target = Paths.get(path).normalize();
        if (basePath.getRoot() == null || !basePath.getRoot().equals(target.getRoot())) {
            return path;
        }
        return basePath.relativize(target).toString();
    }

    /** The path taken from the base directory. */
    public static String toAbsolutePath(String path) {
        return resolve(ReadonlyMergeUtil.getRelativeBaseDir(), path);
    }

    /** Swaps the links at the two rows when both sit in the same list. */
    private static boolean swap(EObject target, int upper, int lower) {
        List<Hyperlink> links = HyperlinkUtil.getHyperlinks(target);
        if (upper < 0 || lower >= links.size()) {
            return false;
        }
        Hyperlink first = links.get(upper);
        Hyperlink second = links.get(lower);
        if (first.eContainer() != second.eContainer() || first.eContainmentFeature() != second.eContainmentFeature()
                || !first.eContainmentFeature().isMany()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        EList<EObject> list = (EList<EObject>) first.eContainer().eGet(first.eContainmentFeature());
        list.move(list.indexOf(first), second);
        return true;
    }

    /** The list the element keeps its links in; made when the element has none yet. */
    @SuppressWarnings("unchecked")
    private static EList<EObject> containerOf(EObject target) {
        if (target instanceof EModelElement) {
            return ExtensionUtil.annotationOf(target, true).getContents();
        }
        for (EReference reference : target.eClass().getEAllContainments()) {
            // a list of any objects (EObject, which isSuperTypeOf does not count) takes links too
            if (reference.isMany() && (reference.getEReferenceType() == org.eclipse.emf.ecore.EcorePackage.Literals.EOBJECT
                    || reference.getEReferenceType().isSuperTypeOf(ExtensionFactory.eINSTANCE.createHyperlink().eClass()))) {
                return (EList<EObject>) target.eGet(reference);
            }
        }
        throw new IllegalArgumentException("The element cannot hold hyperlinks: " + target.eClass().getName());
    }
}
