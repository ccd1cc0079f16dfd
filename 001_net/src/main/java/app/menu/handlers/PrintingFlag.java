package app.menu.handlers;

/**
 * An item of a diagram view that is shown on screen but may be left out when the diagram is
 * printed or exported.
 */
public interface PrintingFlag {

    boolean isVisible();

    /**
     * @return true when the item belongs in printed and exported diagrams
     */
    boolean isPrintable();

    /**
     * @param printing false while a print or export paints the diagram, so the item is left out
     */
    void setPrinting(boolean printing);
}
