package support;

import java.awt.Component;

import javax.swing.JInternalFrame;

import net.dalvavo.golf.widget.FrameWidget;

/**
 * A frame widget backed by an internal frame of the desktop.
 */
public class InternalFrameWidget implements FrameWidget {

    private final JInternalFrame frame;

    public InternalFrameWidget(JInternalFrame frame) {
        this.frame = frame;
    }

    @Override
    public Component getComponent() {
        return frame;
    }

    @Override
    public void setTitle(String title) {
        frame.setTitle(title);
    }
}
