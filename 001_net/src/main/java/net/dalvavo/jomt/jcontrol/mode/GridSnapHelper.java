package net.dalvavo.jomt.jcontrol.mode;

import common.GridSettings;
import app.menu.handlers.KeyUtil;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import app.ViewState;
import app.ui.property.DefaultViewOptions;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Objects;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.StateVertexPresentation;

import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Vertex;

/**
 * グリッドスナップ計算ヘルパークラス
 * 
 * <p>マウスイベントやキーイベントからグリッドスナップの必要性を判定し、
 * 座標のスナップオフセット計算と State の配置可否（{@code canContainState}）判定を提供します。
 */
public class GridSnapHelper {

	/**
	 * マウスでのグリッドムーブが有効かどうかを判定します。
	 * プリファレンスから設定を読み込みます。
	 * 
	 * @return グリッドムーブが有効な場合は true
	 */
	private static boolean isMouseGridMoveEnabled() {
		// Without loaded preferences, mouse grid move is off, while key grid move below defaults
		// to on.
		if (Messages.preferences != null) {
			return Messages.preferences.getBoolean("grid.move.mouse");
		}
		return false;
	}

	/**
	 * キーボードでのグリッドムーブが有効かどうかを判定します。
	 * プリファレンスから設定を読み込みます。
	 * 
	 * @return グリッドムーブが有効な場合は true
	 */
	private static boolean isKeyGridMoveEnabled() {
		if (Messages.preferences != null) {
			return Messages.preferences.getBoolean("grid.move.key");
		}
		return true; // デフォルト値
	}

	/**
	 * マウスイベントでグリッドスナップを作用させるかどうかを判定します。
	 * プリファレンス設定とマウスモディファイアキーを考慮します。
	 * 
	 * @param e マウスイベント
	 * @return スナップを適用すべき場合は true
	 */
	public static boolean shouldSnapMouse(MouseEvent e) {
		// The modifier inverts the preference, so this is enabled XOR modifier. With the
		// preference on, holding the modifier moves freely; with it off, holding the modifier
		// snaps.
		boolean gridMoveEnabled = isMouseGridMoveEnabled();
		// グリッドムーブ有効時はモディファイアキーなし、または無効時はモディファイアキーあり
		return (gridMoveEnabled && !MouseButtonUtil.isModifierDown(e))
				|| (!gridMoveEnabled && MouseButtonUtil.isModifierDown(e));
	}

	/**
	 * キーイベントでグリッドスナップを作用させるかどうかを判定します。
	 * プリファレンス設定とモディファイアキーを考慮します。
	 * 
	 * @param e キーイベント
	 * @return スナップを適用すべき場合は true
	 */
	public static boolean shouldSnapKey(KeyEvent e) {
		boolean gridMoveEnabled = isKeyGridMoveEnabled();
		// グリッドムーブ有効時はモディファイアキーなし、または無効時はモディファイアキーあり
		return (gridMoveEnabled && !MouseButtonUtil.isModifierDown(e))
				|| (!gridMoveEnabled && MouseButtonUtil.isModifierDown(e));
	}

	/**
	 * 指定座標からグリッドにスナップした際のオフセットを計算します。
	 * 
	 * @param pt 移動元座標
	 * @param gridSettings グリッド設定
	 * @return グリッドにスナップした場合のオフセット
	 */
	protected static Offset snapToGrid(Point2D2 pt, GridSettings gridSettings) {
		double originX = gridSettings.originX();
		double originY = gridSettings.originY();
		double spacingX = gridSettings.spacingX();
		double spacingY = gridSettings.spacingY();
		
		// Spacing must be nonzero. Example: origin 0 and spacing 10 with x 23 give index 2 and
		// offset -3; x 27 gives index 3 and offset +3.
		int nearestX = roundToGridIndex((pt.x - originX) / spacingX);
		int nearestY = roundToGridIndex((pt.y - originY) / spacingY);

		return new Offset(nearestX * spacingX + originX - pt.x, nearestY
				* spacingY + originY - pt.y);
	}

	/**
	 * 小数値をグリッドインデックスに丸めます。
	 * 
	 * @param value 丸める値
	 * @return グリッドインデックス
	 */
	private static int roundToGridIndex(double value) {
		// Rounds to nearest with exact halves going toward zero: 2.5 gives 2, 2.6 gives 3, -2.5
		// gives -2, -2.6 gives -3. The cast truncates toward zero, so each sign needs its own
		// correction.
		int result = (int) value;
		if (value > 0) {
			if (value - result > 0.5)
				result++;
		} else {
			if (value - result < -0.5) {
				result--;
			}
		}

		return result;
	}

