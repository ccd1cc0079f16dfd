/*
 * Renders every drawing call into an opaque RGB bitmap through a delegate Graphics2D, and
 * getStream packs that bitmap into a Windows metafile: a 22-byte placeable header, a 9-word
 * metafile header, two window records, one stretched-bitmap record and an end record. Copies made
 * by create share the one bitmap but each has its own drawing state, so drawing done through any
 * copy shows up in the stream. getStream reads the bitmap as it is at that moment and can be
 * called more than once.
 */
package core;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics that draw a Windows metafile. What is drawn is rendered into a bitmap of the
 * metafile's size; {@link #getStream()} writes a placeable metafile that shows that bitmap
 * through one device-independent bitmap record.
 */
public class WmfGraphics extends Graphics2D {

	/** The largest width or height a metafile coordinate can hold. */
	private static final int MAX_SIZE = Short.MAX_VALUE;

	/** Logical units per inch of the metafile: one unit is one pixel at 96 dpi. */
	private static final int UNITS_PER_INCH = 96;

	/**
	 * Shared by this object and every copy made by create; getStream serialises it.
	 */
	private final BufferedImage image;

	/**
	 * The delegate all drawing and state calls forward to; each copy from create holds its own.
	 */
	private final Graphics2D g;

	/**
	 * A white metafile of the size of the bounds; text is drawn in the named font where no other
	 * is set.
	 */
	public WmfGraphics(Rectangle bounds, String fontName) {
		// Clamped to 1..32767 because the headers write the size as a signed 16-bit short: a width
		// of 0 or less becomes 1, and a width of 40000 becomes 32767.
		int width = Math.min(MAX_SIZE, Math.max(1, bounds.width));
		int height = Math.min(MAX_SIZE, Math.max(1, bounds.height));
		// TYPE_INT_RGB has no alpha, so the white fill below is the opaque background the metafile
		// shows wherever nothing is drawn.
		this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		this.g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		if (fontName != null && !fontName.isEmpty()) {
			// Only the family changes; the size of the delegate's current font is kept.
			g.setFont(new Font(fontName, Font.PLAIN, g.getFont().getSize()));
		}
	}

	/**
	 * Used only by create, to share the bitmap with a fresh delegate.
	 */
	private WmfGraphics(BufferedImage image, Graphics2D g) {
		this.image = image;
		this.g = g;
	}

	@Override
	public Graphics create() {
		// The copy starts with a clone of this delegate's clip, transform, color and font, and
		// changes to it do not affect this object.
		return new WmfGraphics(image, (Graphics2D) g.create());
	}

	@Override
	public void dispose() {
		// Releases only this object's delegate; the bitmap stays readable, so getStream can still
		// run on it afterwards.
		g.dispose();
	}

	/** The bitmap what has been drawn so far is rendered into. */
	protected BufferedImage getImage() {
		return image;
	}

	/** The metafile of what has been drawn so far. */
	public ByteArrayOutputStream getStream() {
		int width = image.getWidth();
		int height = image.getHeight();
		// Each 24-bit row is padded to a multiple of 4 bytes: a width of 5 gives 15 bytes, and (15
		// + 3) & ~3 = 16.
		int rowSize = (width * 3 + 3) & ~3;
		// A 40-byte info header is followed by the padded rows.
		int dibSize = 40 + rowSize * height;
		// The record length in 16-bit words is made up of a 4-byte size, a 2-byte function, a
		// 4-byte raster operation, a 2-byte color usage, eight shorts of coordinates and the
		// bitmap. With width 5 and height 2 this is (28 + 72) / 2 = 50. dibSize is always even, so
		// the division is exact.
		int stretchWords = (4 + 2 + 4 + 2 + 8 * 2 + dibSize) / 2;
		// The total covers the 9-word header, the two 5-word window records, the bitmap record and
		// the 3-word end record, giving 72 in the example. The placeable header is not counted.
		int totalWords = 9 + 5 + 5 + stretchWords + 3;

		// In the example the buffer is 22 + 144 = 166 bytes.
		ByteBuffer out = ByteBuffer.allocate(22 + totalWords * 2).order(ByteOrder.LITTLE_ENDIAN);
		// Placeable header: key, handle, bounding box, units per inch, reserved, checksum.
		out.putInt(0x9AC6CDD7);
		out.putShort((short) 0);
		out.putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
		out.putShort((short) UNITS_PER_INCH);
		out.putInt(0);
		// The checksum is the XOR of the ten 16-bit words written so far. It uses absolute
		// getShort reads, so the write position is not moved.
		int checksum = 0;
		for (int i = 0; i < 20; i += 2) {
			checksum ^= out.getShort(i) & 0xffff;
		}
		out.putShort((short) checksum);
		// Metafile header: in memory, 9 words, version 3.0, size, no objects, largest record.
		out.putShort((short) 1).putShort((short) 9).putShort((short) 0x0300);
		// The file size in words.
		out.putInt(totalWords);
		// The number of objects, which is zero.
		out.putShort((short) 0);
		// The size of the largest record, which is always the bitmap record.
		out.putInt(stretchWords);
		out.putShort((short) 0);
		// Window origin and extent.
		out.putInt(5).putShort((short) 0x020B).putShort((short) 0).putShort((short) 0);
		out.putInt(5).putShort((short) 0x020C).putShort((short) height).putShort((short) width);
		// The bitmap, stretched over the window: SRCCOPY, RGB colors, source and destination.
		out.putInt(stretchWords).putShort((short) 0x0F43);
		out.putInt(0x00CC0020);
		out.putShort((short) 0);
		// The source rectangle and the destination rectangle are identical, so one bitmap pixel
		// maps to one logical unit of the window.
		out.putShort((short) height).putShort((short) width).putShort((short) 0).putShort((short) 0);
		out.putShort((short) height).putShort((short) width).putShort((short) 0).putShort((short) 0);
		putBitmap(out, image, rowSize);
		// End of file.
		out.putInt(3).putShort((short) 0);

		// Only the bytes actually written are copied out.
		ByteArrayOutputStream stream = new ByteArrayOutputStream(out.capacity());
		stream.write(out.array(), 0, out.position());
		return stream;
	}

