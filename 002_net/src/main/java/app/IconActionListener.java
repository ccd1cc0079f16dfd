package app;

import java.awt.event.ActionListener;

/**
 * The listener of the buttons that pick icons for mind map topics: the icon dialog hands the
 * icons chosen in it to the listener of the button that opened it.
 */
public interface IconActionListener extends ActionListener {
}
