package net.dalvavo.jomt.jview;

/**
 * A panel of the extra view, such as the validation results.
 */
public interface ExtraViewPanel {

    /** Shows what a validation found (ValidateCommand hands its result status here). */
    void showResult(org.eclipse.core.runtime.IStatus status);
}
