package net.dalvavo.jomt.jview.swing;

import ui.SwingContainer;
import ui.SwingFrame;

import java.awt.Component;

import javax.swing.JFrame;

import net.dalvavo.golf.widget.ContainerWidget;
import net.dalvavo.golf.widget.OwnerWidget;
import net.dalvavo.golf.widget.WindowWidget;

/**
 * The main window as a frame window: its frame is the one the main window's Swing side made,
 * which dialogs take as their owner.
 */
public class MainFrameWindow extends FrameWindow implements WindowWidget {

    private final JFrame mainFrame;

    public MainFrameWindow(JFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    @Override
    public Component getComponent() {
        return mainFrame;
    }

    @Override
    public void setTitle(String title) {
        mainFrame.setTitle(title);
    }

    @Override
    public void dispose() {
        mainFrame.dispose();
    }

    @Override
    public ContainerWidget getPanel() {
        return new SwingContainer(mainFrame.getContentPane());
    }

    @Override
    public void pack() {
        mainFrame.pack();
    }

    @Override
    public OwnerWidget getDescriptor() {
        return new SwingFrame(mainFrame);
    }
}
