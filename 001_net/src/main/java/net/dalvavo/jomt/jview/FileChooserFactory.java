/*
 * Builds Swing file and directory choosers that fall back to the Metal chooser UI when installing
 * the Windows chooser UI throws a NullPointerException. A directory chooser is the same chooser
 * switched to directories-only mode.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.BaseFileChooser;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class FileChooserFactory {

    public static JFileChooser createFileChooser(String currentDir_) {
        class SafetyJFileChooser extends BaseFileChooser {

            protected SafetyJFileChooser(String currentDir_) {
                super(currentDir_);
            }

            private static final long serialVersionUID = 6281483883582248184L;

            @Override
            protected void setUI(ComponentUI newUI) {
                try {
                    super.setUI(newUI);
                } catch (NullPointerException ex) {

                    // Only the Windows chooser UI is recovered from. A NullPointerException raised
                    // while installing any other UI is rethrown unchanged.
                    if (!newUI.getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsFileChooserUI")) {
                        throw ex;
                    }
                    // Uninstalling the half-installed UI may throw again. In that case the ui
                    // field is cleared directly, so the Metal UI is installed from an empty state.
                    try {
                        super.setUI(null);
                    } catch (NullPointerException ex2) {
                        ui = null;
                    }
                    super.setUI(new MetalFileChooserUI(this));
                }
            }
        }

        return new SafetyJFileChooser(currentDir_);
    }

    /**
     * A chooser like createFileChooser's that picks directories only.
     */
    public static JFileChooser createDirectoryChooser(String currentDir_) {
        JFileChooser chooser = createFileChooser(currentDir_);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }
}
