package app.ui.property;

/**
 * Gives the text lists and combo boxes show for an element: the label of its item provider,
 * the empty text for null.
 */
public class DefaultLabelProvider {

    public String getText(Object element) {
        if (element == null) {
            return "";
        }
        String text = DependencyUtil2.getLabel(element);
        return text == null ? "" : text;
    }
}
