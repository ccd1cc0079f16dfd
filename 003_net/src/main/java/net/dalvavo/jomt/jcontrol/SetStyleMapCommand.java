/*
 * Command that merges a map of style entries into the style map of a model implementing
 * IStyleMapOwner.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.golf.model.IStyleMapOwner;

import org.eclipse.emf.ecore.EObject;

public class SetStyleMapCommand extends Command2
{
    private EObject model;
    private Object styles;
    
    public SetStyleMapCommand(EObject model, Object styles)
    {
        this.model = model;
        this.styles = styles;
    }
    
    public void execute()
    {
        // Only entries whose value differs are written.
        IStyleMapOwner smo = (IStyleMapOwner) model;
        // styles must be a HashMap of String keys to non-null String values, or the casts or the
        // equals call throw.
        Map smMap = smo.getStyleMap();
        Map hm = (HashMap) styles;
        for (Iterator it = hm.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String exist = (String) smMap.get(entry.getKey());
            // With existing {fill=red} and styles {fill=red, line=blue}, only line is put; keys
            // absent from styles stay untouched.
            if (!((String) entry.getValue()).equals(exist)) {
                smMap.put((String) entry.getKey(), 
                          (String) entry.getValue());
            }
        }
    }
}
