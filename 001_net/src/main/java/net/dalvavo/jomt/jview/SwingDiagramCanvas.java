package net.dalvavo.jomt.jview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import app.menu.handlers.DiagramCanvas;

/**
 * The Swing canvas of a diagram editor. For printing, the canvas is cut into pages of the page
 * format, left to right and then top to bottom.
 */
public class SwingDiagramCanvas extends DiagramCanvas {

    private static final long serialVersionUID = 1L;

    /** One printable per page needed to print what the canvas shows. */
    public List<Printable> getPrintables(PageFormat pf) {
        List<Printable> pages = new ArrayList<Printable>();
        int pageWidth = Math.max(1, (int) pf.getImageableWidth());
        int pageHeight = Math.max(1, (int) pf.getImageableHeight());
        int columns = Math.max(1, (getWidth() + pageWidth - 1) / pageWidth);
        int rows = Math.max(1, (getHeight() + pageHeight - 1) / pageHeight);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                pages.add(new PagePrintable(column * pageWidth, row * pageHeight));
            }
        }
        return pages;
    }

    private class PagePrintable implements Printable {
        private final int x;
        private final int y;

        PagePrintable(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
            if (pageIndex > 0) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics.create();
            try {
                g.translate(pageFormat.getImageableX() - x, pageFormat.getImageableY() - y);
                g.clipRect(x, y, (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight());
                printAll(g);
            } finally {
                g.dispose();
            }
            return PAGE_EXISTS;
        }
    }
}
