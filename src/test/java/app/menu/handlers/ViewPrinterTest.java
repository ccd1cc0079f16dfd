package app.menu.handlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import app.ui.property.AppContext;

import net.dalvavo.jomt.BehindLicence;

import org.junit.jupiter.api.Test;

/** The print job of File &gt; Print and Print Preview, which prints the diagram in front. */
class ViewPrinterTest {

	@Test
	void withNoDiagramInFrontThereIsNothingToPrint() throws Exception {
		BehindLicence.startProgram();
		Object[] tab = new Object[1];
		boolean[] ready = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			tab[0] = AppContext.EDITING.getCurrentTab();
			ready[0] = new ViewPrinter(false).isReady();
		});
		assertNull(tab[0]);
		assertFalse(ready[0]);
	}
}
