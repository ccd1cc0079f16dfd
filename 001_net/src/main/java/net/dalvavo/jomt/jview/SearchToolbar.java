/*
 * A hidden toolbar that finds items whose text matches a keyword in the current diagram view and
 * walks through them. Next and Previous, by button or by Enter and Shift+Enter in the field,
 * rebuild the match list with findMatches, which also sets each item's matched flag. They sort the
 * list top to bottom, then left to right, and step an index kept per diagram in DiagramValueStore,
 * asking before wrapping around. The chosen match is selected and scrolled into view. Other typing
 * resets the index to -1, so the next forward search starts at the first match. Hiding the toolbar
 * clears every highlight.
 */
package net.dalvavo.jomt.jview;

import net.dalvavo.jomt.jview.DiagramElementView;
import app.menu.handlers.DiagramElements;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.DiagramValueStore;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.KeyUtil;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PositionedItem;
import app.menu.handlers.PrintingFlag;
import app.menu.handlers.Preferences2;
import app.ui.property.SearchPatterns;
import app.menu.handlers.TooltipProvider;
import app.menu.handlers.TopicTarget;
import app.menu.handlers.WindowHost;
import app.ui.property.AppContext;

import com.google.common.base.Strings;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.control.Searchable;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.widget.ColorPool;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jomt.jcontrol.ModifyNameCommand;
import net.dalvavo.jomt.jutil.BackgroundRunner;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.core.runtime.Adapters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ツールバー
 */
public class SearchToolbar extends JToolBar implements ActionListener {
	private static final long serialVersionUID = 2921883649655962051L;
	/**
	 * Action command strings shared by the buttons and actionPerformed.
	 */
	private static final String KEYWORD_COMMAND = "Keyword";
	private static final String CLOSE_COMMAND = "Close";
	private static final String PREVIOUS_COMMAND = "Previous";
	private static final String NEXT_COMMAND = "Next";
	private static final String OPTIONS_COMMAND = "Options";
	
	private JButton closeButton = null;
	private JTextField keywordField = null;
	private JButton previousButton = null;
	private JButton nextButton = null;
	private static final int KEYWORD_COLUMNS = 30;
	
	/**
	 * Gates logDebug and logSelection. LOG.debug in selectElements is not gated by it.
	 */
	private static boolean debugEnabled = false;
	private static final Logger LOG = LoggerFactory.getLogger(SearchToolbar.class);

	private static void logDebug(String msg) {
		if (debugEnabled) {
			LOG.debug(msg);
		}
	}
	
