/*
 * Decides whether paste is possible for a diagram and keeps paste menu state in step with the
 * clipboard. The constructor registers a flavor listener that reports entity content through
 * onUpdate. onUpdate disables paste items in the current editor when its diagram is read-only, and
 * otherwise defers to ActionModel. canPaste checks held content first, then inspects the system
 * clipboard by flavor; text and mode hold caller-set values that clear resets.
 */
package net.dalvavo.jmodel;

import app.EntityTransferable;
import app.ui.GlobalState;
import app.menu.handlers.Messages;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.common.ecore.ModelUtil;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.model.ActionModel;
import net.dalvavo.jomt.jutil.XmiFlavorHolder;
import net.dalvavo.jomt.jview.DiagramActionManager;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.matrix.UMatrixDiagram;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Part of this class defines whether "Paste" menu should be enabled or not.
 */
public class PasteController extends ActionModel {

    private String text = null;
    /**
     * Holds MODE_CUT or MODE_COPY as set by callers; the int default 0 equals MODE_CUT.
     */
    private int mode;
    
    public static final int MODE_CUT = 0;
    public static final int MODE_COPY = 1;
    
    private static final Logger logger = LoggerFactory.getLogger(PasteController.class);
    
    public PasteController() {
    	if (clipboard != null){
    		clipboard.addFlavorListener(e -> {
    			try{
    				// isDataFlavorAvailable throws IllegalStateException while the clipboard is
    				// unavailable; that case is logged and the update skipped.
    				boolean isEntity = ((Clipboard)e.getSource()).isDataFlavorAvailable(EntityTransferable.ENTITY_FLAVOR);
            		// The old value is always the negation of the new one, so each call is
            		// reported as a change.
            		onUpdate("isEntity", !isEntity, isEntity);
    			}catch (IllegalStateException ex){
    				logger.info(ex.getMessage());
    			}
        	});
    	}
    }
    
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public int getMode() {
        return mode;
    }
    
    public boolean canPaste(UMLDiagram diagram){
        if(diagram == null){
            return false;
        }
        // When isEmpty reports false, pasting is allowed without looking at the system clipboard
        // or at whether the diagram is editable.
        if (!isEmpty()) {
            return true;
        }
        Transferable trans = null;
        try {
            // Any failure reading the clipboard leaves trans null, which makes the method return
            // false.
            trans = clipboard.getContents(null);
        } catch (Throwable e) {
            //Nothing to do here.
        }
        // Flavors are tested in a fixed priority: entity, XMI, plain string, image, then file
        // list; the first supported one decides the result.
        if (trans != null) {
            if (trans.isDataFlavorSupported(EntityTransferable.ENTITY_FLAVOR)) {
                return diagram.isEditable();
            } else if (trans.isDataFlavorSupported(XmiFlavorHolder.xmiFlavor)) {
                String xmi = "";
                try {
                    xmi = (String) trans.getTransferData(XmiFlavorHolder.xmiFlavor);
                } catch (UnsupportedFlavorException e) {
                    logger.error("error has occurred.", e);
                } catch (IOException e) {
                    logger.error("error has occurred.", e);
                }
                // Matrix diagrams and types flagged by DiagramTypes reject XMI regardless of
                // editability.
                if ((diagram instanceof UMatrixDiagram) || DiagramTypes.isXmiPasteUnsupported(diagram)) {
                    return false;
                }
                return diagram.isEditable();
            } else if (trans.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String str = "";
                try {
                    str = (String) trans.getTransferData(DataFlavor.stringFlavor);
                } catch (UnsupportedFlavorException e) {
                    logger.error("error has occurred.", e);
                } catch (IOException e) {
                    logger.error("error has occurred.", e);
                }
                // A matrix diagram accepts text holding a C, R, U or D in either case even when
                // not editable; for example "cr" passes, while "xyz" falls through to the
                // editability check.
                if (diagram instanceof UMatrixDiagram) {
                    if (containsCrud(str)) {
                        return true;
                    }
                }
                return diagram.isEditable();
            } else if (trans.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                // Images are accepted for any non-null diagram, editable or not.
                return true;
            } else if (trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                try {
                    List<File> files = (List<File>) trans.getTransferData(DataFlavor.javaFileListFlavor);
                    for (File f : files) {
                        String path = f.getAbsolutePath().toLowerCase();
                        // Extensions are matched on the lowercased absolute path without a dot, so
                        // "Photo.PNG" matches; the first image file found is enough, and read
                        // errors fall through to false.
                        if(path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("gif") || path.endsWith("png")){
                            return true;
                        }
                    }
                } catch (UnsupportedFlavorException e) {
                } catch (IOException e) {
                }
            }
        }
        return false;
    }
    
    /**
     * Scans one character at a time, case-insensitively, returning true at the first C, R, U or D;
     * an empty string also returns true.
     */
    private boolean containsCrud(String s) {
        if (s.equals("")) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            String c = s.substring(i, i + 1);
            if (c.equalsIgnoreCase("C") || c.equalsIgnoreCase("R")
                    || c.equalsIgnoreCase("U") || c.equalsIgnoreCase("D")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUpdate(String propName, boolean oldValue, boolean newValue) {
        // A read-only diagram in the current editor overrides the normal update: its paste items
        // are disabled and the superclass update is skipped.
        DiagramEditor activeEditor = GlobalState.diagramPanel.getCurrentEditor();
        if (activeEditor != null) {
            Diagram activeDiagram = activeEditor.getDiagram();
            if (activeDiagram != null && ModelUtil.isReadOnly(activeDiagram)) {
                disablePasteMenuItems(activeEditor);
                return ;
            }
        }
        super.onUpdate(propName, oldValue, newValue);
    }

    private void disablePasteMenuItems(DiagramEditor editor) {
        DiagramActionManager action = editor.getListenerFactory();
        // Iterates over a new list built from the action array; only PopupMenuItem entries are
        // examined.
        List<?> list = new ArrayList<Object>(Arrays.asList(action.getActions()));
        for (Object tmpObj : list) {
            if (!(tmpObj instanceof PopupMenuItem)) {
                continue;
            }
            PopupMenuItem item = (PopupMenuItem) tmpObj;
            String strCaption = item.getCaption();
            List<Object> listTmp = new ArrayList<Object>();
            // Captions are compared against localized text, so matching follows the active message
            // bundle.
            listTmp.add(localize("diagramview.popupmenu.paste.action"));
            listTmp.add(localize("diagramview.popupmenu.paste_style.action"));
            listTmp.add(localize("diagramview.popupmenu.add_hidden_dgm.action"));
            listTmp.add(localize("diagramview.popupmenu.add_hidden_er_dgm.action"));
            if (listTmp.contains(strCaption)) {
                item.setEnabled(false);
            }
        }
    }

    /**
     * A missing key or bundle yields an empty string instead of an exception.
     */
    private String localize(String key) {
        try {
            return Messages.getBundle().getString(key);
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public void clear(){
        super.clear();
        this.text = null;
        // Resets to 0, which equals MODE_CUT.
        this.mode = 0;
    }
}
