package app;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import core.WmfGraphics;

/**
 * Graphics that draw an enhanced Windows metafile (EMF). What is drawn is rendered into a bitmap
 * of the metafile's size, as by {@link WmfGraphics}; {@link #toByteStream()} writes a metafile that
 * shows that bitmap through one stretched device-independent bitmap record.
 */
public class EmfGraphics extends WmfGraphics {

    /** Logical units per inch of the metafile: one unit is one pixel at 96 dpi. */
    private static final int UNITS_PER_INCH = 96;

    private static final int HEADER_SIZE = 88;

    private static final int STRETCH_FIXED_SIZE = 80;

    private static final int EOF_SIZE = 20;

    /**
     * A white metafile of the size of the bounds; text is drawn in the first font of the sequence
     * (names separated by commas) where no other is set.
     */
    public EmfGraphics(Rectangle bounds, String fontSequence) {
        super(bounds, firstFont(fontSequence));
    }

    private static String firstFont(String fontSequence) {
        if (fontSequence == null) {
            return null;
        }
        String first = fontSequence.split(",")[0].trim();
        return first.isEmpty() ? null : first;
    }

    /** The enhanced metafile of what has been drawn so far. */
    public ByteArrayOutputStream toByteStream() {
        BufferedImage image = getImage();
        int width = image.getWidth();
        int height = image.getHeight();
        int rowSize = (width * 3 + 3) & ~3;
        int bitsSize = rowSize * height;
        int stretchSize = STRETCH_FIXED_SIZE + 40 + bitsSize;
        int total = HEADER_SIZE + stretchSize + EOF_SIZE;

        ByteBuffer out = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        // EMR_HEADER: bounds in pixels, frame in hundredths of a millimetre, signature " EMF".
        out.putInt(1).putInt(HEADER_SIZE);
        out.putInt(0).putInt(0).putInt(width - 1).putInt(height - 1);
        out.putInt(0).putInt(0).putInt(hundredthsOfMillimetre(width)).putInt(hundredthsOfMillimetre(height));
        out.putInt(0x464D4520).putInt(0x00010000).putInt(total).putInt(3);
        out.putShort((short) 1).putShort((short) 0).putInt(0).putInt(0).putInt(0);
        out.putInt(width).putInt(height);
        out.putInt(hundredthsOfMillimetre(width) / 100).putInt(hundredthsOfMillimetre(height) / 100);
        // EMR_STRETCHDIBITS: the whole bitmap onto the whole frame, SRCCOPY, RGB colours.
        out.putInt(81).putInt(stretchSize);
        out.putInt(0).putInt(0).putInt(width - 1).putInt(height - 1);
        out.putInt(0).putInt(0).putInt(0).putInt(0).putInt(width).putInt(height);
        out.putInt(STRETCH_FIXED_SIZE).putInt(40).putInt(STRETCH_FIXED_SIZE + 40).putInt(bitsSize);
        out.putInt(0).putInt(0x00CC0020).putInt(width).putInt(height);
        // BITMAPINFOHEADER of a bottom-up 24-bit bitmap, then its rows.
        putBitmap(out, image, rowSize);
        // EMR_EOF: no palette.
        out.putInt(14).putInt(EOF_SIZE).putInt(0).putInt(16).putInt(EOF_SIZE);

        ByteArrayOutputStream stream = new ByteArrayOutputStream(total);
        stream.write(out.array(), 0, out.position());
        return stream;
    }

    private static int hundredthsOfMillimetre(int pixels) {
        return (int) Math.round(pixels * 2540.0 / UNITS_PER_INCH);
    }
}
