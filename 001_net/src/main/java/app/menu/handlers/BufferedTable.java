/*
 * A JTable that can hand out an offscreen image of its own rendering and reuses that image until
 * the table paints again. Each normal paint marks the image stale. getCachedImage re-renders only
 * when the image is missing or stale, so callers get a snapshot that matches the latest on-screen
 * paint.
 */
package app.menu.handlers;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class BufferedTable extends JTable {
    private static final long serialVersionUID = 4964437478384138538L;

    private boolean imageStale = true;
    private Image cachedImage;

    public BufferedTable() {
        super();
    }

    public BufferedTable(int numRows, int numColumns) {
        super(numRows, numColumns);
    }

    public BufferedTable(TableModel dm) {
        super(dm);
    }

    public BufferedTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    public BufferedTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
    }

    public BufferedTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
    }

    public BufferedTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        imageStale = true;
    }

    public Image getCachedImage() {
        if (cachedImage == null || imageStale) {
            renderToImage();
        }
        return cachedImage;
    }

    public void renderToImage() {
        // The image takes the table's current size. Component.createImage returns null while the
        // component is not displayable, so a displayable table is a precondition here.
        cachedImage = this.createImage(this.getSize().width, this.getSize().height);
        Graphics g = cachedImage.getGraphics();
        g.setClip(0, 0, this.getSize().width, this.getSize().height);

        super.paint(g);
        g.dispose();

        // The flag is cleared only after rendering, so getCachedImage serves this image until the
        // next paint call.
        imageStale = false;
    }

    public void clearCachedImage() {
        // Only the image is dropped and the stale flag is left as it is; the next getCachedImage
        // call re-renders because the image is null.
        cachedImage = null;
    }

}
