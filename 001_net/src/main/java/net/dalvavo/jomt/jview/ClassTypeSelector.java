/*
 * Asks the user, in a two-button dialog over the editing view's frame, whether to create a
 * structure class or a normal class. It returns the chosen button index, or the dialog's cancel
 * option.
 */
package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.WindowHost;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.EditorWidget;

public class ClassTypeSelector {
    public static final int CLASS_TYPE_STRUCTURE = 0;
    public static final int CLASS_TYPE_NORMAL = 1;

    public int askClassType() {
        EditorWidget editor = (EditorWidget) AppContext.EDITING
                .getView().getComponentHolder();

        // The button order sets the returned index: the structure button is 0 and the normal
        // button 1, matching CLASS_TYPE_STRUCTURE and CLASS_TYPE_NORMAL.
        List<String> buttonList = new ArrayList<String>();
        buttonList.add(localize("ui.dialog.structure_class.label"));
        buttonList.add(localize("ui.dialog.normal_class.label"));

        ChoiceDialog classTypeQuestionDialog = new ChoiceDialog((JFrame) ((WindowHost) editor).getComponent(),
                localize("ui.dialog.select_class_type.label"), "app",
                "ask_create_class.message", buttonList);
        // A cancelled dialog passes its close option through instead of a button index.
        if (classTypeQuestionDialog.getCloseOption() == ChoiceDialog.CANCEL_OPTION) {
            return ChoiceDialog.CANCEL_OPTION;
        }
        return classTypeQuestionDialog.getSelectedIndex();
    }

    /**
     * Falls back to the key itself when no localized text exists.
     */
    protected static String localize(String key) {
        String localized = MessageResources.getInstance().getString(key);
        if (localized == null) {
            return key;
        }
        return localized;
    }
}
