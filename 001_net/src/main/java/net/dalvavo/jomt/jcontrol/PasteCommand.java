/*
 * Pastes clipboard contents into the active diagram view, choosing a paste route from the
 * clipboard's data flavor. canExecute runs prepare once and caches the outcome. prepare checks the
 * transaction, view, clipboard and diagram, then records one pending route: a Runnable that parses
 * text lines into a paste dialog, a command that creates mind-map topics or an image widget, or a
 * PasteExecution for model content. execute replays that choice and runs the model paste as a
 * background job whose listener restores flow mode and selection. Location setters must be called
 * before the first canExecute.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.AdapterFactories;
import app.ui.property.AppContext;
import app.menu.handlers.AppContext2;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.DiagramPasteDialog;
import app.menu.handlers.EditSession;
import app.menu.handlers.ElementUtil;
import app.JobKey;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PartitionFinder;
import app.PasteExecution;
import app.PasteJobs;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.ReferenceCommandFactory;
import app.TextElementParser;
import app.UmlPasteDialog;
import app.menu.handlers.ViewTransform;
import app.WindowHelper;

import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreIds;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.golf.widget.ScaledImage;
import net.dalvavo.jmodel.AppClipboard;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DiagramComponent;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.NamedElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteCommand extends AbstractCommand {

	private static final Logger logger = LoggerFactory.getLogger(PasteCommand.class);

	/**
	 * 貼り付ける先のプレゼンテーション座標 {@link #setPasteLocation(Point2D2)}で有効な値を設定していなければ実際の貼り付け
	 * 処理では考慮されず、
	 *
	 * マウスカーソル位置に貼り付ける
	 */
	protected Point2D2 pasteLocation = null;

	/**
	 * 貼り付け作業のトランザクションオブジェクト 処理失敗の際にトランザクション異常終了するためのもの
	 */
	protected TransactionContext transaction = null;

	/**
	 * 貼り付け先の図
	 */
	protected DiagramView diagramView;

	/**
	 * 貼り付ける情報を取り出すためのクリップボード
	 */
	protected AppClipboard clipboard = null;

	/**
	 * Raw "x,y" text from setArgument, parsed into pasteLocation only inside prepare.
	 */
	private String locationText = null;

	/**
	 * Held only by setEnabled and getEnabled; prepare and execute do not read it.
	 */
	private boolean enabled = true;

	/**
	 * 準備が済んだかどうかを示すフラグ
	 */
	protected boolean prepared;

	/**
	 * 準備処理の実行結果
	 *
	 * これが真になるのは、このインスタンスが何らかの貼り付け処理を実行できる状態だったときであり、 それがどのような処理であるかは
	 * {@link #pendingAction} や {@link #pendingCommand} によって表される
	 */
	protected boolean prepareResult;

	/**
	 * 貼り付け処理に利用される処理
	 *
	 * {@link #execute()}が呼び出された際の処理実行の種類は次のように決定される
	 *
	 * - pendingAction != null : pendingAction - その他 && pendingCommand !=null
	 * : pendingCommand - その他 && pasteCommand != null : pasteCommand
	 */
	protected Runnable pendingAction;

	/**
	 * 貼り付け処理に利用されるコマンド
	 */
	protected AbstractCommand pendingCommand;

	/**
	 * 貼り付け処理の実体
	 */
	protected PasteExecution pasteCommand;

	/**
	 * 貼り付け処理が実行できなかった場合に表示するエラーメッセージのキー
	 */
	protected String errorMessageKey;

	/**
	 * 貼り付け先のプレゼンテーション座標を設定する
	 *
	 */
	public void setPasteLocation(final Point2D2 location) {
		// The location must be set before canExecute first runs prepare, which fixes the paste
		// route; the assertion enforces that order.
		assert !this.prepared : "command is already prepared.";
		this.pasteLocation = location;
	}

	/**
	 * 貼り付け先座標を "x,y" の文字列で指定する
	 */
	@Override
	public void setArgument(final String text) {
		// Example: "120.5,40" becomes x=120.5, y=40 in prepare; text without a comma makes prepare
		// return false.
		assert !this.prepared : "command is already prepared.";
		this.locationText = text;
	}

	/**
	 * 実行可能かどうか判定する。現在の編集パネルでの実行可否に加えて、クリップボードの中身が貼り付けに利用できるものかどうかも本メソッドの判定結果に影響する
	 */
	public boolean canExecute() {
		// prepare runs at most once per instance, and later calls return the cached result even if
		// the clipboard or active view has since changed.
		if (!this.prepared) {
			this.prepareResult = prepare();
			this.prepared = true;
		}

		return this.prepareResult;
	}

	protected boolean prepare() {
		// All route fields and the error key are reset so that only the route chosen in this run
		// is set.
		this.pendingAction = null;
		this.pendingCommand = null;
		this.pasteCommand = null;
		this.errorMessageKey = null;
		try {
			if (this.locationText != null) {
				final double x;
				final double y;
				try {
					// The text before the first comma is x and the rest is y. With no comma,
					// indexOf gives -1 and substring(0, -1) throws IndexOutOfBoundsException;
					// "10,20,30" fails because "20,30" is not a number.
					x = Double.valueOf(this.locationText.substring(0, this.locationText.indexOf(',')));
					y = Double.valueOf(this.locationText.substring(this.locationText.indexOf(',') + 1));
				} catch (final IndexOutOfBoundsException | NumberFormatException e) {
					logger.info("invalid paste location: {}", this.locationText, e);
					return false;
				}
				// prepared is still false here because canExecute sets it only after prepare
				// returns, so the setter's assertion holds.
				this.setPasteLocation(new Point2D2(x, y));
			}
			// The project transaction is kept so that execute can abort it on failure; without
			// one, nothing can be pasted.
			this.transaction = ProjectHolder.INSTANCE.getProjectContext().transaction;
			if (this.transaction == null)
				return false;

			this.diagramView = AppContext.EDITING.getActiveDiagramView();
			if (this.diagramView == null)
				return false; // there is no active diagram editor...

			this.clipboard = AppContext2.clipboard;
			if (this.clipboard == null)
				return false;

			final Diagram diagram = this.diagramView.getDiagram();
			if (diagram == null)
				return false;

			if (!canPasteInto(diagram))
				return false;

			final Transferable transferable = this.clipboard.getContents(null);
			// XMI flavor and an empty clipboard are handled by the model paste below
			if (transferable != null && !containsXmiFlavor(transferable)) {
				// Plain text takes priority over file lists and images when a transferable
				// supports several flavors.
				if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					// 要素を貼り付けできるかチェックする
					if (!canPasteElement(diagram)) {
						this.errorMessageKey = "cannot.paste.element.message";
						return false;
					}
					final String text = (String) transferable.getTransferData(DataFlavor.stringFlavor);
					if ("".equals(text)) // empty string cannot be parsed into
						// element description
						return false;
					// The text route computes the location now, so the dialog built later in
					// createPasteDialog uses it.
					if (this.pasteLocation == null)
						this.pasteLocation = this.computePasteLocation(this.diagramView);

					// Mind maps turn the text into topics through a command; other diagrams defer
					// to pasteTextLines, which parses element descriptions and opens a dialog.
					if (ElementUtil.isMindmap(diagram)) {
						final CreateTopicsCommand paste = new CreateTopicsCommand();
						paste.setArgument(text);
						paste.setLocation(this.pasteLocation);
						this.pendingCommand = paste;
					} else {
						this.pendingAction = () -> {
							pasteTextLines(this.diagramView, text);
						};
					}
					return true;
				}
				// A file list is never pasted, even if the same transferable also offers an image.
				if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					// do nothing.
					return false;
				}
				if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
					Image image = (Image) transferable.getTransferData(DataFlavor.imageFlavor);
					// A null scaled image is reported with the too-big message key.
					ScaledImage scaledImage = ColorPalette.getInstance().toScaledImage(image);

					if (scaledImage == null) {
						this.errorMessageKey = "too_big_cannot_paste.message";
						return false;
					}
					// The first selected topic becomes the target; with no topic selected, the
					// target is null.
					MMTopicShape focusShape = findTopicShape(this.diagramView);
					MMDnDFileCommand cmd = new MMDnDFileCommand();
					cmd.setTarget(focusShape);
					// The image point comes from computePasteLocation and is not stored in
					// pasteLocation.
					cmd.setPoint(new GeomPoint(this.computePasteLocation(this.diagramView)));
					cmd.setFiles(null);
					cmd.setWidget(scaledImage);
					this.pendingCommand = cmd;
					return true;
				}
				// Any other flavor that is not model content cannot be pasted.
				return false;
			}
		} catch (final IllegalStateException | IOException e) {
			// IllegalStateException and IOException are logged at info level and treated as a busy
			// clipboard, with no message to the user; UnsupportedFlavorException is shown as an
			// error.
			logger.info("System clipboard is busy", e);
			return false; // System clipboard is busy
		} catch (final UnsupportedFlavorException e) {
			logger.error("error has occurred.", e);
			ErrorReporter.showError(e);
			return false;
		}
		// Reached for XMI-flavored or empty clipboard contents; the PasteExecution decides whether
		// the model content can be pasted.
		this.pasteCommand = this.createPasteCommand(); // use the model
														// flavor
		if (!this.pasteCommand.canExecute()) {
			// A rejected PasteExecution is disposed here because execute will not run it.
			this.pasteCommand.dispose();
			this.errorMessageKey = "paste_failure.message";
			return false;
		}
		return true;
	}

	@Override
	public void execute() {
		try {
			// canExecute returns the cached result, so a failed preparation reports its message
			// key, if any, on every execute call.
			if (!this.canExecute()) {
				// エラーメッセージが指定されているなら
				// 表示する
				if (this.errorMessageKey != null)
					ErrorReporter.showMessage("app", this.errorMessageKey);
				return;
			}
			// Routes are tried in the order action, command, model paste; a successful prepare
			// sets exactly one of them.
			if (this.pendingAction != null) {
				this.pendingAction.run();
			} else if (this.pendingCommand != null) {
				this.runCommand(this.pendingCommand);
			} else if (this.pasteCommand != null) {
				// runPasteJob only schedules the job, so the lines after it run before the paste
				// finishes; completion work lives in the job listener.
				this.runPasteJob();
				this.clipboard = AppContext2.clipboard;
				this.onPasteDone();
			}
		} catch (final OutOfMemoryError e) {
			// The transaction is aborted before the user sees the out-of-memory confirmation, and
			// the dialog's answer is only logged.
			transaction.abortTransaction();
			int rv = ErrorReporter.showConfirmDialog("app", "out_of_memory.message");
			logger.error("OutOfMemoryError has occurred.", e);
			logger.info("choose value: {}", rv);
		} catch (final Exception e) {
			logger.error("error has occurred.", e);

			if (transaction != null)
				transaction.abortTransaction();

			ErrorReporter.showError(e);
		}
		
	}

	private boolean containsXmiFlavor(Transferable transferable) {
		// Matches on the flavor's human-presentable name, not its MIME type, so only a flavor
		// labelled "application/vnd.xmi+xml" selects the model route.
		for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
			if ("application/vnd.xmi+xml".equals(flavor.getHumanPresentableName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 *
	 * @param diagram
	 * @return 対象Diagramに貼り付け可能ならtrue。 そうでなければFalse
	 */
	protected boolean canPasteInto(Diagram diagram) {
		// Read-only diagrams reject every paste route, because prepare checks this before
		// inspecting the clipboard.
		if (EcoreIds.isReadOnly(diagram)) {
			return false;
		}
		return true;
	}

	/**
	 * 要素を貼り付け可能かどうかをチェックする
	 *
	 * @param diagram
	 * @return 貼り付け可能ならtrue そうでなければfalse
	 */
	private boolean canPasteElement(Diagram diagram) {
		// Mode "J" forbids pasting text elements; every other mode, including "U", allows it.
		if (MessageResources.getMode().equals("J")) {
			return false;
		}
		if (MessageResources.getMode().equals("U")) {
			return true;
		}
		return true;

	}

	private  MMTopicShape findTopicShape(DiagramView diagramView) {
		// Returns the first MMTopicShape in selection order, or null when none is selected.
		for (DiagramElement element : diagramView.getSelectedElements()) {
			if (element instanceof MMTopicShape) {
				return (MMTopicShape) element;
			}
		}
		return null;
	}

	private void onPasteDone() {
	}

	/**
	 * クリップボードに model を flavor に持つ Transferable が含まれる場合に、それを対象とする
	 * {@link PasteExecution} の実装を提供するためのファクトリメソッド
	 */
	protected PasteExecution createPasteCommand() {
		Diagram diagram = diagramView.getDiagram();
		// The current selection becomes the paste context handed to ReferenceCommandFactory.
		List<DiagramElement> contexts = Arrays.asList(diagramView.getSelectedElements());

		if (pasteLocation == null) {
			pasteLocation = computePasteLocation(diagramView);
		}

		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
		ReferenceCommandFactory commandFactory = new ReferenceCommandFactory(diagram, contexts, pasteLocation);

		// The target feature comes from getDiagramPackage, so UML diagrams receive presentations
		// and other diagrams receive DI elements.
		return new PasteExecution(domain,
									commandFactory,
									diagram,
									getDiagramPackage(diagram),
									-1
		);
	}

	protected void runPasteJob() {
		Diagram diagram = diagramView.getDiagram();
		List<DiagramElement> contexts = Arrays.asList(diagramView.getSelectedElements());
		EditSession editSession = diagramView.getEditorPanel().getEditSession();

		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
		try {
			// The job publishes a fresh PasteJobs.Session under JobKey.SESSION only while the
			// command runs, and removes it after super.run returns.
			CommandJob job = new CommandJob(domain, pasteCommand) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					PasteJobs.Session session = new PasteJobs.Session();
					getProperties().put(JobKey.SESSION, session);
					IStatus status = super.run(monitor);
					getProperties().remove(JobKey.SESSION);
					return status;
				};
			};

			// Flow mode is switched off for the paste and restored from this saved value in the
			// job-done listener.
			final boolean flowModeEnabledState = editSession.isFlowMode();
			editSession.setFlowMode(false);
			job.addJobChangeListener(CommandRunner2.jobDoneListener((IJobChangeEvent e) -> {
				editSession.setFlowMode(flowModeEnabledState);

				// When the result holds no DiagramElement, the original selection is reselected,
				// the view is refreshed and focused, and mind maps are switched to auto layout.
				if (pasteCommand.getResult().stream().noneMatch(DiagramElement.class::isInstance)) {
					diagramView.getCanvas().select(diagramView.findViews(contexts));
					diagramView.refresh();
					diagramView.getCanvas().requestFocus();
					adjustMindmap(diagramView, diagram);
				}
			}, true));

			// The selection is cleared before scheduling and is restored only in the
			// no-DiagramElement case above.
			diagramView.getCanvas().clearSelection();
			job.schedule();
		} catch (final Exception e) {
			// Failures while building or scheduling the job are only logged, so execute's abort
			// and error dialog are not reached.
			logger.error("error has occurred.", e);
		}
	}

	private Object getDiagramPackage(Diagram diagram) {
		Object input;
		if (diagram instanceof UMLDiagram) {
			input = JmodelPackage.Literals.UML_DIAGRAM__PRESENTATIONS;
		} else {
			input = DIPackage.Literals.DIAGRAM__ELEMENTS;
		}
		return input;
	}

	private void adjustMindmap(DiagramView diagramView, Diagram diagram) {
		if (diagram instanceof MMDiagram) {
			diagramView.setAutoLayout(true);
		}
	}

	/**
	 * 貼り付け処理を行う座標を決定する.
	 * @param diagramView
	 * @return 貼り付け処理を行う図のプレゼンテーション座標
	 */
	private Point2D2 computePasteLocation(DiagramView diagramView) {
		// A preset location is moved in place by adjustActivityLocation and then returned, so the
		// field itself changes.
		if (this.pasteLocation != null) {
			adjustActivityLocation(diagramView, this.pasteLocation);
			return pasteLocation;
		}

		// 座標設定されていないなら、以下のロジックの座標を利用する.
		double mousePointX = 50d;
		double mousePointY = 50d;
		// When getMousePointInView returns null, the default point (50,50) in component pixels is
		// used.
		Point mousePointInAppScreen = getMousePointInView(diagramView);
		if (mousePointInAppScreen != null) {
			mousePointX = mousePointInAppScreen.x;
			mousePointY = mousePointInAppScreen.y;
		}
		final ViewTransform vt = diagramView.getViewTransform();
		// Component pixels are mapped to diagram world coordinates through the view transform,
		// with the int casts truncating any fraction.
		final Point2D2 newP = new Point2D2(vt.toWorldCoordX((int) mousePointX), vt.toWorldCoordY((int) mousePointY));

		// Only activity diagrams are adjusted, and adjustActivityLocation also checks for
		// partitions itself.
		if (diagramView.getDiagram() instanceof UMLActivityDiagram) {
			adjustActivityLocation(diagramView, newP);
		}
		return newP;
	}

	private Point getMousePointInView(DiagramView diagramView) {
		// マウスポインター座標を取得する
		// PointerInfoクラスからマウスカーソルの位置を取得
		PointerInfo pointerInfo = MouseInfo.getPointerInfo();
		// マウスカーソルの位置を表すオブジェクトを取得
		Point mousePointOnAppScreen = pointerInfo.getLocation();
		// 図のコンポーネントの座標へ変換
		DiagramComponent comp = (DiagramComponent) diagramView.getCanvas().getComponent();
		// the Paste of the canvas's popup pastes where the popup was opened
		if (getActionEvent() != null && PopupMenuItem.findSourceComponent(getActionEvent()) == comp) {
			return getClickPoint();
		}
		// convertPointFromScreen rewrites the point in place, so the same variable now holds
		// component coordinates.
		SwingUtilities.convertPointFromScreen(mousePointOnAppScreen, comp);
		boolean mouseOnDiagramView = false;
		// A pointer outside the component's bounds gives null, so the caller falls back to its
		// default.
		if (comp.contains(mousePointOnAppScreen.x, mousePointOnAppScreen.y)) {
			mouseOnDiagramView = true;
		}

		if (mouseOnDiagramView) {
			return mousePointOnAppScreen;
		}
		return null;
	}

	/**
	 * アクティビティ図の場合はアクティビティパーティションの幅・高さ外には貼り付けさせない
	 * @param diagramView
	 * @param point
	 */
	private void adjustActivityLocation(DiagramView diagramView,Point2D2 point) {
		// Only activity diagrams that contain at least one partition are adjusted.
		if (!(diagramView.getDiagram() instanceof UMLActivityDiagram && hasActivityPartition((UMLActivityDiagram) diagramView.getDiagram()))) {
			return;
		}

		double partitionWidth = PartitionFinder.getPartitionWidth((UMLActivityDiagram) diagramView.getDiagram());
		double partitionHeight = PartitionFinder.getPartitionHeight((UMLActivityDiagram) diagramView.getDiagram());

		// A point left of the partition width moves 10 past it: width 200 and x 150 give x 210.
		// Without a positive width, only a negative x is raised to 10. y follows the same rule
		// using the height.
		if (partitionWidth > 0 && point.x < partitionWidth) {
			point.x = partitionWidth + 10;
		} else if (point.x < 0) {
			point.x = 10d;
		}

		if (partitionHeight > 0 && point.y < partitionHeight) {
			point.y = partitionHeight + 10;
		} else if (point.y < 0) {
			point.y = 10d;
		}
	}

	private boolean hasActivityPartition(UMLActivityDiagram activity) {
		// Returns true as soon as any presentation's model element is an ActivityPartition.
		for (Presentation pre : (List<Presentation>) (List<?>) activity.getPresentations()) {
			if (pre.getModelElement() instanceof ActivityPartition) {
				return true;
			}
		}
		return false;
	}

	public void setEnabled(boolean canExecute) {
		this.enabled = canExecute;
	}

	public boolean getEnabled() {
		return this.enabled;
	}

	/**
	 * Presentationを貼り付け可能かどうかを判定する。
	 *
	 * @param presentation
	 * @return 貼り付け可能な場合はtrue
	 */
	protected boolean canPastePresentation(Presentation presentation) {
		// This implementation accepts every presentation; subclasses can override it.
		return true;
	}

	protected String getNameOrEmpty(NamedElement namedElement) {
		final  String name = namedElement.getName();
		// A null name becomes the empty string.
		return Objects.toString(name,"");
	}

	private void pasteTextLines(DiagramView diagramView, String text) {
		Diagram diagram = diagramView.getDiagram();
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(diagram);
		AdapterFactory factory = AdapterFactories.getAdapterFactory(domain);
		// Lines are split on LF or CRLF and empty lines are dropped, so "A\r\n\r\nB" yields [A,
		// B]; lines holding only spaces are kept.
		List<String> lines = Arrays.stream(text.split("\\r?\\n"))
				.filter(l -> !l.isEmpty()).collect(Collectors.toList());
		List<?> descriptors = TextElementParser.parse(
				factory, diagram, DIPackage.Literals.DIAGRAM__ELEMENTS, lines);
		// If no descriptor is parsed, nothing happens and no message is shown.
		if (!descriptors.isEmpty()) {
			JFrame frame = WindowHelper.getFrame(diagramView);
			JDialog dialog = createPasteDialog(frame, domain, diagram, descriptors);
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);
			;
		}
	}

	protected JDialog createPasteDialog(JFrame frame, TransactionalEditingDomain domain, Diagram diagram,
			List<?> descriptors) {
		// Contexts are null for the text paste, unlike the model route, and the location is the
		// one prepare computed.
		ReferenceCommandFactory commandFactory = new ReferenceCommandFactory(diagram, null, pasteLocation);
		if (diagram instanceof UMLDiagram) {
			return new UmlPasteDialog(frame, domain, commandFactory, (UMLDiagram) diagram,
					(Collection<?>) descriptors);
		} else {
			return new DiagramPasteDialog(frame, domain, commandFactory, diagram,
					(Collection<?>) descriptors);
		}
	}
}
