/*
 * Collects snap guides from the segments of visible relations on a diagram and draws the one
 * nearest a dragged position as a line across the canvas. updateGuides counts segments in one
 * pass, sizes guideXs and guideYs exactly, fills them in a second pass over the same presentations
 * and sorts them. snapToXGuide and snapToYGuide then binary-search those arrays and record the
 * chosen index and signed offset in shared fields. updateXGuideFigure, updateYGuideFigure and
 * addGuideFigures read that state, so setView and updateGuides must run before them.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.LineShape;
import app.menu.handlers.ViewTransform;

import com.google.common.collect.Iterables;

import java.util.Arrays;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * スナップガイドを管理するクラス。
 *
 * - 候補となる既存リレーションのX/Yセグメント座標を保持
 * - マウス位置に近いガイドを探索し、スナップ対象を提供
 * - 見つかったガイドを {@link LineShape} で描画する
 */
public class GuideLineManager {

	/**
	 * 配置対象ビューのDiagramEditor
	 */
	private DiagramEditor view;
	/**
	 * 配置対象ビューのDiagramPane
	 */
	private DiagramView diagramPane;
	/** X 座標方向のガイド値を保持する配列 */
	private double[] guideXs;
	/** Y 座標方向のガイド値を保持する配列 */
	private double[] guideYs;

	/** ガイドが有効かどうか */
	private boolean guidesActive;

	/** スナップ対象となった X ガイドのインデックス */
	private int xGuideIndex;
	/** スナップ対象となった Y ガイドのインデックス */
	private int yGuideIndex;

	/** X ガイド描画用の線図形 */
	private LineShape xGuideFigure;
	/** Y ガイド描画用の線図形 */
	private LineShape yGuideFigure;

	/** 現在採用されているスナップマージン */
	private double snapMargin;

	/**
	 * Largest distance, in the coordinates of the relation points, at which a guide still counts
	 * as a match; each snap call resets snapMargin to it.
	 */
	private final double defaultMargin = 6d;

	private static final Logger logger = LoggerFactory.getLogger(GuideLineManager.class);

	/**
	 * DiagramEditor を設定する。
	 *
	 * @param view アプリケーションのDiagramEditor
	 */
	public void setView(DiagramEditor view) {
		this.view = view;
	}

	/**
	 * Sized exactly by the count pass in updateGuides, so collectXGuides must visit the same
	 * presentations and test segments the same way, or it overruns or leaves zero-filled slots.
	 */
	private void allocateXGuides(int capacity) {
		guideXs = new double[capacity];
	}

	private void allocateYGuides(int capacity) {
		guideYs = new double[capacity];
	}

	/**
	 * ガイド情報を再構築する。
	 *
	 * @param diagramPane アクティブな DiagramPane
	 * @param excludeRelation 無視するリレーション
	 */
	public void updateGuides(DiagramView diagramPane, BinaryRelationPresentation excludeRelation) {
		// Stored before any early return so the figure updates use the latest pane even when no
		// guides are found.
		this.diagramPane = diagramPane;
		guidesActive = false;

		// The dragged relation itself must be valid and visible; otherwise guidesActive stays
		// false and every snap call returns false.
		if (!isValidRelation(excludeRelation)) {
			return;
		}

		int guideXCount = 0;
		int guideYCount = 0;

		Diagram dd = diagramPane.getDiagram();
		Iterable<JomtPresentation> presentations = Iterables.filter(dd.getPresentations(), JomtPresentation.class);

		for (JomtPresentation p : presentations) {
			// The excluded relation is skipped in both passes, so a dragged relation never snaps
			// to its own segments.
			if (isGuideSource(p) && p != excludeRelation) {
				guideXCount += countXGuides(p);
				guideYCount += countYGuides(p);
			}
		}

		// With no segments at all the old arrays and figures are left in place, but guidesActive
		// being false keeps them from being used.
		if (guideXCount == 0 && guideYCount == 0) {
			return;
		}

		guidesActive = true;

		allocateXGuides(guideXCount);
		allocateYGuides(guideYCount);

		int xIndex = 0;
		int yIndex = 0;

		for (JomtPresentation p : presentations) {
			if (isGuideSource(p) && p != excludeRelation) {
				xIndex = collectXGuides(p, xIndex);
				yIndex = collectYGuides(p, yIndex);
			}
		}

		sortAndResetGuides();
	}

	private void sortAndResetGuides() {
		// Sorting is what lets findNearestGuide binary-search; duplicate values are kept.
		Arrays.sort(guideXs);
		Arrays.sort(guideYs);

		xGuideIndex = 0;
		yGuideIndex = 0;

		createGuideFigures();

		if (logger.isDebugEnabled()) {
			if (guideXs != null)
				logger.debug("guideXs:{}", Arrays.toString(guideXs));
			if (guideYs != null)
				logger.debug("guideYs:{}", Arrays.toString(guideYs));
		}
	}

