/*
 * Rebinds the color listener of the Swing button that fired an event so that it remembers the
 * color just picked. applyColorToButton turns the feature into a command name through featureName.
 * It then builds a command id from that name and the formatted color, and binds the button's
 * ColorActionListener to that color and id. Nothing changes unless the source is an
 * AbstractButton, the color and name are non-null, a ColorActionListener is attached and the name
 * is one of the three handled ones.
 */
package app.menu.handlers;

import com.google.common.collect.Iterables;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractButton;

import net.dalvavo.golf.widget.ColorValue;

public class ColorMenuUtil {

    public static void applyColorToButton(ActionEvent actionEvent, ColorValue color, Object featureCommand) {
        Object source = actionEvent.getSource();
        String command = featureName(featureCommand);
        if (source instanceof AbstractButton && color != null && command != null) {
            AbstractButton button = (AbstractButton) source;
            // Only the first ColorActionListener found is rebound; any other listeners on the
            // button are left as they are.
            Iterator<ColorActionListener> itr = Iterables.filter(Arrays.asList(button.getActionListeners()), ColorActionListener.class).iterator();
            if (itr.hasNext()) {
                ColorActionListener listener = itr.next();
                String colorId = ColorFormatter.format(color);
                String commandId = null;
                // An unmatched name leaves commandId null, so the listener is not touched. For a
                // formatted color C and "common.SetLineColor" the id becomes
                // "SetLineColor%line|C".
                switch (command) {
                    case "common.SetColor":
                        commandId = "SetColor%" + colorId;
                        break;
                    case "common.SetLineColor":
                        commandId = "SetLineColor%line|" + colorId;
                        break;
                    case "common.SetFontColor":
                        commandId = "SetFontColor%" + colorId;
                        break;
                }
                if (commandId != null) {
                    listener.bind(colorId, button);
                    listener.setCommand(commandId);
                }
            }
        }
    }

    /**
     * A String feature is returned unchanged, a ShapeFeature.Kind maps to one of three names, and
     * any other Kind or type gives null.
     */
    private static String featureName(Object featureCommand) {
       if (featureCommand instanceof String) return (String) featureCommand;
       if (featureCommand instanceof ShapeFeature.Kind) {
           switch ((ShapeFeature.Kind) featureCommand) {
               case COLOR: return "common.SetColor";
               case LINE_COLOR: return "common.SetLineColor";
               case FONT_COLOR: return "common.SetFontColor";
           }
       }
       return null;
    }
}