	/**
	 * 矢印キー押下時に最寄りのグリッド座標へスナップするためのオフセットを計算します。
	 * 
	 * @param e キーイベント（矢印キーであること）
	 * @param pt 現在の座標
	 * @param gridSettings グリッド設定
	 * @return スナップ後のオフセット
	 */
	protected static Offset snapByArrowKey(KeyEvent e,
			Point2D2 pt,
			GridSettings gridSettings) {
		double originX = gridSettings.originX();
		double originY = gridSettings.originY();
		double spacingX = gridSettings.spacingX();
		double spacingY = gridSettings.spacingY();

		// Each arrow moves to the next grid line strictly in that direction. A position within 0.1
		// of a spacing from a line counts as on it and passes it. Example with origin 0 and
		// spacing 10: Up from y 25 gives offset -5, and from y 20 or 20.5 it lands on 10.
		if (KeyUtil.isUpKey(e)) {
			double posX = (pt.y - originY) / spacingY;
			// Truncation plus the decrement for negatives gives the line at or above. An exact
			// negative multiple already drops one line here, so the 0.1 check does not lower it
			// again.
			int pos = (int) posX;
			if (posX < 0)
				pos--;
			if (posX - pos < 0.1)
				pos--;

			return new Offset(0, originY + pos * spacingY - pt.y);
		} else if (KeyUtil.isDownKey(e)) {
			double posX = (pt.y - originY) / spacingY;
			int pos = (int) posX;
			// Mirrors Up: for positives the increment gives the line below, and for values at or
			// below zero truncation already does. The -0.1 check skips a line being stood on.
			if (posX > 0)
				pos++;
			if (posX - pos > -0.1)
				pos++;

			return new Offset(0, originY + pos * spacingY - pt.y);
		} else if (KeyUtil.isLeftKey(e)) {
			double posY = (pt.x - originX) / spacingX;
			int pos = (int) posY;
			if (posY < 0)
				pos--;
			if (posY - pos < 0.1)
				pos--;

			return new Offset(originX + pos * spacingX - pt.x, 0);
		} else if (KeyUtil.isRightKey(e)) {
			double posY = (pt.x - originX) / spacingX;
			int pos = (int) posY;
			if (posY > 0)
				pos++;
			if (posY - pos > -0.1)
				pos++;

			return new Offset(originX + pos * spacingX - pt.x, 0);
		}
		// Keys other than the four arrows produce no movement.
		return new Offset(0, 0);
	}

	/**
	 * X 方向でグリッドにスナップした場合のオフセットを計算します。
	 * 
	 * @param srcX 対象の X 座標
	 * @param gridSettings グリッド設定
	 * @param minSnapOffset 現在の最小オフセット
	 * @return スナップ後の最小オフセット
	 */
	protected static double snapCoordX(double srcX,
			GridSettings gridSettings,
			double minSnapOffset) {

		double originX = Objects.requireNonNull(gridSettings, "grid").originX();
		double spacingX = gridSettings.spacingX();
		// Keeps the smaller-magnitude offset. On a tie, the earlier candidate in minSnapOffset
		// wins.
		double snap = roundToGridIndex((srcX - originX) / spacingX) * spacingX
				+ originX - srcX;
		if (Math.abs(minSnapOffset) > Math.abs(snap)) {
			return snap;
		}
		return minSnapOffset;
	}

	/**
	 * Y 方向でグリッドにスナップした場合のオフセットを計算します。
	 * 
	 * @param snapY 対象の Y 座標
	 * @param gridSettings グリッド設定
	 * @param minSnapOffset 現在の最小オフセット
	 * @return スナップ後の最小オフセット
	 */
	protected static double snapCoordY(double snapY,
			GridSettings gridSettings,
			double minSnapOffset) {

		double originY = gridSettings.originY();
		double spacingY = gridSettings.spacingY();
		double snap = roundToGridIndex((snapY - originY) / spacingY) * spacingY
				+ originY - snapY;
		if (Math.abs(minSnapOffset) > Math.abs(snap)) {
			return snap;
		}
		return minSnapOffset;
	}

	/**
	 * 長方形の象限ポイントがグリッドにスナップした際の X オフセットを計算します。
	 * 左端、中央、右端の順にチェックします。
	 * 
	 * @param rect 対象の領域
	 * @param offsetX 初期オフセット
	 * @param gridSettings グリッド設定
	 * @return スナップ後の X オフセット
	 */
	protected static double getSnapOffsetX(Area rect, double offsetX,
			GridSettings gridSettings) {
		// 10000 means no candidate yet, so the left edge always replaces it unless spacing is
		// 20000 or more. Ties prefer left, then centre, then right. Example: x 3, width 14,
		// offsetX 0 and spacing 10 give left -3, centre 0, right +3, so the result is 0. The
		// result applies on top of offsetX.
		Objects.requireNonNull(rect, "rect");
		Objects.requireNonNull(gridSettings, "grid");
		// 左辺
		double snapX = snapCoordX(rect.getX() + offsetX, gridSettings, 10000);
		// 中央
		snapX = snapCoordX(
				rect.getX() + rect.getWidth() / 2 + offsetX,
				gridSettings,
				snapX);
		// 右辺
		snapX = snapCoordX(rect.getX() + rect.getWidth() + offsetX,
				gridSettings,
				snapX);
		return snapX;
	}

