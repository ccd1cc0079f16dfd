/*
 * Builds print jobs. Settings are resolved per diagram or from project preferences, pushed into
 * the static PrintSettings, and used to build page formats and a Book of pages. buildBook drives
 * the sequence: apply settings, clear printables, refresh the shared page format, let prepareJob
 * (filled in by subclasses) add printables, then append each printable with its page format. Paper
 * sizes are held in points and margins in millimetres, converted through pointsPerMm. The page
 * format is static, so every instance shares the last one built, and currentPrintable decides
 * which diagram's settings later lookups see.
 */
package app.menu.handlers;

import app.ui.property.AppContext;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.IconLoader;
import net.dalvavo.project.FileTransferUtil;
import net.dalvavo.jomt.jview.EditorTab;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.PrintSettings;
import net.dalvavo.jomt.jview.TableEditor;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

/**
 * Collects the print settings and builds the printable pages and page formats
 * of a print job.
 * 
 */
public class PrintManager {

	/**
	 * Pages in the order they are added; appendPrintables turns them into Book entries in that
	 * same order.
	 */
	protected List<Printable> printables = new ArrayList<Printable>();
	/**
	 * Whether the job can go ahead; subclasses set it false when there is no target or page setup
	 * is cancelled.
	 */
	protected boolean ready = true;
	/**
	 * When true, the format chosen in the page dialog is used for every page; when false, each
	 * page gets a format rebuilt from its own settings.
	 */
	protected boolean showPageDialog = false;
	/**
	 * Static, so shared by all PrintManager instances; it is replaced whenever a default page
	 * format is created.
	 */
	protected static PageFormat pageFormat;
	protected PrinterJob printerJob;
	/**
	 * Null until initRequestAttributes runs; createRequestAttributes adds to it and so needs that
	 * call first.
	 */
	protected PrintRequestAttributeSet requestAttributes;

	/**
	 * Read once when the class loads; chooses the configured logo, header and footer over the
	 * built-in ones.
	 */
	protected static final boolean useConfigFile = Messages.settings.getBoolean("basic.print.print_config");
	// paper
	private final double pointsPerInch = 72;
	private final double mmPerInch = 25.4;
	// points per millimetre (pointsPerInch / mmPerInch)
	protected final double pointsPerMm = 2.834645669291339;

	/**
	 * Page whose diagram settings getValue resolves against; when it is not a diagram page, the
	 * current tab's diagram is used instead.
	 */
	private Printable currentPrintable = null;

		public PrintManager() {
			// Each manager keeps the printer job obtained here; the job name and the page dialog
			// both go through it.
			printerJob = PrinterJob.getPrinterJob();
		}

		public Book buildBook(boolean dialog) {
			// Settings are pushed before the list is cleared, and they are resolved against
			// currentPrintable as it stands at that moment.
			applyPrintSettings();
			clearPrintables();

			// A dialog-driven build always rebuilds the format from the settings; otherwise the
			// shared format from an earlier build is reused.
			if ( pageFormat == null || dialog) {
				pageFormat = createDefaultPageFormat();
			}
			prepareJob();
			// If prepareJob adds no printables the Book is empty, which callers detect by its page
			// count.
			return appendPrintables();
		}

		public void setCurrentPrintable(Printable printable) {
			currentPrintable = printable;
		}

		private void onPageFormatSet(PageFormat format) {
		}

		/**
		 * This only forwards to onPageFormatSet, which does nothing here, so the shared pageFormat
		 * field is left unchanged.
		 */
		public void setPageFormat(PageFormat pageFormat) {
			onPageFormatSet(pageFormat);
		}

		/**
		 * @return printerJob
		 */
		public PrinterJob getPrinterJob() {
			return printerJob;
		}

		/** The title of the print job, as the print queue shows it. */
		public void setPrintTitle(String title) {
			printerJob.setJobName(title);
		}

		public void applyPrintVisibility() {
		}

		public void restoreVisibility() {
		}

		protected void prepareJob() {
		}

		protected boolean confirmPageSetup() {
			// The result goes back to the caller rather than into the ready field; ViewPrinter
			// assigns it.
			boolean ready = true;

			//ページフォーマットを復元
			pageFormat = createDefaultPageFormat();
			
			// Print mode 1 turns showPageDialog off, so no dialog appears and appendPrintables
			// later rebuilds the format for each page.
			if (Messages.settings.getInt("print.mode.selected") == 1) {
				showPageDialog = false;
			}

			if (showPageDialog) {
				ready = showPageSetupDialog();
			}

			return ready;
		}

