/*
 * Shows a modal preview of a print Book as a grid of scaled page images and lets the user print
 * it, reconfigure it, zoom and change the column count. The constructor builds a toolbar, then
 * showPages lays out one PagePreview per page inside a scroll pane. Each PagePreview draws its
 * page once into an off-screen image held by a soft reference and redraws it only when that image
 * is gone. Zoom and column choices are static, so they carry over to the next dialog. Config and
 * page-setup actions ask the PrintManager for a new Book and rebuild the previews, and printing
 * runs on BackgroundRunner through either PrinterJob or a PrintService.
 */
package net.dalvavo.jomt.jview;

import app.menu.handlers.SourceCaster;
import app.menu.handlers.PrintingFlag;
import app.menu.handlers.Messages;
import app.menu.handlers.ScreenScale;
import app.menu.handlers.ColorFormatter;
import app.menu.handlers.MultiPageImage;
import app.menu.handlers.PrintManager;
import app.menu.handlers.DiagramPrintJob;
import app.menu.handlers.MultiDiagramPrintJob;
import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.ref.SoftReference;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import net.dalvavo.jomt.jutil.BackgroundRunner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintPreviewDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = -5645503104768116519L;
    /**
     * Owner frame for the print config dialog opened from the CONFIG action.
     */
    private Frame parentFrame;
    /**
     * Source of the PrinterJob, the request attributes and every rebuilt Book; a
     * MultiDiagramPrintJob instance switches the dialog into project mode.
     */
    private PrintManager printModel;
    /**
     * Book being previewed; it is replaced whenever config or page setup produces a new one, and
     * the preview components are rebuilt from it.
     */
    private Book book;
    private JScrollPane scrollPane;

    /**
     * Static, so the chosen grid width persists across dialog instances; showPages raises values
     * below 1 to 1.
     */
    private static int columnCount = 1;
    /**
     * Static zoom factor shared by computePageSize and every PagePreview's rendering; 0.5 matches
     * the 50% entry selected by default in the zoom combo.
     */
    private static float zoomScale = 0.5f;
    private PrinterJob printerJob;
    /**
     * One preview component per Book page, indexed by page; showPages(false) reuses these, while
     * showPages(true) replaces them.
     */
    private PagePreview[] pagePreviews;

    /**
     * Kept in fields so the background Runnable in printWithService can read them after the method
     * has returned.
     */
    private DocPrintJob docPrintJob;
    private Doc doc;
    private PrintRequestAttributeSet printAttributes;

    // flag of config changed
    private boolean configChanged = false;

    // Switching project-mode / diagram-mode dialog
    private boolean projectMode = false;

    private static final Logger logger = LoggerFactory
            .getLogger(PrintPreviewDialog.class);

    /**
     * Decides project mode before building the buttons, because createConfigButton picks its label
     * from that flag. The scroll pane must exist before showPages, which sets its viewport, and
     * pack runs last so the 800x600 preferred size takes effect.
     */
    public PrintPreviewDialog(Frame parent, PrintManager printModel, Book book) {
        super(parent, true);
        this.printModel = printModel;
        this.book = book;
        this.parentFrame = parent;
        this.printerJob = this.printModel.getPrinterJob();
        if (this.printModel instanceof MultiDiagramPrintJob) {
            projectMode = true;
        }
        Container contentPane = this.getContentPane();
        setTitle(localize("basic.print_preview.dialog.label"));
        JPanel buttonPanel = createButtonPanel();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(buttonPanel, BorderLayout.NORTH);
        scrollPane = new JScrollPane();
        scrollPane.setPreferredSize(new Dimension(800, 600));
        scrollPane.getVerticalScrollBar().setUnitIncrement(40);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(40);

        showPages(true);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        this.pack();
        this.setLocationRelativeTo(parent);
    }

    /**
     * needRecreate rebuilds the preview components at a freshly computed size and is needed after
     * a zoom or Book change. Passing false only re-lays out the existing pagePreviews into a new
     * grid, so it is valid only after at least one earlier call that created them. An empty or
     * null Book returns early and leaves the scroll pane empty.
     */
    private void showPages(boolean needRecreate) {
        logger.trace("iniShowPanel: in");
        if (this.book == null || this.book.getNumberOfPages() == 0) {
            return;
        }
        if (columnCount < 1) {
            columnCount = 1;
        }
        int numberOfPages = this.book.getNumberOfPages();
        // Zero rows lets GridLayout derive the row count from columnCount; for example, 5 pages in
        // 2 columns give 3 rows with 10-pixel gaps.
        final JPanel panel = new JPanel(new GridLayout(0,columnCount, 10, 10));

        if(needRecreate) {
            Dimension dims = computePageSize();
            createPages(numberOfPages, dims);
        }


        for (int i = 0; i < pagePreviews.length; i++) {
            JPanel pp = new JPanel(new BorderLayout());
            pp.add(pagePreviews[i], BorderLayout.CENTER);
            JLabel label = new JLabel("Page " + (i + 1) + " of "
                                      + numberOfPages);

            label.setHorizontalAlignment(SwingConstants.CENTER);
            pp.add(label, BorderLayout.SOUTH);

            panel.add(pp);
        }
        // The grid is wrapped in a plain JPanel, whose default FlowLayout keeps it at its
        // preferred size instead of stretching it to the viewport, so each page stays at its
        // computed dimensions.
        JPanel rootPanel = new JPanel();
        rootPanel.add(panel);
        scrollPane.setViewportView(rootPanel);
        scrollPane.setViewport(scrollPane.getViewport());
        repaint();
        logger.trace("iniShowPanel: out");
    }

    /**
     * Every preview gets the same fixed min, max and preferred size, so mixed page formats line up
     * in equal grid cells.
     */
    private void createPages(int numberOfPages, Dimension dims) {
        pagePreviews = new PagePreview[numberOfPages];
        for (int i = 0; i < numberOfPages; i++) {
            PagePreview page = new PagePreview(this.book, i);
            page.setMaximumSize(dims);
            page.setMinimumSize(dims);
            page.setPreferredSize(dims);
            pagePreviews[i] = page;
        }
    }

    /**
     * Takes the largest width and the largest height over all pages, which may come from different
     * pages, and scales them by zoomScale. For example, an A4 portrait page of 595x842 points at
     * 0.5 gives 297x421 pixels, truncated by the int cast.
     */
    private Dimension computePageSize() {
        double h = 0.0;
        double w = 0.0;
        for (int i = 0; i < book.getNumberOfPages(); i++) {
            h = Math.max(h, book.getPageFormat(i).getHeight());
            w = Math.max(w, book.getPageFormat(i).getWidth());
        }
        w *= zoomScale;
        h *= zoomScale;

        return new Dimension((int) w, (int) h);
    }

    private JPanel createButtonPanel() {
        logger.trace("createButtonPanel: in");
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel.add(createPrintButton());
        panel.add(createZoomCombo());
        panel.add(new JLabel(localize("basic.print_preview.column.label")));
        panel.add(createColumnCombo());

        // The Close and Config buttons swap places according to the platform ordering reported by
        // MessageResources.
        if (MessageResources.isReverseButtonOrder()) {
            panel.add(createCloseButton());
            panel.add(createConfigButton());
        } else {
            panel.add(createConfigButton());
            panel.add(createCloseButton());
        }

        logger.trace("createButtonPanel: out");
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        // Diagram or project mode must be set on PrintConfigDialog before createDialog, because
        // the dialog is built for that mode.
        if (cmd.equals("CONFIG")) {
            if(projectMode) {
                PrintConfigDialog.setDiagramMode(false);
            } else {
                PrintConfigDialog.setDiagramMode(true);
            }
            PrintConfigDialog pcd = PrintConfigDialog.createDialog(parentFrame);
            pcd.setVisible(true);
            // Any result other than OK_RESULT means the config dialog was not confirmed.
            if (pcd.getResult() != PrintConfigDialog.OK_RESULT) {
                return;
            }

            // In diagram mode an unchanged config needs no rebuild; in project mode the Book is
            // rebuilt even when nothing changed, after optionally pushing the style to all
            // diagrams.
            if ( (!projectMode) && (!pcd.isChanged()) ) {
                // do nothing
                return;
            } else {
                // update docs Style
                configChanged = true;
                if(projectMode) {
                    // Apply print config to all diagrams
                    int result = ErrorReporter.showConfirm("app",
                            "print_preview_multi_config.message");
                    // A result of 0 from the confirm prompt is taken as the user agreeing to apply
                    // the style to every diagram.
                    if (result == 0) {
                        pcd.applyStyleToDiagrams(((DiagramPrintJob)printModel).getDiagrams());
                    }
                }
                // A null Book keeps the current preview unchanged, although configChanged has
                // already been set.
                Book newBook = printModel.buildBook(true);
                if (newBook != null) {
                    book = newBook;
                    showPages(true);
                }
            }
        } else if (cmd.equals("PAGE")) {
            PageFormat f = book.getPageFormat(0);
            // PrinterJob.pageDialog returns the very same object when the user cancels, so the
            // identity test detects a real change.
            PageFormat modified = printerJob.pageDialog(f);
            if (f != modified) {
                printModel.setPageFormat(modified);
                book = printModel.buildBook(true);
                showPages(true);
            }

        } else if (cmd.equals("CLOSE")) {
            dispose();
        } else if (cmd.equals("PRINT")) {
            // Output type 0 selects the PrinterJob dialog path; any other value goes through the
            // javax.print service dialog.
            if(PrintSettings.getOutputType() == 0) {
                printDirect();
            } else {
                printWithService();
            }
        }
    }

    /**
     * Finds services that accept a Pageable, asks PrintManager for request attributes, limits them
     * to the full page range, and lets the user pick a service. The chosen attributes are then fed
     * back into PrintManager before a SimpleDoc wrapping the Book is sent on a background thread.
     * An empty service list shows a message, and null attributes or a cancelled dialog end the
     * method silently.
     */
    private void printWithService() {
        DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        PrintService[] vpss = lookupServices(flavor);

        if (vpss.length <= 0) {
            ErrorReporter.showMessage("app",
                    "printer_not_available.message");
            return;
        }

        this.printAttributes = printModel.createRequestAttributes();
        if(this.printAttributes == null) {
            // invalid print attributes.
            return;
        }
        // page range.
        PageRanges pageRanges = new PageRanges(1, this.book.getNumberOfPages());
        this.printAttributes.add(pageRanges);

        PrintService selectedPrintService = ServiceUI.printDialog(null,
                100, 100, vpss, PrintServiceLookup.lookupDefaultPrintService(), null, this.printAttributes);
        if (selectedPrintService == null) {
            return;
        }
        // The user may have changed paper or orientation in the dialog, so the page format is
        // updated from the edited attributes before printing.
        printModel.setPageFormatFromAttributes(this.printAttributes);
        this.printerJob.setPageable(this.book);
        this.doc = new SimpleDoc(this.book, flavor, null);
        this.docPrintJob = selectedPrintService.createPrintJob();
        BackgroundRunner.execute(new Runnable() {
            public void run ()
            {
                try
                {
                    // beginTask and endTask bracket the job so the application can track that work
                    // is running; the finally block guarantees endTask even after a print failure.
                    AppContext.instance.beginTask();
                    docPrintJob.print(doc, printAttributes);
                }
                catch (Exception e)
                {
                    ErrorReporter.showMessage("app", "tell_printer_err.message");
                    ErrorReporter.logError(e);
                }
                finally
                {
                    AppContext.instance.endTask();
                }
            }
        });
    }

    /**
     * Protected so a subclass can replace the platform service lookup.
     */
    protected PrintService[] lookupServices(DocFlavor flavor) {
        return PrintServiceLookup.lookupPrintServices(flavor, null);
    }

    /**
     * Shows the native print dialog, and only if the user confirms runs the print job on a
     * background thread. PrintingFlag.printing is raised only while ColorFormatter is enabled, but
     * it is always cleared in finally, so it never stays set after the job ends.
     */
    private void printDirect() {
        logger.trace("print: in");
        this.printerJob.setPageable(book);
        if (this.printerJob.printDialog()) {
            BackgroundRunner.execute(new Runnable() {
                public void run() {
                    if (ColorFormatter.isEnabled()) {
                        PrintingFlag.printing = true;
                    }
                    try {
                        AppContext.instance.beginTask();
                        printerJob.print();
                    } catch (Exception pe) {
                        ErrorReporter.showMessage("app",
                                "tell_printer_err.message");
                    } finally {
                        PrintingFlag.printing = false;
                        AppContext.instance.endTask();
                    }
                }
            });
        }
        logger.trace("print: out");
    }

    private JButton createConfigButton() {
        JButton button = new JButton(
                localize("basic.print_preview.diagram_config.label"));
        button.setActionCommand("CONFIG");
        button.addActionListener(this);
        if (projectMode) {
            button.setText(localize("basic.print_preview.project_config.label"));
        }
        return button;
    }

    private JButton createCloseButton() {
        JButton button = new JButton(
                localize("basic.print_preview.close.label"));
        button.setActionCommand("CLOSE");
        button.addActionListener(this);
        return button;
    }

    private JButton createPrintButton() {
        JButton button = new JButton(
                localize("basic.print_preview.print.label"));
        button.setActionCommand("PRINT");
        button.addActionListener(this);
        return button;
    }

    /**
     * Offers 1 to 8 columns; each entry carries a trailing space, so the current selection is
     * looked up as columnCount plus a space, and parsing takes the first character only.
     */
    private JComboBox<String> createColumnCombo() {
        JComboBox<String> combo = new JComboBox<>();
        combo.addItem("1 ");
        combo.addItem("2 ");
        combo.addItem("3 ");
        combo.addItem("4 ");
        combo.addItem("5 ");
        combo.addItem("6 ");
        combo.addItem("7 ");
        combo.addItem("8 ");
        combo.setSelectedItem(String.valueOf(columnCount) + " ");
        combo.addItemListener(new ItemListener() {
            // A selection change fires twice: once for the deselected old item and once for the
            // newly selected one. Only the first differs from the current selection, so the grid
            // is re-laid out once per change without recreating the previews.
            public void itemStateChanged(ItemEvent event) {
                JComboBox<String> source = SourceCaster.cast(event.getSource());

                String scale = String.class.cast(source.getSelectedItem());
                Object prev = event.getItem();
                if (!scale.equals(prev)) {
                    columnCount = Integer.parseInt(scale.substring(0, 1));
                    showPages(false);
                }
            }
        });

        // Widens the combo by 10 pixels past its computed preferred size.
        final int width = 10;
        Dimension dims = combo.getPreferredSize();
        dims.width = dims.width + width;
        combo.setPreferredSize(dims);
        return combo;
    }

    private JComboBox<ZoomItem> createZoomCombo() {
        JComboBox<ZoomItem> combo = new JComboBox<>();
        ZoomItem scale50= new ZoomItem(50);

        combo.addItem(new ZoomItem(10));
        combo.addItem(new ZoomItem(25));
        combo.addItem(scale50);
        combo.addItem(new ZoomItem(75));
        combo.addItem(new ZoomItem(100));
        combo.addItem(new ZoomItem(150));
        combo.addItem(new ZoomItem(200));
        combo.addItem(new ZoomItem(500));

        final int width = 10;
        Dimension dims = combo.getPreferredSize();
        dims.width = dims.width + width;
        combo.setPreferredSize(dims);

        // Preselects the entry whose scale equals the shared zoomScale; if none matches, the combo
        // keeps its first item shown while zoomScale stays unchanged.
        for (int i = 0; i < combo.getItemCount(); i++) {
            ZoomItem item = combo.getItemAt(i);
            if (item.getScale() == zoomScale) {
                combo.setSelectedItem(item);
                break;
            }
        }

        combo.addItemListener(new ItemListener() {
            // Fires once for the deselected and once for the selected item; only the deselect
            // event has differing scales. A zoom change needs showPages(true), because the preview
            // sizes depend on zoomScale.
            public void itemStateChanged(ItemEvent event) {
                JComboBox<ZoomItem> source = SourceCaster.cast(event.getSource());

                ZoomItem scale = ZoomItem.class.cast(source.getSelectedItem());
                ZoomItem prev = ZoomItem.class.cast(event.getItem());
                if (scale.getScale() != prev.getScale()) {
                    zoomScale = scale.getScale();
                    showPages(true);
                }
            }
        });

        return combo;
    }


    /**
     * A zoom combo entry: it stores a whole percentage, shows it as text such as "75%", and gives
     * the scale as a fraction, so 75 becomes 0.75.
     */
    class ZoomItem{
        private int percent;
        public ZoomItem(int percent) {
            this.percent = percent;
        }
        public float getScale() {
            return percent/100.0F;
        }
        public String toString() {
            return percent + "%";
        }
    }

    /**
     * Falls back to the key itself when no text is found, so a missing resource still shows a
     * readable label.
     */
    protected String localize(String key) {
        String ret = Messages.instance.getText(key);
        if (ret == null) {
            return key;
        }

        return ret;
    }

    /**
     * Return true when style changed..
     */
    public boolean isConfigChanged() {
        return this.configChanged;
    }

    /**
     * Escape closes the dialog the same way the Close button does.
     */
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    /**
     * Draws one Book page into an off-screen image sized to this component and paints that image.
     * The image sits behind a SoftReference, so memory pressure can drop it and the next paint
     * simply renders it again.
     */
    class PagePreview extends JLabel{

        private static final long serialVersionUID = 7732876472142312211L;
        private int pageIndex = 0;
        private Book book;
        private SoftReference<Image> cachedImage;

        public PagePreview(Book book, int pageIndex) {

            this.book = book;
            this.pageIndex = pageIndex;
            this.setOpaque(false);
        }

        /**
         * Renders lazily on first paint or after the cached image has been reclaimed or cleared;
         * the null check covers an image dropped right after rendering.
         */
        public void paint(Graphics graphics) {
            logger.trace("paint: in");
            Graphics2D g2d = (Graphics2D) graphics;
            if (cachedImage == null || cachedImage.get() == null) {
                renderImage();
            }
            Image image = cachedImage.get();
            if (image != null) {
                g2d.drawImage(image, 0, 0, this);
            }
            logger.trace("paint: out");
        }

        /**
         * Renders at device resolution: the component size is multiplied by the screen scale, and
         * the graphics are scaled by zoom times that factor so page coordinates in points land
         * correctly. For example, a 297x421 preview at screen scale 2.0 gives a 594x842 buffer
         * drawn with a 1.0 transform. At any scale other than 1.0 the buffer is wrapped in a
         * MultiPageImage carrying the component's logical size.
         */
        public void renderImage() {
            logger.trace("setupImage: in");
            int width = getSize().width;
            int height = getSize().height;
            double scaleFactor = ScreenScale.getScale();
            width = (int)Math.ceil(width * scaleFactor);
            height = (int)Math.ceil(height * scaleFactor);

            Image image = this.createImage(width, height);
            Graphics2D g2d = (Graphics2D)image.getGraphics();
            g2d.setClip(0, 0, width, height);
            g2d.scale(zoomScale * scaleFactor, zoomScale * scaleFactor);
            PageFormat format = this.book.getPageFormat(this.pageIndex);
            paintBackground(g2d, format);
            printPage(g2d, format);
            g2d.dispose();

            Image newImage;
            // Only an exact 1.0 uses the buffer directly.
            if(scaleFactor == 1.0) {
                newImage = image;
            } else {
                newImage = new MultiPageImage(getSize().width,
                        getSize().height, new Image[]{image});
            }

            this.cachedImage = new SoftReference<Image>(newImage);
            logger.trace("setupImage: out");
        }

        private void printPage(Graphics2D g2d, PageFormat format) {
            logger.trace("paintPrintingImage: in");
            // Errors from the page's Printable are logged and the preview is left with only the
            // background drawn.
            Printable page = book.getPrintable(pageIndex);
            int savedOutputType = PrintSettings.getOutputType();
            try {
                // Sets the shared output type to 0 while drawing a preview page. actionPerformed
                // tests this same value to pick direct printing, so the previous value is put
                // back once the page is drawn.
                PrintSettings.setOutputType(0);
                page.print(g2d, format, pageIndex);
            } catch (PrinterException pe) {
                logger.error("error has occurred.", pe);
            } finally {
                PrintSettings.setOutputType(savedOutputType);
            }
            logger.trace("paintPrintingImage: out");
        }

        /**
         * Paints a white page with a black outline in page coordinates, so the already scaled
         * transform sizes it to the zoomed page, and the page content is drawn over it.
         */
        private void paintBackground(Graphics2D g2d, PageFormat format) {
            logger.trace("paintBackground: in");
            Rectangle2D.Double pageRect = new Rectangle2D.Double(0, 0, format
                                                                    .getWidth(), format.getHeight());
            // paint background
            g2d.setPaint(Color.WHITE);
            g2d.fill(pageRect);

            // paint boundary of page
            g2d.setPaint(Color.BLACK);
            g2d.draw(pageRect);
            logger.trace("paintBackground: out");
        }

        /**
         * Dropping the reference makes the next paint call render the page again.
         */
        public void clearCache() {
            this.cachedImage = null;
        }
    }

}