	/**
	 * Puts the BITMAPINFOHEADER of a bottom-up 24-bit bitmap of the image, then its rows, each
	 * padded to rowSize bytes.
	 */
	protected static void putBitmap(ByteBuffer out, BufferedImage image, int rowSize) {
		int width = image.getWidth();
		int height = image.getHeight();
		// A positive height marks the bitmap as bottom-up; the header also gives 1 plane and 24
		// bits per pixel.
		out.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
		// Writes no compression, the pixel data size, the resolution, and zero for the colors used
		// and the colors important.
		out.putInt(0).putInt(rowSize * height).putInt(3780).putInt(3780).putInt(0).putInt(0);
		// Rows go from the last image row to the first, matching the bottom-up height in the
		// header.
		for (int y = height - 1; y >= 0; y--) {
			int start = out.position();
			for (int x = 0; x < width; x++) {
				int rgb = image.getRGB(x, y);
				// Writes each pixel in blue, green, red order, taking the low byte of getRGB
				// first.
				out.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16));
			}
			// Pads the row with zeros up to rowSize: the 15 bytes of a 5-pixel row get one zero
			// byte.
			while (out.position() - start < rowSize) {
				out.put((byte) 0);
			}
		}
	}

	/**
	 * Each drawing call forwards to the delegate, so its pixels land in the shared bitmap that
	 * getStream later reads.
	 */
	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10) {
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9) {
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6) {
		return g.drawImage(a0, a1, a2, a3, a4, a5, a6);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5) {
		return g.drawImage(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4) {
		return g.drawImage(a0, a1, a2, a3, a4);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3) {
		return g.drawImage(a0, a1, a2, a3);
	}

	@Override
	public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2) {
		return g.drawImage(a0, a1, a2);
	}

	/**
	 * Tests the hit against the delegate's current clip and transform.
	 */
	@Override
	public boolean hit(Rectangle a0, Shape a1, boolean a2) {
		return g.hit(a0, a1, a2);
	}

	@Override
	public Color getBackground() {
		return g.getBackground();
	}

	@Override
	public Color getColor() {
		return g.getColor();
	}

	@Override
	public Composite getComposite() {
		return g.getComposite();
	}

	@Override
	public Font getFont() {
		return g.getFont();
	}

	@Override
	public FontMetrics getFontMetrics(Font a0) {
		return g.getFontMetrics(a0);
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		return g.getDeviceConfiguration();
	}

	@Override
	public Paint getPaint() {
		return g.getPaint();
	}

	@Override
	public Rectangle getClipBounds() {
		return g.getClipBounds();
	}

	@Override
	public RenderingHints getRenderingHints() {
		return g.getRenderingHints();
	}

	@Override
	public Shape getClip() {
		return g.getClip();
	}

	@Override
	public Stroke getStroke() {
		return g.getStroke();
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		return g.getFontRenderContext();
	}

	@Override
	public AffineTransform getTransform() {
		return g.getTransform();
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key a0) {
		return g.getRenderingHint(a0);
	}

	@Override
	public void addRenderingHints(Map<?, ?> a0) {
		g.addRenderingHints(a0);
	}

	/**
	 * Fills with the delegate's background color, not with the white set up in the constructor.
	 */
	@Override
	public void clearRect(int a0, int a1, int a2, int a3) {
		g.clearRect(a0, a1, a2, a3);
	}

	@Override
	public void clip(Shape a0) {
		g.clip(a0);
	}

	@Override
	public void clipRect(int a0, int a1, int a2, int a3) {
		g.clipRect(a0, a1, a2, a3);
	}

	@Override
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.copyArea(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void draw(Shape a0) {
		g.draw(a0);
	}

	@Override
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.drawArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawGlyphVector(GlyphVector a0, float a1, float a2) {
		g.drawGlyphVector(a0, a1, a2);
	}

	@Override
	public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3) {
		g.drawImage(a0, a1, a2, a3);
	}

	@Override
	public void drawLine(int a0, int a1, int a2, int a3) {
		g.drawLine(a0, a1, a2, a3);
	}

	@Override
	public void drawOval(int a0, int a1, int a2, int a3) {
		g.drawOval(a0, a1, a2, a3);
	}

	@Override
	public void drawPolygon(int[] a0, int[] a1, int a2) {
		g.drawPolygon(a0, a1, a2);
	}

	@Override
	public void drawPolyline(int[] a0, int[] a1, int a2) {
		g.drawPolyline(a0, a1, a2);
	}

	@Override
	public void drawRenderableImage(RenderableImage a0, AffineTransform a1) {
		g.drawRenderableImage(a0, a1);
	}

	@Override
	public void drawRenderedImage(RenderedImage a0, AffineTransform a1) {
		g.drawRenderedImage(a0, a1);
	}

	@Override
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.drawRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawString(String a0, float a1, float a2) {
		g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(String a0, int a1, int a2) {
		g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(AttributedCharacterIterator a0, float a1, float a2) {
		g.drawString(a0, a1, a2);
	}

	@Override
	public void drawString(AttributedCharacterIterator a0, int a1, int a2) {
		g.drawString(a0, a1, a2);
	}

	@Override
	public void fill(Shape a0) {
		g.fill(a0);
	}

	@Override
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.fillArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fillOval(int a0, int a1, int a2, int a3) {
		g.fillOval(a0, a1, a2, a3);
	}

	@Override
	public void fillPolygon(int[] a0, int[] a1, int a2) {
		g.fillPolygon(a0, a1, a2);
	}

	@Override
	public void fillRect(int a0, int a1, int a2, int a3) {
		g.fillRect(a0, a1, a2, a3);
	}

	@Override
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		g.fillRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void rotate(double a0) {
		g.rotate(a0);
	}

	@Override
	public void rotate(double a0, double a1, double a2) {
		g.rotate(a0, a1, a2);
	}

	@Override
	public void scale(double a0, double a1) {
		g.scale(a0, a1);
	}

	@Override
	public void setBackground(Color a0) {
		g.setBackground(a0);
	}

	/**
	 * Changes only this object's clip; copies made earlier keep their own.
	 */
	@Override
	public void setClip(int a0, int a1, int a2, int a3) {
		g.setClip(a0, a1, a2, a3);
	}

	@Override
	public void setClip(Shape a0) {
		g.setClip(a0);
	}

	@Override
	public void setColor(Color a0) {
		g.setColor(a0);
	}

	@Override
	public void setComposite(Composite a0) {
		g.setComposite(a0);
	}

	@Override
	public void setFont(Font a0) {
		g.setFont(a0);
	}

	@Override
	public void setPaint(Paint a0) {
		g.setPaint(a0);
	}

	@Override
	public void setPaintMode() {
		g.setPaintMode();
	}

	@Override
	public void setRenderingHint(RenderingHints.Key a0, Object a1) {
		g.setRenderingHint(a0, a1);
	}

	@Override
	public void setRenderingHints(Map<?, ?> a0) {
		g.setRenderingHints(a0);
	}

	@Override
	public void setStroke(Stroke a0) {
		g.setStroke(a0);
	}

	/**
	 * Replaces only this object's transform; other copies are unaffected.
	 */
	@Override
	public void setTransform(AffineTransform a0) {
		g.setTransform(a0);
	}

	@Override
	public void setXORMode(Color a0) {
		// XOR mode combines new pixels with those already in the shared bitmap, including the
		// white background.
		g.setXORMode(a0);
	}

	@Override
	public void shear(double a0, double a1) {
		g.shear(a0, a1);
	}

	@Override
	public void transform(AffineTransform a0) {
		g.transform(a0);
	}

	@Override
	public void translate(double a0, double a1) {
		g.translate(a0, a1);
	}

	/**
	 * Later drawing through this object is offset; the bitmap and the stream layout stay the same
	 * size.
	 */
	@Override
	public void translate(int a0, int a1) {
		g.translate(a0, a1);
	}
}