		protected boolean showPageSetupDialog() {
			//ページフォーマットを復元
			pageFormat = createDefaultPageFormat();
			// pageDialog returns the very object it was given when the user cancels, so comparing
			// identity tells cancel apart from accept.
			PageFormat tempFormat = getPrinterJob().pageDialog(pageFormat);
			if (pageFormat == tempFormat) {
				return false;
			}
			pageFormat = tempFormat;
			return true;
		}

	/**
	 * Checks whether the print service offers a standard named media size that matches the
	 * configured paper within 0.01 points in each direction.
	 */
	private boolean isPaperSupported() {
		PrintService printService = getPrinterJob().getPrintService();

		if (printService != null) {

			Media[] suportedAttribute = (Media[]) printService
					.getSupportedAttributeValues(Media.class, null, null);

			// A service that reports no media list counts as not supporting the paper, and so does
			// having no print service at all.
			if (suportedAttribute == null) {
				return false;
			}

			double confWidth = getDoubleSetting("basic.print.paper.width");
			double confHeight = getDoubleSetting("basic.print.paper.height");

			for (int i = 0; i < suportedAttribute.length; i++) {
				// Only named media sizes can be compared; other Media values are skipped.
				if (suportedAttribute[i] instanceof MediaSizeName) {
					MediaSizeName mediaSizeName = (MediaSizeName) suportedAttribute[i];
					MediaSize mediaSize = MediaSize.getMediaSizeForName(mediaSizeName);
					if (mediaSize != null) {
						// getX(MediaSize.MM) gives millimetres. For example, an A4 width of 210 mm becomes
						// about 595.28 points, the unit of the configured size.
						double print_Width = mediaSize.getX(MediaSize.MM) *  pointsPerMm;
						double print_Height = mediaSize.getY(MediaSize.MM) *  pointsPerMm;
						double errWidth = Math.abs(print_Width - confWidth);
						double errHeight = Math.abs(print_Height - confHeight);
						// For example, a configured 595.28 by 841.89 matches A4, whose 210 by 297
						// mm converts to about 595.28 by 841.89 points.
						if (errWidth <= 0.01 && Math.abs(errHeight) <= 0.01) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}


		protected void addPrintable(Printable printable) {
			printables.add(printable);
		}

		protected void addAllPrintables(List<Printable> printable) {
			printables.addAll(printable);
		}

		/**
		 * Frame visibility applies only to diagram views; other tabs are left untouched.
		 */
		protected void setFrameVisible(EditorTab editorTab, boolean visible) {
			if (editorTab instanceof DiagramView) {
				((DiagramView) editorTab).getCanvas().getLayer().getFrame().setVisible(visible);
			}
		}

	protected boolean isFrameVisible(EditorTab editorTab) {
		if (editorTab instanceof DiagramView) {
			return ((DiagramView) editorTab).getCanvas().getLayer().getFrame().isVisible();
		}
		// Non-diagram tabs report the frame as hidden.
		return false;
	}

	protected void setHyperlinkVisible(EditorTab editorTab, boolean visible) {
		if (editorTab instanceof DiagramView) {
			DiagramView diagramView = (DiagramView) editorTab;
			// The raw List cast lets the model's items be iterated as DiagramItem; every item of
			// the hyperlink icon kind is switched.
			Iterator<DiagramItem> iter2 = ((List<DiagramItem>) (List) diagramView.getDiagramModel().getItems()).iterator();
			while (iter2.hasNext()) {
				DiagramItem item = iter2.next();
				if (item.getItemType() == HyperlinkIconItem.KIND) {
					item.setVisible(visible);
				}
			}
		}
	}

		protected void setMiniIconVisible(EditorTab editorTab, boolean visible) {
			if (editorTab instanceof DiagramView) {
				DiagramView diagramView = (DiagramView) editorTab;
				Iterator<DiagramItem> iter2 = ((List<DiagramItem>) (List) diagramView.getDiagramModel().getItems()).iterator();
				while (iter2.hasNext()) {
					DiagramItem item = iter2.next();
					// Works like setHyperlinkVisible, but for items whose type is 4096.
					if (item.getItemType() == 4096) {
						item.setVisible(visible);
					}
				}
			}
		}

	/**
	 * Creates the page format from the configured paper size, or from A4 when
	 * the print service does not support the configured paper.
	 * 
	 * @return the created page format
	 */
	protected PageFormat createDefaultPageFormat() {
		if (!isPaperSupported()) {
			pageFormat = createPageFormat(MediaSize.ISO.A4.getX(MediaSize.MM) * pointsPerMm,
					MediaSize.ISO.A4.getY(MediaSize.MM) * pointsPerMm);
		} else {
			pageFormat = createPageFormat(getDoubleSetting("basic.print.paper.width"),
					getDoubleSetting("basic.print.paper.height"));
		}
		// The returned value is also stored as the new shared pageFormat.
		return pageFormat;
	}

	/**
	 * Builds on the printer job's default page with the given paper size in points, then applies
	 * orientation and margins, which are read as whole millimetres.
	 */
	private PageFormat createPageFormat(double width, double height) {

		PageFormat pageFormat = getPrinterJob().defaultPage();
		Paper paper = pageFormat.getPaper();
		paper.setSize(width, height);

		int orientation = getIntSetting("basic.print.orientation");
		int marginLeft = getIntSetting("basic.print.margin.left");
		int marginRight = getIntSetting("basic.print.margin.right");
		int marginTop = getIntSetting("basic.print.margin.top");
		int marginBottom = getIntSetting("basic.print.margin.buttom");

		// Any value other than LANDSCAPE (0) or PORTRAIT (1), such as REVERSE_LANDSCAPE (2), is
		// treated as landscape.
		if (orientation != PageFormat.LANDSCAPE && orientation != PageFormat.PORTRAIT) {
			// argument is invalid
			orientation = PageFormat.LANDSCAPE;
		}

		pageFormat.setOrientation(orientation);

		// The imageable area is set on the unrotated paper: for landscape, the top and right
		// margins give its origin, top plus bottom shrink the width, and left plus right shrink
		// the height.
		if (orientation == PageFormat.LANDSCAPE) {
			paper.setImageableArea(
					marginTop * pointsPerMm, 
					marginRight * pointsPerMm,
					paper.getWidth() - (marginTop + marginBottom)* pointsPerMm,
					paper.getHeight() - (marginLeft + marginRight) * pointsPerMm);
		} else if (orientation == PageFormat.PORTRAIT) {
			// Portrait example: A4 with 10 mm margins gives an origin of about 28.35 points and a
			// width of 595.28 minus 56.69, about 538.58 points.
			paper.setImageableArea(
					marginLeft * pointsPerMm, 
					marginTop * pointsPerMm,
					paper.getWidth() - (marginLeft + marginRight) * pointsPerMm,
					paper.getHeight() - (marginTop + marginBottom) * pointsPerMm);
		}
		// getPaper hands back a copy, so the changed paper must be set back for the size and area
		// to take effect.
		pageFormat.setPaper(paper);
		
		return pageFormat;

	}

	protected void clearPrintables() {
		printables.clear();
	}

		/**
		 * Turns each printable into a Book page, setting currentPrintable first so that settings
		 * resolve against that page's diagram.
		 */
		private Book appendPrintables() {
			Book book = new Book();
			Iterator iterator = printables.iterator();
			while (iterator.hasNext()) {
				currentPrintable = (Printable) iterator.next();

				// Without the page dialog, every page gets a format rebuilt from its own diagram's
				// settings; with it, all pages share the dialog's format. After the loop
				// currentPrintable stays on the last page.
				if (!showPageDialog) {
					pageFormat = createDefaultPageFormat();
				}
				book.append(currentPrintable, pageFormat);
			}
			return book;
		}

		/**
		 * Pushes the print options into the static PrintSettings. Most are resolved through
		 * getValue, while print mode, grid visibility and logo visibility are read straight from
		 * the global settings.
		 */
		protected void applyPrintSettings() {
			applyIcon();
			applyFrame();
			applyLogoVisibility();
			applyHeader();
			applyFooter();
			applyGridLines();
			applyGridVisibility();
			applyDiagramMulti();
			applyPrintMode();
			applyCentre();
		}

	private void applyCentre() {
		PrintSettings.setCentre(getBooleanSetting("basic.print.centre"));
	}

	private void applyPrintMode() {
		int mode = Messages.settings.getInt("print.mode.selected");
		PrintSettings.setPrintMode(mode);
	}

	private void applyDiagramMulti() {
		int diagram_multi = getIntSetting("basic.print.diagram.multi");
		PrintSettings.setDiagramMulti(diagram_multi);
		// Mode 1 also stores a scale and mode 2 stores a pages-across by pages-down grid; any
		// other value only stores the mode.
		if (diagram_multi == 1) {
			applyMultiScale();
		} else if (diagram_multi == 2) {
			applyMultiPageGrid();
		}
	}

	private void applyMultiPageGrid() {
		int x = getIntSetting("basic.print.diagram.multi.page.x");
		int y = getIntSetting("basic.print.diagram.multi.page.y");
		PrintSettings.setMultiPageX(x);
		PrintSettings.setMultiPageY(y);
	}

	private void applyMultiScale() {
		double scale = getDoubleSetting("basic.print.diagram.multi.scale.value");
		PrintSettings.setScale(scale);
	}

	private void applyGridVisibility() {
		boolean visible = Messages.settings.getBoolean("grid.diagram_visibility");
		PrintSettings.setGridVisible(visible);
	}

	private void applyGridLines() {
		PrintSettings.setGridLines(getBooleanSetting("basic.print.grid"));
	}
	
	private void applyIcon() {
		ImageIcon icon = null;
		// With the config file, the logo path comes from the resolved setting and falls back to
		// the global value when that resolves to null; otherwise the product icon is loaded.
		if (useConfigFile) {
			String path = getSettingValue("basic.print.logo");
			if (path == null) {
				path = Messages.settings.getString("basic.print.logo");
			}
			icon = new ImageIcon(path);
		} else {
			icon = IconLoader.load(Messages.settings.getString("product.icon.name"));
		}
		PrintSettings.setIcon(new LogoElement(icon));
	}

	private void applyFrame() {
		PrintSettings.setFrame(getBooleanSetting("basic.print.frame"));
	}

	private void applyLogoVisibility() {
		boolean visible = Messages.settings.getBoolean("basic.print_logo");
		PrintSettings.setLogoVisible(visible);
	}

	private void applyHeader() {
		String[] header = null;
		if (useConfigFile) {
			header = new String[] { getSettingValue("basic.print.header.selected.left"),
					getSettingValue("basic.print.header.selected.center"),
					getSettingValue("basic.print.header.selected.right") };
		} else {
			// Built-in header: left and right hold fixed token strings, and the centre is null
			// until the loop below makes it empty.
			header = new String[] { "&<Diagram>", null,
					"&<Date> " + Messages.settings.getString("product.watermark.label") + " &<Logo>" };
		}
		// Null entries become empty strings, so every slot passed to PrintSettings is non-null.
		for (int i = 0; i < header.length; i++) {
			if (header[i] == null) {
				header[i] = "";
			}
		}
		
		// Only with the config file do registered or evaluation installs get an encoded setting
		// value appended to the right-hand header; if the entry is then shorter than 4 characters,
		// it is replaced by three spaces plus a fixed encoded text.
		if (useConfigFile) {
			if (AppContext.registered) {
				header[2] = header[2] + "   " + FileTransferUtil.encode(Messages.settings.getString("basic.o.e"));
				if (header[2].length() < 4) {
					header[2] = "   ";
					header[2] = header[2] + FileTransferUtil.encode("UEsDBBQACAAIADx5ITsAAAAAAAAAAAAAAAAFAAAAZW50cnlLLC5JzNDS8C8tUchPUyjJSFVILUvMKU0syczPUyhILcrMT9EEAFBLBwiuaAfZJgAAACQAAABQSwECFAAUAAgACAA8eSE7rmgH2SYAAAAkAAAABQAAAAAAAAAAAAAAAAAAAAAAZW50cnlQSwUGAAAAAAEAAQAzAAAAWQAAAAAA");
				}
			} else if (LicenseManager.isEvaluation()) {
				header[2] = header[2] + "   " + FileTransferUtil.encode(Messages.settings.getString("basic.e"));
				if (header[2].length() < 4) {
					header[2] = "   ";
					header[2] = header[2] + FileTransferUtil.encode("UEsDBBQACAAIAPV1ITsAAAAAAAAAAAAAAAAFAAAAZW50cnlLLC5JzNBScC1LzClNLMnMzwMAUEsHCCXAbskTAAAAEQAAAFBLAQIUABQACAAIAPV1ITslwG7JEwAAABEAAAAFAAAAAAAAAAAAAAAAAAAAAABlbnRyeVBLBQYAAAAAAQABADMAAABGAAAAAAA=");
				}
			}
		} 
		
		PrintSettings.setHeader(header);
	}

	private void applyFooter() {
		String[] footer = new String[3];
		if (useConfigFile) {
			footer = new String[] { getSettingValue("basic.print.footer.selected.left"),
					getSettingValue("basic.print.footer.selected.center"),
					getSettingValue("basic.print.footer.selected.right") };
		}
		// Without the config file, all three footer slots start null and end up as empty strings.
		for (int i = 0; i < footer.length; i++) {
			if (footer[i] == null) {
				footer[i] = "";
			}
		}
		PrintSettings.setFooter(footer);
	}

		public boolean isReady() {
			return ready;
		}

	/**
	 * Builds a page format from a print request attribute set, converting the printable area and
	 * media size from millimetres to points. The set must hold a MediaPrintableArea, a
	 * MediaSizeName under Media and an OrientationRequested, since each one is cast and
	 * dereferenced without a check.
	 */
	public void setPageFormatFromAttributes(PrintRequestAttributeSet requestAttributeSet) {
		PageFormat pageFormat = new PageFormat();
		Paper paper = pageFormat.getPaper();
		MediaPrintableArea mediaPrintableArea = (MediaPrintableArea) requestAttributeSet
				.get(MediaPrintableArea.class);
		MediaSizeName mediaSizeName = (MediaSizeName) requestAttributeSet.get(Media.class);
		MediaSize size = MediaSize.getMediaSizeForName(mediaSizeName);
		double pageHeight = mediaPrintableArea.getHeight(MediaPrintableArea.MM) * pointsPerMm;
		double pageWidth = mediaPrintableArea.getWidth(MediaPrintableArea.MM) * pointsPerMm;
		double pageX = mediaPrintableArea.getX(MediaPrintableArea.MM) * pointsPerMm;
		double pageY = mediaPrintableArea.getY(MediaPrintableArea.MM) * pointsPerMm;
		double paperWidth = size.getX(MediaSize.MM) * pointsPerMm;
		double paperHeight = size.getY(MediaSize.MM) * pointsPerMm;

		int orientation = ((OrientationRequested) requestAttributeSet
				.get(OrientationRequested.class)).getValue();
		// 3 portrait, 4 landscape
		if (orientation == 3) {
			pageFormat.setOrientation(PageFormat.PORTRAIT);
		} else if (orientation == 4) {
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
		} else {
			// Any orientation other than portrait or landscape becomes reverse landscape.
			pageFormat.setOrientation(PageFormat.REVERSE_LANDSCAPE);
		}

		paper.setSize(paperWidth, paperHeight);
		paper.setImageableArea(pageX, pageY, pageWidth, pageHeight);
		pageFormat.setPaper(paper);
		setPageFormat(pageFormat);
	}

	/**
	 * Converts the configured paper size from points to millimetres, then adds the printable area,
	 * the nearest standard media and the orientation to requestAttributes.
	 */
	public PrintRequestAttributeSet createRequestAttributes() {

		double width = getDoubleSetting("basic.print.paper.width") / pointsPerMm;
		double height = getDoubleSetting("basic.print.paper.height") / pointsPerMm;
		
		int orientation = getIntSetting("basic.print.orientation");
		int marginLeft = getIntSetting("basic.print.margin.left");
		int marginRight = getIntSetting("basic.print.margin.right");
		int marginTop = getIntSetting("basic.print.margin.top");
		int marginBottom = getIntSetting("basic.print.margin.buttom");

		// For example, 595.28 by 841.89 points is 210 by 297 mm, and 10 mm margins give a 190 by
		// 277 mm area; any fractions are cut off by the int casts.
		requestAttributes.add(new MediaPrintableArea(marginLeft, marginTop,
				(int) (width - marginLeft - marginRight),
				(int) (height - marginTop - marginBottom), MediaPrintableArea.MM));

		MediaSizeName mediaSizeName = MediaSize.findMedia((float) width, (float) height, MediaSize.MM);
		// When no standard size matches, null is returned, though the printable area has already
		// been added to the set.
		if (mediaSizeName == null) {
			return null;
		}
		requestAttributes.add(mediaSizeName);

		// Orientation is compared with the PageFormat constants; anything that is not landscape is
		// requested as portrait.
		if (orientation == PageFormat.LANDSCAPE) {
			requestAttributes.add(OrientationRequested.LANDSCAPE);
		} else {
			requestAttributes.add(OrientationRequested.PORTRAIT);
		}

		return requestAttributes;
	}

	protected void initRequestAttributes(String jobName) {
		// A fresh attribute set is made on each call, so earlier attributes are dropped; only the
		// job name, in the default locale, is added here.
		requestAttributes = new HashPrintRequestAttributeSet();

		Locale locale = Locale.getDefault();
		requestAttributes.add(new JobName(jobName, locale));
	}

	protected boolean getBooleanSetting(String key) {
		// Boolean.valueOf gives false for null or for any text other than "true", ignoring case.
		return Boolean.valueOf(getValue(key));
	}
	
	protected boolean getBooleanSettingFor(String key, Element element) {
		// Resolves against the given element; an Element that is not a Diagram gets the project or
		// default value.
		return Boolean.valueOf(resolveSetting(key, element));
	}

	private String getSettingValue(String key) {
		String value = getValue(key);
		return value;
	}

		protected int getIntSetting(String key) {
			// Integer.valueOf throws NumberFormatException when the value is null or is not an
			// integer.
			return Integer.valueOf(getValue(key));
		}

	private double getDoubleSetting(String key) {
		// Double.valueOf throws when the value is null or is not a number.
		return Double.valueOf(getValue(key));
	}

	/**
	 * Picks the object that settings resolve against: the diagram of currentPrintable when it is a
	 * diagram page, otherwise the current tab's diagram for diagram views and table editors, or
	 * null for any other tab.
	 */
	private String getValue(String key) {
		if (currentPrintable instanceof DiagramPrintJob.DiagramPage) {
			DiagramPrintJob.DiagramPage page = (DiagramPrintJob.DiagramPage) currentPrintable;
			return resolveSetting(key, page.target);
		} else {
			EObject target = null;
			EditorTab tab = AppContext.EDITING.getCurrentTab();
			if (tab instanceof DiagramView) {
				target = ((DiagramView) tab).getDiagram();
			} else if (tab instanceof TableEditor) {
				target = ((TableEditor) tab).getDiagram();				
			}
			return resolveSetting(key, target);
		}
	}

	/**
	 * Returns the diagram's own value unless the diagram follows the project settings. Otherwise
	 * it falls back to the project preferences with the global default, or to the global default
	 * alone when the project has no preferences. It needs a current project with a transaction
	 * context, which is dereferenced without a check.
	 */
	private String resolveSetting(String key, Object target) {
		String project_key = "basic.print.project";
		String value = null;
		Preferences preferences = net.dalvavo.project.ProjectUtil.resolve(
				ProjectHolder.INSTANCE.getCurrentProject().transactionContext.getDomain().getResourceSet()).getPreferences();
		// The follow-project flag comes from the diagram's preferences, with the global setting as
		// its default; a diagram without preferences uses the global setting alone.
		if (target instanceof Diagram) {
			Preferences diagramPreferences = ExtensionUtil.getDiagramPreferences((Diagram) target, false);
			// diagram settings apply unless the diagram follows the project settings
			if (diagramPreferences == null
					? !Messages.settings.getBoolean(project_key)
					: !diagramPreferences.getBoolean(project_key,
							Messages.settings.getBoolean(project_key))) {
				diagramPreferences = ExtensionUtil.getDiagramPreferences((Diagram) target, false);
				value = (diagramPreferences == null) ? null : diagramPreferences.getValue(key);
			}
		}
		// Reached for non-diagram targets, for diagrams that follow the project, and when the
		// diagram lacks the key.
		if (value == null) {
			value = (preferences == null)
					? Messages.settings.getDefaultString(key)
					: preferences.getValueOrDefault(key, Messages.settings.getDefaultString(key));
		}

		return value;
	}
}
