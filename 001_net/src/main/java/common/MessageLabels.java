package common;

import java.util.ResourceBundle;

/**
 * The labels of the compare dialog, read from common/message_labels.properties.
 */
public final class MessageLabels {

    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("common.message_labels");

    /** The button that shows the comparison of the selected diagram. */
    public static final String CompareDialog_OpenCompareDiagram_label = BUNDLE.getString("CompareDialog_OpenCompareDiagram_label");

    /** The button that hides the comparison of the diagram. */
    public static final String CompareDialog_CloseCompareDiagram_label = BUNDLE.getString("CompareDialog_CloseCompareDiagram_label");

    /** The button that merges the differences. */
    public static final String CompareDialog_merge_label = BUNDLE.getString("CompareDialog_merge_label");

    private MessageLabels() {
    }
}
