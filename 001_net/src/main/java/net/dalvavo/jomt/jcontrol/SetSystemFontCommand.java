/*
 * Lets the user pick the application-wide system font rather than a font for diagram elements.
 * execute first shows the font dialog if no font is set yet, then records the current system font.
 * The chosen font is written through FontUtil.setSystemFont only when it differs from that font.
 * initElements does nothing and getFirstElement returns null, so no diagram element is involved.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.FontDialog;
import app.menu.handlers.FontSettings;
import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;

import java.util.HashMap;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.jomt.jutil.FontInfo;
import net.dalvavo.jomt.jutil.FontUtil;

import org.eclipse.emf.ecore.EObject;

public class SetSystemFontCommand extends SetFontCommand {

    protected Map<DiagramElement, FontInfo> elementFonts = new HashMap<>();

    @Override
    protected void initElements() {
        // do nothing
    }

    @Override
    public void execute() {
        applyFontToElement();
        // currentFont is read after the dialog closes, so applyFontToElements compares the choice
        // against the system font as it is at that moment.
        this.currentFont = FontUtil.getSystemFont();
        applyFontToElements();
    }

    @Override
    protected EObject getFirstElement() {
        return null;
    }

    @Override
    protected int getDefaultDpi() {
        return 18;
    }

    @Override
    protected void applyFontToElements() {
        // A null font means the dialog was cancelled or closed, so the system font is left as it
        // is.
        if (this.font == null) {
            return;
        }
        // Choosing the font already in use writes nothing.
        if (!this.font.equals(this.currentFont)) {
            FontUtil.setSystemFont(font);
        }
    }

    @Override
    protected FontInfo getCurrentFont() {
        return FontUtil.getSystemFont();
    }

    @Override
    protected String getDefaultElementMessage() {
        return MessageResources.getInstance().getString("ui.font.default.project");
    }

    @Override
    protected void applyFontToElement() {
        // A font that is already set skips the dialog, and execute goes straight to applying it.
        if (this.font != null) {
            return;
        }
        // The dialog is initialised against the editor's component holder before it is created.
        FontDialog.initialize(AppContext.EDITING.getEditorContext().getComponentHolder());
        FontDialog dlg = FontDialog.create();
        dlg.setEffectsVisible(false);
        dlg.setSampleVisible(false);

        // The settings start from the default font with every auto flag off: configureFontSettings
        // fills in the name, style and size, then setFontInfo loads the default font as a whole.
        FontSettings fs = dlg.getSettings();
        fs.setDefaultMessage(getDefaultElementMessage());
        dlg.setSizeIndex(6, getDefaultDpi());
        configureFontSettings(fs);
        fs.setFontInfo(FontUtil.getDefaultFont());

        if (this.font == null) {
            int result = dlg
                    .showMessage(JcontrolMessages.set_font_command_tell_font_size_error_message);

            // Cancel or close returns with font still null, which applyFontToElements treats as no
            // change.
            if (result == dlg.getResultCancel() || result == dlg.getResultClosed()) {
                return;
            }

            font = FontUtil.fromDialog(dlg);
            // The auto flags are read from the settings only after the user confirms, so they
            // record what was left on auto in the dialog.
            fontNameAuto = fs.isNameAuto();
            fontStyleAuto = fs.isStyleAuto();
            fontSizeAuto = fs.isSizeAuto();
        }
    }

    /**
     * Copies name, style and size from the default font and turns each auto flag off, so the
     * dialog opens on explicit values.
     */
    private void configureFontSettings(FontSettings fs) {
        FontInfo uiFont = FontInfo.of(FontUtil.getDefaultFont());
        fs.setName(uiFont.getName());
        fs.setNameAuto(false);

        fs.setFontStyle(uiFont.getStyle());
        fs.setStyleAuto(false);

        fs.setFontSize(uiFont.getSize());
        fs.setSizeAuto(false);

    }
}