	private void createGuideFigures() {
		xGuideFigure = createGuideFigure();
		yGuideFigure = createGuideFigure();
	}

	private LineShape createGuideFigure() {
		Point2D2[] epts = { new Point2D2(), new Point2D2() };
		LineShape guide = new LineShape(epts);
		guide.setColor(ColorPalette.getInstance().createRgbColor(0x7C, 0xFC, 0x00)); // 黄緑
		guide.setFillStyle((byte) 0);
		guide.setLineStyle((byte) 1);
		guide.setLineWidth(2);
		return guide;
	}

	private int collectXGuides(JomtPresentation p, int xIndex) {
		if (p instanceof BinaryRelationPresentation) {
			BinaryRelationPresentation relation = (BinaryRelationPresentation) p;
			Point2D2[] epts = relation.getPoints().toArray(new Point2D2[0]);
			
			// A vertical segment contributes the x of its start point; n points give n-1 segments,
			// so a relation with fewer than two points adds nothing.
			for (int i = 0; i < epts.length - 1; i++) {
				if (ElementSets.isVerticalSegment(epts[i], epts[i + 1])) {
					guideXs[xIndex] = epts[i].x;
					xIndex++;
				}
			}
		}
		return xIndex;
	}

	private int collectYGuides(JomtPresentation p, int yIndex) {
		if (p instanceof BinaryRelationPresentation) {
			BinaryRelationPresentation relation = (BinaryRelationPresentation) p;
			Point2D2[] epts = relation.getPoints().toArray(new Point2D2[0]);
			
			for (int i = 0; i < epts.length - 1; i++) {
				// Every segment that is not vertical, slanted ones included, contributes the y of
				// its start point.
				if (!ElementSets.isVerticalSegment(epts[i], epts[i + 1])) {
					guideYs[yIndex] = epts[i].y;
					yIndex++;
				}
			}
		}
		return yIndex;
	}

	private int countXGuides(JomtPresentation p) {
		int guideCount = 0;
		if (p instanceof BinaryRelationPresentation) {
			BinaryRelationPresentation relation = (BinaryRelationPresentation) p;
			Point2D2[] epts = relation.getPoints().toArray(new Point2D2[0]);
			
			for (int i = 0; i < epts.length - 1; i++) {
				if (ElementSets.isVerticalSegment(epts[i], epts[i + 1])) {
					guideCount++;
				}
			}
		}
		return guideCount;
	}

	private int countYGuides(JomtPresentation p) {
		int guideCount = 0;
		if (p instanceof BinaryRelationPresentation) {
			BinaryRelationPresentation relation = (BinaryRelationPresentation) p;
			Point2D2[] epts = relation.getPoints().toArray(new Point2D2[0]);
			
			for (int i = 0; i < epts.length - 1; i++) {
				if (!ElementSets.isVerticalSegment(epts[i], epts[i + 1])) {
					guideCount++;
				}
			}
		}
		return guideCount;
	}

	private boolean isGuideSource(JomtPresentation p) {
		return (p instanceof BinaryRelationPresentation)
				&& ((BinaryRelationPresentation) p).isValid()
				&& !((BinaryRelationPresentation) p).isHidden();
	}

	private boolean isValidRelation(BinaryRelationPresentation relation) {
		return relation.isValid() && !relation.isHidden();
	}

	/**
	 * Leaves diagramPane and snapMargin as they are; setView and updateGuides must run again
	 * before addGuideFigures.
	 */
	public void clear() {
		guideXs = null;
		guideYs = null;
		view = null;
		guidesActive = false;
		xGuideFigure = null;
		yGuideFigure = null;
	}

	public void addGuideFigures() {
		if (guidesActive) {
			// Needs setView to have run; figures are added only when updateGuides found at least
			// one guide.
			view.addShape(xGuideFigure);
			view.addShape(yGuideFigure);
		}
	}

	private void setGuideLine(LineShape guide, double x1, double y1, double x2, double y2) {
		// The endpoint objects are changed in place and written back with setPoints before
		// refreshShape, so the view repaints the new position.
		Point2D2[] epts = guide.getPoints();
		epts[0].x = x1;
		epts[0].y = y1;
		epts[1].x = x2;
		epts[1].y = y2;
		guide.setPoints(epts);
		view.refreshShape(guide);
	}

