/*
 * Single-method contract for a layout pass, run through execute.
 */
package app.ui;

public interface LayoutStrategy {
    public void execute();
}