	/**
	 * 長方形の象限ポイントがグリッドにスナップした際の Y オフセットを計算します。
	 * 上端、中央、下端の順にチェックします。
	 * 
	 * @param rect 対象の領域
	 * @param offsetY 初期オフセット
	 * @param gridSettings グリッド設定
	 * @return スナップ後の Y オフセット
	 */
	protected static double getSnapOffsetY(Area rect, double offsetY,
			GridSettings gridSettings) {
		// 天
		double snapY = snapCoordY(rect.getY() + offsetY, gridSettings, 10000);
		// 中央
		snapY = snapCoordY(rect.getY() + rect.getHeight() / 2 + offsetY,
				gridSettings,
				snapY);
		// 底辺
		snapY = snapCoordY(rect.getY() + rect.getHeight() + offsetY,
				gridSettings,
				snapY);

		// Same rule as the X version: ties prefer top, then centre, then bottom.
		return snapY;
	}

	/**
	 * State を追加可能な親要素かどうかを判定するヘルパーメソッド。
	 * 
	 * <p>{@code allowRecursion} に false を渡して呼び出します。
	 * 
	 * @param state 対象の State プレゼンテーション
	 * @param targetNs 候補となる名前空間要素
	 * @return State を追加可能な場合は true
	 */
	protected static boolean canContainState(StateVertexPresentation state,
			Namespace targetNs) {
		return canContainState(state, targetNs, false);
	}

	/**
	 * State を追加可能な親要素かどうかを判定するメイン実装。
	 * State は Region またはサブマシンでない State が親となる場合のみ追加可能です。
	 * 
	 * @param state 対象の State プレゼンテーション
	 * @param addingParent 追加先の候補要素
	 * @param allowRecursion 現実装では未使用のフラグ
	 * @return 追加可能な場合は true
	 */
	public static boolean canContainState(StateVertexPresentation state,
			Namespace addingParent, boolean allowRecursion) {

		// A null or any other kind of namespace yields false. A submachine State cannot take
		// children.
		if (addingParent instanceof State) {
			State parent = (State) addingParent;
			return !parent.isSubmachineState();
		} else if (addingParent instanceof Region) {
			// Any Region is accepted, whether or not it already holds the vertex. The state's
			// model must still be a Vertex or the cast throws.
			Vertex vertex = (Vertex) state.getModel();
			if (addingParent == vertex.getContainer()) {
				return true;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * ワールド座標をデバイス座標に変換した位置でマウスイベントを生成します。
	 * グリッド設定に応じてモディファイアを付与します。
	 * 
	 * @param keyEvent 元となるキーイベント
	 * @param transform ビュートランスフォーム
	 * @param worldPoint ワールド座標
	 * @return 生成したマウスイベント
	 */
	public static MouseEvent createSnappedMouseEvent(KeyEvent keyEvent, DefaultViewOptions transform, Point2D2 worldPoint) {
		// The key event's source must be a Component. The new event keeps the key event's id and
		// time, and uses button 1, a click count of 1 and no popup trigger. When mouse grid move
		// is on, the platform modifier is also set: META on Mac, CTRL elsewhere.
		Point devicePoint = new Point(transform.toDeviceCoordX(worldPoint.x),
				transform.toDeviceCoordY(worldPoint.y));

		boolean gridMoveEnabled = isMouseGridMoveEnabled();
		if (ViewState.isMacPlatform()) {
			return new MouseEvent((Component) keyEvent.getSource(),
					keyEvent.getID(),
					keyEvent.getWhen(),
					gridMoveEnabled ? MouseEvent.META_DOWN_MASK
							| MouseEvent.BUTTON1_MASK
							: MouseEvent.BUTTON1_MASK,
					devicePoint.x,
					devicePoint.y,
					1,
					false);
		} else {
			return new MouseEvent((Component) keyEvent.getSource(),
					keyEvent.getID(),
					keyEvent.getWhen(),
					gridMoveEnabled ? MouseEvent.CTRL_DOWN_MASK
							| MouseEvent.BUTTON1_MASK
							: MouseEvent.BUTTON1_MASK,
					devicePoint.x,
					devicePoint.y,
					1,
					false);
		}
	}
}