	/**
	 * 指定されたX座標に対してスナップ可能なガイドが存在するかを確認する。
	 *
	 * @param curX 調整後のX座標
	 * @return ガイドへスナップできる場合は {@code true}
	 */
	public boolean snapToXGuide(double curX) {
		if (!guidesActive) {
			return false;
		}

		// Resetting matters because findNearestGuide both reads snapMargin as the threshold and
		// overwrites it with the signed offset to the chosen guide, which getSnapMargin returns.
		snapMargin = defaultMargin;
		if (logger.isDebugEnabled()) {
			logger.debug("curX={}", curX);
		}
		xGuideIndex = findNearestGuide(guideXs, curX);
		if (xGuideIndex != -1) {
			logger.debug("margin={} guideX({})", snapMargin, guideXs[xGuideIndex]);
		}
		return xGuideIndex != -1;
	}

	/**
	 * 指定されたY座標に対してスナップ可能なガイドが存在するかを確認する。
	 *
	 * @param curY 調整後のY座標
	 * @return ガイドへスナップできる場合は {@code true}
	 */
	public boolean snapToYGuide(double curY) {
		if (!guidesActive) {
			return false;
		}

		snapMargin = defaultMargin;
		if (logger.isDebugEnabled()) {
			logger.debug("curY={}", curY);
		}
		yGuideIndex = findNearestGuide(guideYs, curY);
		if (yGuideIndex != -1) {
			logger.debug("margin={} guideY({})", snapMargin, guideYs[yGuideIndex]);
		}
		return yGuideIndex != -1;
	}

	private int findNearestGuide(double[] guides, double cur) {
		if (guides.length == 0) {
			return -1;
		}

		int min = 0;
		int max = guides.length - 1;
		int center = (max + min) / 2;
		boolean isDebug = logger.isDebugEnabled();
		// Binary search that stops once center reaches the last index, because the bracket test
		// reads guides[center + 1]; a one-element array skips the loop.
		while (min <= max && center < guides.length - 1) {
			if (isDebug) {
				logger.debug("min={} max={} center={}", min, max, center);
			}

			if (guides[center] == cur) {
				break;
			} else if (guides[center] < cur) {
				if (guides[center + 1] > cur) {
					// Between two neighbours the closer one wins, and on an exact tie the upper
					// one is taken while snapMargin is positive. Example: guides {10, 50, 90}, cur
					// 47 moves center from 1 to 0, then 47-10=37 > 50-47=3 picks index 1.
					if (cur - guides[center] > guides[center + 1] - cur) {
						center++;
						break;
					} else if (cur - guides[center] == guides[center + 1] - cur) {
						if (snapMargin > 0) {
							center++;
						}
						break;
					}
					break;
				} else {
					min = center + 1;
					center = (max + min) / 2;
				}
			} else if (guides[center] > cur) {
				max = center - 1;
				center = (max + min) / 2;
			}
		}
		if (isDebug) {
			logger.debug("min={} max={} center={}", min, max, center);
		}
		//スナップ範囲内
		if (Math.abs(guides[center] - cur) < Math.abs(snapMargin)) {
			snapMargin = guides[center] - cur;
			return center;
		} else if (guides[center] - cur == snapMargin) {
			return center;
		}

		// ガイドがスナップ範囲外
		return -1;
	}

	public void updateXGuideFigure() {
		ViewTransform vt = diagramPane.getViewTransform();
		// The line spans the visible canvas height, converted to world coordinates, at the matched
		// x; nothing is redrawn when the last search found no guide.
		double top = vt.toWorldCoordY(0);
		double bottom = vt.toWorldCoordY(diagramPane.getCanvas().getHeight());
		double[] guideValues = getXGuideValues();
		if (guideValues.length >= 1) {
			setGuideLine(xGuideFigure, guideValues[0], top, guideValues[0], bottom);
		}
	}

	public void updateYGuideFigure() {
		ViewTransform vt = diagramPane.getViewTransform();
		double left = vt.toWorldCoordX(0);
		double right = vt.toWorldCoordX(diagramPane.getCanvas().getWidth());
		double[] guideValues = getYGuideValues();
		if (guideValues.length >= 1) {
			setGuideLine(yGuideFigure, left, guideValues[0], right, guideValues[0]);
		}
	}

	/**
	 * Empty when the last X search failed (index -1), otherwise holds the single matched value.
	 */
	private double[] getXGuideValues() {
		int size = 0;
		if (xGuideIndex != -1) {
			size++;
		}
		double[] values = new double[size];
		int index = 0;
		if (xGuideIndex != -1) {
			values[index++] = guideXs[xGuideIndex];
		}
		return values;
	}

	private double[] getYGuideValues() {
		int size = 0;
		if (yGuideIndex != -1) {
			size++;
		}
		double[] values = new double[size];
		int index = 0;
		if (yGuideIndex != -1) {
			values[index++] = guideYs[yGuideIndex];
		}
		return values;
	}

	/**
	 * Signed offset from the last searched coordinate to the matched guide; after a search that
	 * found nothing it is left at defaultMargin.
	 */
	public double getSnapMargin() {
		return snapMargin;
	}
}