	/**
	 * 配置順にソートする{@link Comparator}。
	 */
	private static final Comparator<DiagramItem> positionComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return compareItems((DiagramItem) o1, (DiagramItem) o2);
		}

		// An item that is none of the three handled kinds counts as position (0,0). Order is by y,
		// then by x. For example, (50,10) sorts before (10,20) because 10 < 20, and (5,10) sorts
		// before (50,10).
		public int compareItems(DiagramItem o1, DiagramItem o2) {
			double x1 = 0, y1 = 0, x2 = 0, y2 = 0;
			if (o1 instanceof PositionedItem) {
				x1 = ((PositionedItem) o1).posX;
				y1 = ((PositionedItem) o1).posY;
			} else if (o1 instanceof TooltipProvider) {
				Point2D2 p = ((JomtPresentation)((DiagramModelObject) o1.getModel()).getPresentation()).getLocation();
				x1 = p.x;
				y1 = p.y;
			} else if (o1 instanceof TopicTarget) {
				MMTopicShape shape = ((TopicTarget)o1).getShape();
				x1 = shape.getLocationX();
				y1 = shape.getLocationY();
			}

			if (o2 instanceof PositionedItem) {
				x2 = ((PositionedItem) o2).posX;
				y2 = ((PositionedItem) o2).posY;
			} else if (o2 instanceof TooltipProvider) {
				Point2D2 p = ((JomtPresentation)((DiagramModelObject) o2.getModel()).getPresentation()).getLocation();
				x2 = p.x;
				y2 = p.y;
			} else if (o2 instanceof TopicTarget) {
				MMTopicShape shape = ((TopicTarget)o2).getShape();
				x2 = shape.getLocationX();
				y2 = shape.getLocationY();
			}

			logDebug("0(x,y)=(" + x1 + "," + y1 + ") 1(x,y)=(" + x2 + "," + y2 + ")");

			if (y1 != y2)
				return Double.compare(y1, y2);
			else
				return Double.compare(x1, x2);
			
		}		
	};
	
	/**
	 * The toolbar starts hidden and cannot float; setVisible(true) shows it and loads the
	 * highlight colour.
	 */
	public SearchToolbar() {
		super();
		initPanel();
		setFloatable(false);
		setVisible(false);
	}
	
	private void initPanel() {
		buildKeywordRow();
		buildNavigationButtons();
	}
	
	private void buildKeywordRow() {
		closeButton = new JButton(ToolbarIcons.getCloseIcon());
		closeButton.setToolTipText(localize("ui.search_toolbar.button.close.label"));
		closeButton.addActionListener(this);
		closeButton.setActionCommand(CLOSE_COMMAND);
		closeButton.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed( KeyEvent e ) {
				if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
					setVisible(false);
				}
			}
		});
		add(closeButton);

		JLabel label = new JLabel(localize("ui.search_toolbar.button.find.label"));
		add(label);
		
		keywordField = new JTextField();
		keywordField.addMouseListener(new SelectAllOnClick());
		keywordField.setActionCommand(KEYWORD_COMMAND);
		// テキスト入力域を指定文字幅で表示します。
		int length = keywordField.getFontMetrics(keywordField.getFont()).stringWidth("m") * KEYWORD_COLUMNS;
		// Only the width changes, to KEYWORD_COLUMNS widths of "m", and the preferred height is
		// kept. For example, a 10 px "m" gives a field 300 px wide.
		int width = keywordField.getPreferredSize().height;
		keywordField.setPreferredSize(new Dimension(length, width));

		// Selecting the whole text on focus means the next typing replaces the old keyword.
		keywordField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				((JTextComponent) evt.getSource()).selectAll();
			}
		});

		keywordField.addKeyListener(new KeyAdapter() {
			// Set when Enter, Up or Down is pressed in this field, so a release acts only after a
			// press seen here. An Enter pressed elsewhere and released here does not search.
			boolean keyPending = false;

			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_ENTER
						|| keyCode == KeyEvent.VK_UP
						|| keyCode == KeyEvent.VK_DOWN) {
					keyPending = true;
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				int keyCode = e.getKeyCode();
				int menuMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
				
				// Releasing the diagram search shortcut, with exactly the menu modifier, leaves
				// the index alone so that reopening the search does not reset it.
				if (keyCode == KeyUtil.getKeyCode(MessageResources.getInstance(), "managementview.menu.edit.dgm_search.key") &&
						e.getModifiers() == menuMask) {					
					// 検索キーが解除されていないのでそのまま
					return;
				}

				if (keyCode == KeyEvent.VK_CONTROL) {
					// Ctrl キー単独のキーイベントの場合はそのまま
					return;
				}

				// After a press seen here, Up and Down do nothing. Enter with text searches
				// forward, Shift+Enter with text searches backward. Any other key except Shift,
				// including Enter with an empty field, sets the index to -1, so goToNext next
				// computes -1 + 1 = 0, the first match.
				if (!keyPending || (keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_DOWN)) {
					if (keyPending && keyCode == KeyEvent.VK_ENTER && !e.isShiftDown() && !"".equals(keywordField.getText())) {
						goToNext();
					} else if (keyPending && keyCode == KeyEvent.VK_ENTER && e.isShiftDown() && !"".equals(keywordField.getText())) {
						goToPrevious();
					} else if (keyCode != KeyEvent.VK_SHIFT) {
						Diagram dgm = AppContext.EDITING.getCurrentView().getDiagram();
						DiagramValueStore.getInstance().setValue(dgm, -1);
					}
				}
				// Cleared after each release that gets past the early returns above.
				keyPending = false;
			}
		});

		add(keywordField);
	}
	
	/**
	 * Showing the toolbar reads the highlight RGB from preferences. A missing or non-numeric value
	 * makes parseInt throw, so the default (60,255,60) is used.
	 */
	public void setVisible( boolean value ) {
		super.setVisible( value );
		keywordField.requestFocus();
		if ( value) {
			try {
				Preferences2 prefs = MessageResources.getInstance();
				int r = Integer.parseInt(prefs.getString("jude.highlight_color.r"));
				int g = Integer.parseInt(prefs.getString("jude.highlight_color.g"));
				int b = Integer.parseInt(prefs.getString("jude.highlight_color.b"));
				PrintingFlag.setHighlightColor(ColorPool.getInstance().getColor(r, g, b));
			} catch ( Exception ex ) {
				// ハイライト色の設定がなければこの色
				PrintingFlag.setHighlightColor(ColorPool.getInstance().getColor(60, 255, 60) );
			}
		} else {
			// 終了時にハイライトを解除する
			if (AppContext.EDITING.getCurrentView() != null) {
				// With an empty keyword every target item is marked unmatched, which removes all
				// highlights.
				findMatches(AppContext.EDITING.getCurrentView(), "");
			}
		}
	}
	
	private void buildNavigationButtons() {
		previousButton = new JButton(localize("ui.search_toolbar.button.previous.label"));
		previousButton.setToolTipText(localize("ui.search_toolbar.button.previous.label"));
		previousButton.addActionListener(this);
		previousButton.setActionCommand(PREVIOUS_COMMAND);
		previousButton.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed( KeyEvent e ) {
				if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
					goToPrevious();
				}
			}
		});
		add(previousButton);

		nextButton = new JButton(localize("ui.search_toolbar.button.next.label"));
		nextButton.setToolTipText(localize("ui.search_toolbar.button.next.label"));
		nextButton.addActionListener(this);
		nextButton.setActionCommand(NEXT_COMMAND);
		nextButton.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed( KeyEvent e ) {
				if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
					goToNext();
				}
			}
		});
		add(nextButton);
		
		JButton optionsButton = new JButton(localize("ui.search_toolbar.button.options.label"));
		optionsButton.setToolTipText(localize("ui.search_toolbar.button.options.label"));
		optionsButton.addActionListener(this);
		optionsButton.setActionCommand(OPTIONS_COMMAND);
		optionsButton.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed( KeyEvent e ) {
				if ( e.getKeyCode() == KeyEvent.VK_ENTER ) {
					showOptions();
				}
			}
		});
		add(optionsButton);
	}

	/**
	 * Falls back to the key itself when no resource text exists.
	 */
	private static String localize(String key) {
		String localized = MessageResources.getInstance().getString(key);
		if (localized == null) {
			return key;
		} else {
			return localized;
		}
	}
	
	/**
	 * ボタンが押されたときの処理。
	 * @param e ボタンの動作についての情報が入った{@link ActionEvent}。
	 */
	public void actionPerformed(ActionEvent e) {
		// Dispatches on the command strings set in buildKeywordRow and buildNavigationButtons.
		// Unknown commands do nothing.
		String command = e.getActionCommand();
		if (command.equals(PREVIOUS_COMMAND)) {
			goToPrevious();
		} else if (command.equals(NEXT_COMMAND)) {
			goToNext();
		} else if (command.equals(OPTIONS_COMMAND)) {
			showOptions();
		} else if ( command.equals(CLOSE_COMMAND)) {
			setVisible( false );
		}
	}

	private void goToNext() {
		searchFrom(AppContext.EDITING.getCurrentView(), false);
	}

	@SuppressWarnings("unchecked")
	private void searchFrom(DiagramView dv, boolean bgSearch) {
		Diagram dgm = dv.getDiagram();
		logDebug("■次へ" + DiagramValueStore.getInstance().getValue(dgm));

		DiagramElementView selectedfig = dv.getSelectedFigure();

		if (!bgSearch) {
			// Only a foreground search runs a ModifyNameCommand through CommandManager before
			// matching.
			clearPendingNameEdit();
		}

		if (selectedfig != null) {
			// The selection is hidden for the search; a background search shows it again below.
			selectedfig.setSelectionVisible(false);
		}

		Vector<DiagramItem> matches = findMatches(dv, keywordField.getText());
		Collections.sort(matches, positionComparator);

		if (bgSearch) {
			if (selectedfig != null) {
				selectedfig.setSelectionVisible(true);
			}
			dv.refreshView();
		} else if ( matches.size() == 0 ) {
			keywordField.requestFocus();
			dv.refreshView();
			ErrorReporter.showMessage("app", "diagram_search_not_found.message", null);
		} else {
			// Moves the stored index forward by one. For example, with 3 matches and stored 2, the
			// counter becomes 3, and since 3 < 4 fails it wraps to 0 after a confirm. If the user
			// declines, 2 is restored and nothing is selected. A stored value below -1 is clamped
			// to 0.
			int prevCounter = DiagramValueStore.getInstance().getValue(dgm);
			int counter = prevCounter + 1;
			DiagramValueStore.getInstance().setValue(dgm, counter);
			if (counter < 0) {
				counter = 0;
				DiagramValueStore.getInstance().setValue(dgm, counter);
			} else if (matches.size() < counter + 1) {
				counter = 0;
				DiagramValueStore.getInstance().setValue(dgm, counter);
				int result = ErrorReporter.showConfirm("app", "diagram_search_last.message");
				if (result != JOptionPane.OK_OPTION) {
					DiagramValueStore.getInstance().setValue(dgm, prevCounter);
					return;
				}
				keywordField.requestFocus();
			}
			focusResult(dv, matches.get(counter));
		}
	}
	
	private void clearPendingNameEdit() {
		ModifyNameCommand cmd = new ModifyNameCommand();
		CommandManager.getInstance().execute(cmd);
	}

	/**
	 * 指定キーワードによるヒットアイテム列を返す
	 * @param dv 図エディタ
	 * @return 検索にヒットした{@link DiagramItem}の{@link Vector}
	 */
	private Vector<DiagramItem> findMatches(DiagramView dv, String keyword) {
		// Has a side effect: setMatched is called on every visible, adaptable target, so earlier
		// flags are cleared too. A null or empty keyword matches nothing.
		Vector<DiagramItem> results = new Vector<DiagramItem>();
		
		// Case sensitivity comes from the Messages flag
		// "ui.search_toolbar.distinguish_upper_lower".
		Pattern pattern = SearchPatterns.compile(
				keyword,
				Messages.instance.getBoolean("ui.search_toolbar.distinguish_upper_lower"),
				false);
		for (DiagramItem item : getSearchTargets(dv)) {
			if (!item.isVisible()) {
				continue;
			}
			// Items that do not adapt to Searchable are skipped, and their matched flag is left
			// untouched.
			Searchable s = Adapters.adapt(item, Searchable.class);
			if (s == null) {
				continue;
			}
			boolean isMatched = Strings.isNullOrEmpty(keyword) ? false : s.matches(pattern); 
			s.setMatched(isMatched);
			if (isMatched) {
				results.add(item);
			}
		}
		logDebug("■ヒット件数=" + results.size());
		return results;
	}
	
	/**
	 * For a UMLDiagram the targets are all widget items except TooltipProvider ones; for any other
	 * diagram only ItemProvider items count.
	 */
	private List<DiagramItem> getSearchTargets(DiagramView dv) {
		List<DiagramItem> items = dv.getDiagramWidget().getItems(); 
		if (dv.getDiagram() instanceof UMLDiagram) {
			return items.stream()
					.filter(d -> {
						return !(d instanceof TooltipProvider);
					}).collect(Collectors.toList());
		}else {
			return items.stream()
					.filter(ItemProvider.class::isInstance)
					.collect(Collectors.toList());
		}
	}

	@SuppressWarnings("unchecked")
	private void goToPrevious() {
		// Always a foreground search. Unlike searchFrom, it neither runs the name command nor
		// hides the selection.
		DiagramView dv = AppContext.EDITING.getCurrentView();
		Diagram dgm = dv.getDiagram();
		logDebug("■前へ" + DiagramValueStore.getInstance().getValue(dgm));

		Vector<DiagramItem> matches = findMatches(dv, keywordField.getText());
		Collections.sort(matches, positionComparator);

		if ( matches.size() == 0 ) {
			keywordField.requestFocus();
			dv.refreshView();
			ErrorReporter.showMessage("app", "diagram_search_not_found.message", null);
		} else {
			// Moves the stored index back by one. For example, stored 0 becomes -1 and wraps to
			// the last match after a confirm; declining restores 0. Stored -1, after typing,
			// becomes -2 and also wraps. Stored 5 with 3 matches becomes 4 and is clamped to 2
			// without asking.
			int prevCounter = DiagramValueStore.getInstance().getValue(dgm);
			int counter = prevCounter - 1;
			DiagramValueStore.getInstance().setValue(dgm, counter);
			if (counter < 0) {
				counter = matches.size() - 1;
				DiagramValueStore.getInstance().setValue(dgm, counter);
				int result = ErrorReporter.showConfirm("app", "diagram_search_top.message");
				if (result != JOptionPane.OK_OPTION) {
					DiagramValueStore.getInstance().setValue(dgm, prevCounter);
					return;
				}
				keywordField.requestFocus();
			} else if (matches.size() < counter + 1) {
				counter = matches.size() - 1;
				DiagramValueStore.getInstance().setValue(dgm, counter);
			}
			focusResult(dv, matches.get(counter));
		}
	}

	/**
	 * The match is selected first, then scrolled into view within the widget's current view
	 * bounds.
	 */
	private void focusResult(DiagramView dv, DiagramItem match) {
		selectOne(dv.getDiagramWidget(), match, dv);
		
		scrollIntoView(dv.getDiagramWidget().getViewBounds(), DiagramElements.toDiagramElement(match), dv);
	}

	private void showOptions() {
		logDebug("■オプション表示");
		// The dialog's owner is the main window's component cast to Frame. The dialog is modal, so
		// this call returns after the dialog closes.
		SearchOptionsDialog.open((Frame) ((WindowHost) AppContext.EDITING.getWindowManager().getMainWindow()).getComponent()).setVisible(true);
	}

	@SuppressWarnings("unchecked")
	private void selectAllMatches() {
		logDebug("■全対象フォーカス");
		DiagramView dv = AppContext.EDITING.getCurrentView();
		
		Vector<DiagramItem> matches = findMatches(dv, keywordField.getText());
		Collections.sort(matches, positionComparator);
		selectElements(dv.getDiagramWidget(), matches, dv);
	}

	/**
	 * Selects through the view; details are logged only when debugEnabled is set.
	 */
	private static void selectOne(DiagramWidget ds, DiagramItem match, DiagramView dv) {
		dv.selectItem(match);
		logSelection(match);
	}

	private static void logSelection(DiagramItem match) {
		if (debugEnabled) {
			Presentation ps = ((DiagramModelObject) match.getModel()).getPresentation();
			if (match instanceof PositionedItem) {
				if (ps instanceof LabelPresentation) {
					LOG.debug("[選択]={} [ラベル]={} GNODE位置=({},{}) PS位置={}",
							match.getClass().getName(), ((LabelPresentation) ps).getLabel(),
							((PositionedItem) match).posX, ((PositionedItem) match).posY,
							((JomtPresentation) ((DiagramModelObject) match.getModel()).getPresentation()).getLocation());
				} else {
					LOG.debug("[選択]={} [ラベル]={} GNODE位置=({},{}) PS位置={}",
							match.getClass().getName(), ((BinaryRelationPresentation) ps).getNameLabel().getLabel(),
							((PositionedItem) match).posX, ((PositionedItem) match).posY,
							((JomtPresentation) ((DiagramModelObject) match.getModel()).getPresentation()).getLocation());
				}
			} else {
				if (ps instanceof LabelPresentation) {
					LOG.debug("[選択]={} [ラベル]={} PS位置={}",
							match.getClass().getName(), ((LabelPresentation) ps).getLabel(),
							((JomtPresentation) ((DiagramModelObject) match.getModel()).getPresentation()).getLocation());
				} else {
					LOG.debug("[選択]={} [ラベル]={} PS位置={}",
							match.getClass().getName(), ((BinaryRelationPresentation) ps).getNameLabel().getLabel(),
							((JomtPresentation) ((DiagramModelObject) match.getModel()).getPresentation()).getLocation());
				}
			}
		}
	}

	/**
	 * The view selects the whole list, and then each item's own selected flag is set as well.
	 */
	private static void selectElements(DiagramWidget ds, Vector<DiagramItem> matches, DiagramView dv) {
		dv.selectItems(matches);

		for (int i = 0; i < matches.size(); i++ ) {
			DiagramItem match = matches.get( i );
			match.setSelected(true);

			LOG.debug("選択={} {}",
					match, ((DiagramModelObject) match.getModel()).getPresentation());
		}
	}

	/**
	 * Works in diagram units. The visible size is the view bounds divided by zoom, minus the
	 * scrollbars. For example, bounds 800 wide at zoom 2 with a 16 px vertical bar gives cWidth =
	 * 400 - 16 = 384. It scrolls by the smallest shift that brings the target into view.
	 */
	private static void scrollIntoView(Rectangle r, DiagramElement element, DiagramView dv) {
		List<DiagramElement> list = new ArrayList<DiagramElement>();
		list.add(element);
		Rectangle2D targetRect = DiagramElements.getBounds(list, true);

		if (targetRect == null || targetRect.isEmpty()) {
			return;
		}
		
		double curX = dv.getViewport().getViewX();
		double curY = dv.getViewport().getViewY();

		double barHeight = 0;
		// The horizontal bar takes away height and the vertical bar takes away width.
		JScrollBar scrollY = dv.getHorizontalScrollBar();
		if (scrollY != null) {
			barHeight = scrollY.getHeight();
		}

		double barWidth = 0;
		JScrollBar scrollX = dv.getVerticalScrollBar();
		if (scrollX != null) {
			barWidth = scrollX.getWidth();
		}

		double zoomRate = dv.getViewport().getZoom();
		double cWidth = r.getWidth() / zoomRate - barWidth;
		double cHeight = r.getHeight() / zoomRate - barHeight;

		double dx = 0;
		double dy = 0;

		double tWidth = targetRect.getWidth();
		double tHeight = targetRect.getHeight();
		// If the target is wider than the view, it scrolls only when the left edge is outside the
		// view, and then lines up the left edge.
		if (cWidth < tWidth) {
			//ターゲット長方形がビュー長方形より大きいとき
			if (curX <= targetRect.getX() && targetRect.getX() <= curX + cWidth) {
			} else {
				//ビュー長方形の外部
				dx = targetRect.getX() - curX;
			}
		} else {
			//ビュー長方形が要素長方形以上のとき
			if ((curX < targetRect.getX()) && (targetRect.getX() + targetRect.getWidth() < curX + cWidth)) {
				//内部
				//移動なし(dx=0)
			} else if (targetRect.getX() < curX) {
				// A target that starts left of the view has its left edge lined up with the view.
				dx = targetRect.getX() - curX;
			} else if (curX + cWidth < targetRect.getX() + targetRect.getWidth()) {
				// A target that ends past the right side is shifted until its right edge lines up,
				// but stays put if that would move its left edge out of view.
				dx = (targetRect.getX() + targetRect.getWidth()) - (curX + cWidth);
				if (targetRect.getX() < curX + dx) {
					dx = 0;
				}
			}
		}

		if (cHeight < tHeight) {
			//ターゲット長方形がビュー長方形より大きいとき
			if (curY <= targetRect.getY() && targetRect.getY() <= curY + cHeight) {
			} else {
				//ビュー長方形の外部
				dy = targetRect.getY() - curY;
			}
		} else {
			//ビュー長方形が要素長方形以上のとき
			if ((curY < targetRect.getY()) && (targetRect.getY() + targetRect.getHeight() < curY + cHeight)) {
				//内部
				//移動なし(dy=0)
			} else if (targetRect.getY() < curY) {
				dy = targetRect.getY() - curY;
			} else if (!(element instanceof LifelinePresentation) && !(element instanceof FramePresentation)) {
				if (curY + cHeight < targetRect.getY() + targetRect.getHeight()) {
					dy = (targetRect.getY() + targetRect.getHeight()) - (curY + cHeight);
					if (targetRect.getY() < curY + dy) {
						dy = 0;
					}
				}
			}
		}

		// Nothing to move, so no scroll and no refresh.
		if (dx == 0 && dy == 0) {
			return;
		}
		dv.scrollBy(new Offset(dx, dy));
		dv.refreshView();
	}


	/**
	 * 検索キーワードに文字列 keyword を設定する
	 */
	public void setKeyword( String keyword ) {
		// Sets the text only; no search runs.
		keywordField.setText( keyword );
	}

	/**
	 * Works only while the toolbar is shown. It queues a background searchFrom through
	 * BackgroundRunner.runLater, which refreshes highlights without moving the index.
	 */
	public void searchLater( final DiagramView dv, final boolean b ) {
		if( isVisible() ) {
			BackgroundRunner.runLater( new Runnable() {
				public void run() {
					searchFrom( dv, true);
				}
			} );
		}
	}

}
