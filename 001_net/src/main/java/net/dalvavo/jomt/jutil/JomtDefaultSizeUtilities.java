package net.dalvavo.jomt.jutil;

import app.menu.handlers.Messages;

import java.util.Locale;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.ecore.EObject;

/**
 * The default size new presentations of one kind get, from the settings
 * "default_size.&lt;kind&gt;.default_use", ".default_width" and ".default_height". The kind is
 * the model class name of the element shown, in lower case, e.g. "default_size.class.default_use".
 */
public class JomtDefaultSizeUtilities {

    private final String prefix;

    public JomtDefaultSizeUtilities(Presentation presentation) {
        String kind = "";
        if (presentation != null) {
            EObject model = presentation.getModel();
            if (model != null) {
                kind = model.eClass().getName();
            } else if (presentation instanceof EObject) {
                kind = ((EObject) presentation).eClass().getName();
            }
        }
        this.prefix = "default_size." + kind.toLowerCase(Locale.ROOT) + ".";
    }

    /** True when presentations of this kind are made at the default size. */
    public boolean isDefaultSize() {
        return Messages.settings.getBoolean(prefix + "default_use");
    }

    public boolean hasFixedSize() {
        return isDefaultSize();
    }

    public boolean hasDefaultSize() {
        return isDefaultSize();
    }

    public boolean isFixedSize() {
        return isDefaultSize();
    }

    /** True when the default size replaces the size the presentation would get by itself. */
    public boolean isAdjustable() {
        return isDefaultSize();
    }

    public double getWidth() {
        return getDefaultWidth();
    }

    public double getHeight() {
        return getDefaultHeight();
    }

    public double getAdjustedWidth() {
        return getDefaultWidth();
    }

    public double getAdjustedHeight() {
        return getDefaultHeight();
    }

    public double getDefaultWidth() {
        return Messages.settings.getDouble(prefix + "default_width");
    }

    public double getDefaultHeight() {
        return Messages.settings.getDouble(prefix + "default_height");
    }

    /** True when presentations of this kind are made at the default size. */
    public boolean isDefaultSizeEnabled() {
        return isDefaultSize();
    }

    public boolean hasCustomSize() {
        return isDefaultSize();
    }

    public double getCustomWidth() {
        return getDefaultWidth();
    }

    public double getCustomHeight() {
        return getDefaultHeight();
    }

    /** The default width of a lane of a partition. */
    public double getDefaultLaneWidth() {
        return getDefaultWidth();
    }
}
