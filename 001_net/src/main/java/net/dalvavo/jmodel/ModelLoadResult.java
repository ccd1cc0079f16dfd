package net.dalvavo.jmodel;

/**
 * What loading a project file gives: the transaction context of the loaded project, whose root is
 * the project.
 */
public class ModelLoadResult {

    public final TransactionContext model;

    public ModelLoadResult(TransactionContext model) {
        this.model = model;
    }
}
