package net.dalvavo.jomt.jview;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;

import net.dalvavo.golf.widget.GraphicsContext;

/**
 * The print settings of the current print job, shared by the print dialogs and the printers. The
 * header and footer hold three slots each (left, centre, right) whose text may name the tokens
 * &lt;Diagram&gt;, &lt;Date&gt;, &lt;Page&gt;, &lt;Pages&gt; and &lt;Logo&gt; after an ampersand.
 */
public final class PrintSettings {

    private static final double HEADER_HEIGHT = 15;

    private static final double FOOTER_HEIGHT = 15;

    private static String title = "";

    private static String subtitle = "";

    private static String[] header = { "", "", "" };

    private static String[] footer = { "", "", "" };

    private static boolean borderVisible;

    private static boolean centerOnPage;

    private static boolean logoVisible;

    private static boolean gridVisible;

    private static boolean gridLines;

    private static Icon icon;

    /** 0 prints one page, 1 prints at the zoom, 2 fits the horizontal by vertical page grid. */
    private static int scalingMode;

    private static int printMode;

    private static int outputType;

    private static double zoom = 1.0;

    private static int horizontalPages = 1;

    private static int verticalPages = 1;

    private static int currentPage = 1;

    private static int displayedPage = 1;

    private static int totalPages = 1;

    private static int pageRows = 1;

    private static int pageCount = 1;

    private static int count = 1;

    private static int startPage = 1;

    private static int endPage = 1;

    private PrintSettings() {
    }

    public static void setTitle(String value) {
        title = value != null ? value : "";
    }

    public static void setSubtitle(String value) {
        subtitle = value != null ? value : "";
    }

    public static void setHeader(String[] value) {
        header = value;
    }

    public static void setFooter(String[] value) {
        footer = value;
    }

    public static boolean isBorderVisible() {
        return borderVisible;
    }

    public static void setFrame(boolean value) {
        borderVisible = value;
    }

    public static boolean isCenterOnPage() {
        return centerOnPage;
    }

    public static void setCenterOnPage(boolean value) {
        centerOnPage = value;
    }

    public static void setCentre(boolean value) {
        centerOnPage = value;
    }

    public static void setLogoVisible(boolean value) {
        logoVisible = value;
    }

    public static void setIcon(Icon value) {
        icon = value;
    }

    public static void setGridVisible(boolean value) {
        gridVisible = value;
    }

    public static void setGridLines(boolean value) {
        gridLines = value;
    }

    /**
     * Node components are printed when the grid is shown or grid lines are printed.
     */
    public static boolean isNodeComponentPrinted() {
        return gridVisible || gridLines;
    }

    public static int getScalingMode() {
        return scalingMode;
    }

    public static void setDiagramMulti(int value) {
        scalingMode = value;
    }

    public static int getPrintMode() {
        return printMode;
    }

    public static void setPrintMode(int value) {
        printMode = value;
    }

    public static int getOutputType() {
        return outputType;
    }

    public static void setOutputType(int value) {
        outputType = value;
    }

    /**
     * The scale the diagram's pages print at: the scale setting, until a printer gives the scale
     * it prints the pages it counted at (setPrintScale).
     */
    public static double getZoom() {
        return zoom;
    }

    public static void setScale(double value) {
        zoom = value;
    }

    public static void setPrintScale(double value) {
        zoom = value;
    }

    /**
     * The pages across: the setting, until a printer gives the columns of the pages it counted
     * (setPageColumns).
     */
    public static int getHorizontalPages() {
        return horizontalPages;
    }

    public static void setMultiPageX(int value) {
        horizontalPages = value;
    }

    public static int getVerticalPages() {
        return verticalPages;
    }

    public static void setMultiPageY(int value) {
        verticalPages = value;
    }

    public static void setCurrentPage(int value) {
        currentPage = value;
    }

    public static void setDisplayedPage(int value) {
        displayedPage = value;
    }

    public static void setTotalPages(int value) {
        totalPages = value;
    }

    public static void setPageColumns(int value) {
        horizontalPages = value;
    }

    public static void setPageRows(int value) {
        pageRows = value;
    }

    public static void setPageCount(int value) {
        pageCount = value;
    }

    public static void setCount(int value) {
        count = value;
    }

    public static void setStartPage(int value) {
        startPage = value;
    }

    public static void setEndPage(int value) {
        endPage = value;
    }

    public static double getHeaderHeight() {
        return HEADER_HEIGHT;
    }

    public static double getFooterHeight() {
        return FOOTER_HEIGHT;
    }

    /**
     * Draws the three header slots on the line at headerY, between headerX and the right edge of
     * the page.
     */
    public static void drawHeader(GraphicsContext context, double originX, double pageW, Font font, double headerX,
            double headerY) {
        double right = originX + pageW - (headerX - originX);
        drawSlots(context.getGraphics(), header, font, headerX, right, headerY);
    }

    /**
     * Draws the three footer slots in the band of footerHeight at the bottom of the page.
     */
    public static void drawFooter(GraphicsContext context, double originX, double originY, double pageW,
            double pageH, Font font, double footerHeight) {
        double padding = 5;
        double baseline = originY + pageH - footerHeight / 2 + font.getSize2D() / 2;
        drawSlots(context.getGraphics(), footer, font, originX + padding, originX + pageW - padding, baseline);
    }

    private static void drawSlots(Graphics g, String[] slots, Font font, double left, double right,
            double baseline) {
        if(slots == null) {
            return;
        }
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics(font);
        for(int i = 0; i < slots.length && i < 3; i++) {
            if(slots[i] == null || slots[i].isEmpty()) {
                continue;
            }
            boolean logo = slots[i].contains("&<Logo>");
            String text = expand(slots[i].replace("&<Logo>", "")).trim();
            int logoWidth = logo && logoVisible && icon != null ? icon.getIconWidth() + 2 : 0;
            int width = metrics.stringWidth(text) + logoWidth;
            double x;
            if(i == 0) {
                x = left;
            } else if(i == 1) {
                x = left + (right - left - width) / 2;
            } else {
                x = right - width;
            }
            g.drawString(text, (int) x, (int) baseline);
            if(logoWidth > 0) {
                int logoX = (int) x + metrics.stringWidth(text) + 2;
                int logoY = (int) baseline - icon.getIconHeight();
                icon.paintIcon(null, g, logoX, logoY);
            }
        }
    }

    private static String expand(String text) {
        String name = subtitle.isEmpty() ? title : title + " " + subtitle;
        return text.replace("&<Diagram>", name)
                .replace("&<Date>", new SimpleDateFormat("yyyy/MM/dd").format(new Date()))
                .replace("&<Pages>", String.valueOf(Math.max(totalPages, count)))
                .replace("&<Page>", String.valueOf(displayedPage));
    }
}
