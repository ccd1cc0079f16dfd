/*
 * Removes presentations from diagrams while keeping the set that remains consistent, and measures
 * where a point lies along a drawn path. removePresentations and removeInvalidPresentations build
 * a starting set and pass it to closePresentationSet. That method keeps the nodes whose dependees
 * all lie in the set, then calls pruneDanglingPresentations again and again until the set stops
 * shrinking. Each prune drops and deletes presentations whose links leave the set, empty groups,
 * relations without both ends, empty message ends and isolated association classes.
 * relativePathPosition turns a point into a position from 0 to 1 along a path: by sampling for
 * curved relations, and by polyline length otherwise.
 */
package net.dalvavo.jomt.jutil;

import app.ui.property.DependencyChecks;
import app.menu.handlers.ElementUtil;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.LineGeometry;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.golf.model.ModelContainer;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.AssociationClassPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ContainmentGroupPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.GeneralizationGroupPresentation;
import net.dalvavo.jmodel.HeaderCellPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.NoteAnchorPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationHelper;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.TableRowPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ダイアグラム上の操作関係のユーティリティです。
 */
public class PresentationUtils {

	private static final Logger logger = LoggerFactory.getLogger(PresentationUtils.class);

	/**
	 * 渡された Presentation 集合に含まれている要素のうち、その要素に対する イベント辿りと接続辿りの
	 * 経路が途切れているもの(他)を除いた Presentation 集合を求めます。
	 *
	 * @param presentations
	 *            Presentation 集合
	 * @param isRemove
	 * 			　model削除フラグ
	 * @return 渡された Presentation から、接続辿り経路が途切れているものを除いた Presentation 集合
	 */
	protected static List pruneDanglingPresentations(List presentations, boolean isRemove) {
		// 削除対象リスト
		List removePresentations = new ArrayList(0);

		// Works on a copy, so the caller's list is never changed. ret only ever loses elements and
		// never gains any, which is what lets closePresentationSet detect a fixed point by
		// comparing sizes.
		List ret = new ArrayList(presentations);

		for (int i = 0; i < presentations.size(); i++) {
			Presentation node = (Presentation) presentations.get(i);

			// First pass: for each node, visit the dependents that lie outside the kept set and
			// cut their link back to this node.
			if (!node.getDependents().isEmpty()) {
				List in = node.getDependents();
				List af = new ArrayList();
				ListIterator listitr = in.listIterator();

				Presentation pres = null;
				while (listitr.hasNext()) {
					pres = (Presentation) listitr.next();
					// Null entries are skipped, and so are dependents still in the kept set; only
					// links that leave the set are cut.
					if ((pres != null) && (!ret.contains(pres))) {
						af.add(pres);
					}
				}

				for (int idx = 0; idx < af.size(); idx++) {
					pres = (Presentation) af.get(idx);

					// With isRemove, a note anchor's model link is undone before its dependee link
					// is cut. When the node's model is a Comment, the anchor is unlinked as an
					// element only if its target is this node, and otherwise as a comment. An
					// anchor with a null target is left alone.
					if (isRemove) {
						if (pres instanceof NoteAnchorPresentation) {
							EObject obj = node.getModel();

							if (obj instanceof Comment) {
								JomtPresentation objP = ((NoteAnchorPresentation) pres).getTarget();
								if (objP != null) {
									if (objP == node) {
										PresentationUtils.unlinkNoteAnchor(pres, obj);
									} else {
										PresentationUtils.unlinkNoteAnchorComment(pres, Comment.class.cast(obj));
									}
								}
							} else {
								PresentationUtils.unlinkNoteAnchor(pres, obj);
							}
						}
					}

					// The back-reference is cut whether or not isRemove is set.
					pres.getDependees().remove(node);

					// With isRemove, dependents that PresentationHelper marks for immediate
					// removal are deleted here. The rest are queued and deleted only after the
					// second pass, so they still exist while dependees are checked.
					if (isRemove) {
						if (PresentationHelper.shouldRemoveImmediately(pres)) {
							pres.delete();
						} else {
							removePresentations.add(pres);
						}
					}

					if (ret.contains(pres)) {
						ret.remove(pres);
					}
				}
			}

			// 中身のなくなったグループは除く
			if (node instanceof GeneralizationGroupPresentation || node instanceof ContainmentGroupPresentation) {
				// A generalization or containment group with no dependents is dropped from the
				// result, but this pass does not delete it.
				if (node.getDependents().isEmpty()) {
					ret.remove(node);
				}
			}
		}

		// Second pass: a node with any non-null dependee outside the kept set is dropped and
		// deleted, whatever isRemove is. Activity parameter, entry point and exit point nodes are
		// exempt.
		for (int i = 0; i < presentations.size(); i++) {
			Presentation node = (Presentation) presentations.get(i);
			// ActivityParameterNodePresentation、EntryPointPresentation、ExitPointPresentation は対象外
			if (node instanceof ActivityParameterNodePresentation || node instanceof EntryPointPresentation || node instanceof ExitPointPresentation) {
				continue;
			}

			if (!node.getDependees().isEmpty()) {
				List out = node.getDependees();
				List af = new ArrayList();

				ListIterator listitr = out.listIterator();
				Presentation pres1 = null;
				while (listitr.hasNext()) {
					pres1 = (Presentation) listitr.next();
					if ((pres1 != null) && (!ret.contains(pres1))) {
						ret.remove(node);
						af.add(pres1);
					}
				}

				if (af.size() > 0) {
					// FIXME 削除す(モデル)場合にNotesに対応してない
					if (isRemove) {
						// With isRemove, a note anchor that reaches this point makes the whole
						// call throw UnsupportedOperationException before any queued deletion
						// runs.
						if (node instanceof NoteAnchorPresentation) {
							throw new UnsupportedOperationException("未対応");
						}
					}
					node.delete();
				}
			}
		}

		// removePresentationsリスト中の要素を削除する
		for (JomtPresentation pe : (List<JomtPresentation>) removePresentations) {
			// Deletions queued in the first pass run only after every dependee check is done.
			pe.delete();
		}

		// Third pass: a binary relation that has lost its source or its target is deleted and
		// dropped.
		for (int i = 0; i < presentations.size(); i++) {
			Presentation node = (Presentation) presentations.get(i);

			if (node instanceof BinaryRelationPresentation) {
				BinaryRelationPresentation brp = (BinaryRelationPresentation) node;

				if (brp.getSource() == null || brp.getTarget() == null){
					node.delete();
					ret.remove(node);
				}
			}
		}

		// SequenceMessageEndPresentation の子供が居ない場合は除く。
		for (int i = 0; i < presentations.size(); i++) {
			Presentation node = (Presentation) presentations.get(i);

			if (node instanceof SequenceMessageEndPresentation) {
				if (node.getDependents() == null || node.getDependents().isEmpty()) {
					node.delete();
					ret.remove(node);
				}
			}
		}

		for (int i = 0; i < presentations.size(); i++) {
			Presentation node = (Presentation) presentations.get(i);

			// 接続のない、または孤立した AssociationClassPresentation は除く
			if (node instanceof AssociationClassPresentation) {

				// An association class is deleted and dropped if it has no dependents, or if
				// PresentationHelper.isOrphaned reports it as orphaned. isOrphaned receives an
				// iterator that has not been advanced.
				ListIterator iterator = node.getDependents().listIterator();

				if (iterator == null || (!iterator.hasNext())) {
					node.delete();
					ret.remove(node);
				} else if (PresentationHelper.isOrphaned(iterator)) {
					node.delete();
					ret.remove(node);
				}
			}
		}

		// The result keeps input order and never holds an element that the input lacked.
		return ret;
	}

	/**
	 * リンク削除
	 *
	 * @param node
	 *            Presentation
	 * @param pe
	 *            実体
	 */
	@Deprecated
	public static void unlinkNoteAnchor(Presentation node, EObject pe) {
		// Both casts are unchecked: node must be a NoteAnchorPresentation and pe a UML Element, or
		// a ClassCastException is thrown.
		NoteAnchorHelper.unlinkElement((NoteAnchorPresentation) node, (Element) pe);
	}

	/**
	 * リンク削除
	 *
	 * @param node
	 *            Presentation
	 * @param pe
	 *            Comment
	 */
	@Deprecated
	static void unlinkNoteAnchorComment(Presentation node, Comment pe) {
		// node must be a NoteAnchorPresentation, or the cast throws a ClassCastException.
		NoteAnchorHelper.unlinkComment((NoteAnchorPresentation) node, pe);
	}

	/**
	 * presentationsに渡された要素は pruneDanglingPresentations() で途切れている経路が消されています。
	 *
	 * @param presentations
	 *            Presentation 集合
	 * @param isRemove
	 * 			　model削除フラグ
	 * @return presentations to expand on return.
	 */
	public static List closePresentationSet(List presentations, boolean isRemove) {
		List candidates = new ArrayList(0);

		// Objects in the array that are not Presentations are skipped and never become candidates.
		Object nodes[] = presentations.toArray();

		// 展開対象要素を収集する

		for (int i = 0; i < nodes.length; i++) {
			Object p = nodes[i];
			if (p instanceof Presentation) {
				List nf = ((Presentation) p).getDependees();

				// ret stays true only if every non-null dependee is in the input. For example,
				// with input [A, E] where A has no dependees and E's dependees are [X], A passes
				// and E fails.
				boolean ret = true;
				Object x = null;
				Iterator itr;
				for (itr = nf.iterator(); itr.hasNext();) {
					x = itr.next();
					if (x != null) {
						if (!presentations.contains(x)) {
							ret = false;
						}
					}
				}

				// Activity parameter, entry point and exit point nodes become candidates even when
				// they have outside dependees, which matches their exemption in the prune's second
				// pass.
				if (ret == true || p instanceof ActivityParameterNodePresentation || p instanceof EntryPointPresentation || p instanceof ExitPointPresentation) {
					candidates.add(nodes[i]);
				}
			}
		}

		boolean close;
		List expset = candidates;
		// Pruning repeats until one pass removes nothing. Each pass can only shrink the list, so
		// at most one pass per element plus one runs. Every pass can delete presentations, even
		// when isRemove is false.
		do {
			List fset = pruneDanglingPresentations(expset, isRemove); // prune
																	  // が必要です
			close = (expset.size() == fset.size());
			expset = fset;
		} while (!close);

		return expset;
	}

	/**
	 * ダイアグラムから渡された Presentation 集合を削除します。Presentation を削除した際に、余分な
	 * エッジや孤立したノード、コンポーネントを内包するノードなどの所属するコンポーネントも併せて削除します。
	 *
	 * @param presentations
	 *            Presentation 集合
	 * @param isRemove
	 * 			　model削除フラグ
	 * @return 削除された要素
	 */
	public static Presentation[] removePresentations(Presentation[] presentations, boolean isRemove) {
		// The caller's array stays in input_presentations. The parameter is reassigned to the
		// expanded selection, which afterRemoval receives later.
		final Presentation[] input_presentations = presentations;
		presentations = PresentationHelper.expandSelection(input_presentations);

	    Presentation[] pres = PresentationHelper.collectTargets(presentations, isRemove);
	    // closePresentationSet copies its input before changing anything, so this fixed-size list
	    // from Arrays.asList is never modified.
	    List list1 = Arrays.asList(pres);
	    // Closure runs with isRemove false, so note anchors are not unlinked from their models and
	    // no UnsupportedOperationException can arise.
	    List list2 = closePresentationSet(list1, false);

	    // Every presentation in the closed set is detached from its owner, except header cells and
	    // table rows, which keep theirs.
	    for (int a = 0; a < list2.size(); a++) {
	    	if (list2.get(a) instanceof HeaderCellPresentation) { continue; }
	    	if (list2.get(a) instanceof TableRowPresentation) { continue; }
	    	((Presentation) list2.get(a)).setOwner(null);
	    }
	    // afterRemoval gets the expanded selection and the targets collected before closure. The
	    // array returned is the closed set.
	    PresentationHelper.afterRemoval(Arrays.asList(presentations), list1);
	    return (Presentation[]) list2.toArray(new Presentation[list2.size()]);
	}

	/**
	 * 指定されたダイアグラムから、その内部で無効となっている要素および、経路が途絶えた要素を削除します。
	 *
	 * @param container
	 *            対象のモデルコンテナ
	 * @param filter
	 *            指定された要素が現在のエディションで規定されている表現可否を判定するフィルタ
	 */
	public static void removeInvalidPresentations(ModelContainer container, ElementFilter filter) {
		// 不正な表現の削除
		final Presentation[] nodes = PresentationHelper.getPresentations(container);

		// 不正な表現リスト
		List invalids = new ArrayList();

		// A node is invalid when it has a non-null model that the filter rejects, or when isValid
		// is false. A node with no model passes the filter check. The contains test keeps a node
		// from being listed twice.
		for (int i = 0; i < nodes.length; i++) {
			Presentation node = nodes[i];
			// フィルタ判断
			boolean exist = (node.getModel() == null || filter.accepts(node.getModel()));
			boolean valid = node.isValid();

			if ((!exist || !valid) && !invalids.contains(node)) {
				invalids.add(node);
			}
		}

		// 不正な表現がない場合は何もしない
		if (invalids.size() == 0 ) {
			return;
		}

		// 不正な要素とそれから払われたり、繋がったりしている要素以外のリスト
		List validList = new ArrayList(Arrays.asList(PresentationHelper.getPresentations(container)));
		// Closure starts from every presentation except the invalid ones, with isRemove true, so
		// links into invalid nodes are cut and note anchors are unlinked from their models.
		validList.removeAll(invalids);
		List expanded = closePresentationSet(validList, true);

		// 不正要素とそのリンク先を削除する
		List removed = new ArrayList(Arrays.asList(PresentationHelper.getPresentations(container)));
		// A fresh snapshot minus the closure's survivors gives the set to delete: the invalid
		// nodes plus every node that the closure dropped.
		removed.removeAll(expanded);
		for (int index = 0; index < removed.size(); index++) {
			Presentation x = ((Presentation) removed.get(index));
			x.delete();
		}
		// 削除があった場合はコンテナの状態を更新する
		if (removed.size() > 0) {
			// isEntity records whether the container still holds anything after the deletions.
			container.setAttribute("isEntity", container.isEmpty() == false, false);
			container.refresh();
		}
	}


	/**
	 * 依存先の表現のうち、削除対象と判定された依存をすべて削除します
	 *
	 * @param cPre
	 *            分類子の表現
	 */
	public static void deleteDependencies(ClassifierPresentation cPre) {
		// Looks two levels down: first the classifier's dependents, then their dependents. Only
		// DependencyPresentation entries whose Dependency passes DependencyChecks.isRemovable are
		// deleted, and the deletion goes through RelationshipRegistry on the model.
		Iterator iterator = cPre.getDependents().iterator();
		while (iterator.hasNext()) {
			final Presentation nodePresentation = (Presentation) iterator.next();
			for (Presentation lPre : (List<Presentation>) (List) nodePresentation.getDependents()) {
				if (lPre instanceof DependencyPresentation
						&& DependencyChecks.isRemovable((Dependency) lPre.getModel())) {
					app.menu.handlers.RelationshipRegistry.delete((Dependency) lPre.getModel());
				}
			}
		}
	}

	/**
	 * 子の分類子を辿りながら依存を削除します
	 *
	 * @param cPre
	 *            分類子の表現
	 */
	public static void deleteDependenciesRecursively(ClassifierPresentation cPre) {
		// Walks the child classifiers depth-first, handling each child before its descendants; the
		// dependencies of cPre itself are not touched. The loop iterates over an array copy of the
		// child list, and every child must be a ClassifierPresentation.
		Object classes[] = cPre.getChildClassifiers().toArray();
		for (int i = 0; i < classes.length; i++) {
			ClassifierPresentation child = (ClassifierPresentation) classes[i];
			PresentationUtils.deleteDependencies(child);
			PresentationUtils.deleteDependenciesRecursively(child); // 子要素の依存関係を削除
		}
	}

	/**
	 * Returns a position from 0 at the path's start to 1 at its end. For points (0,0), (10,0),
	 * (10,10) and the location (10,5), the nearest segment is index 1, the distance along the path
	 * is 10 + 5 = 15, and the total length is 20, so the result is 0.75.
	 */
	public static double relativePathPosition(Point2D location, PathPresentation selectedLink) {
		if (selectedLink instanceof BinaryRelationPresentation) {
			if (((BinaryRelationPresentation) selectedLink).isCurved()) {
				// 曲線の場合
				return findNearestParameter(location, selectedLink);
			}
		}
		// 点からパスまで最短距離
		double targetDistanceOnTheLine = distanceAlongPath(location, selectedLink);

		// 直線長さ
		double lineTotalLength = pathLength(selectedLink);

		// 割合
		return (targetDistanceOnTheLine / lineTotalLength);
	}

	/**
	 * Samples pointAt at 101 parameters (0, 0.01, ... 1) and keeps the first closest one, so the
	 * result is exact only to a hundredth. slices is a double, so i / slices is not integer
	 * division.
	 */
	private static double findNearestParameter(Point2D target, final PathPresentation link) {
		double nearestParameter = 0.5; // t in PathPresentation.pointAt(t)
		double nearestDistance = Double.MAX_VALUE;
		double slices = 100; // 100個の点が使って計算
		for (int i = 0; i <= slices; ++i) {
			double currentParameter = i / slices;
			Point2D currentPoint = link.pointAt(currentParameter);
			double currentDistance = target.distance(currentPoint);
			if (currentDistance < nearestDistance) {
				nearestParameter = currentParameter;
				nearestDistance = currentDistance;
			}
		}
		return nearestParameter;
	}

	/**
	 * On the nearest segment, length1 is the hypotenuse from the segment start to the location,
	 * and dist is the perpendicular distance to the segment's line. Their Pythagorean difference
	 * is the offset along the segment, and the lengths of all earlier segments are then added. The
	 * path needs at least two points.
	 */
	private static double distanceAlongPath(Point2D location, final PathPresentation selectedLink) {
		GeomPoint[] points = selectedLink.getPoints().toArray(new GeomPoint[0]);

		int nearestIndex = nearestSegmentIndex(location, points);

		GeomPoint point1 = points[nearestIndex];
		GeomPoint point2 = points[nearestIndex + 1];
		double length1 = GeomPoint.distance(point1.x, point1.y, location.getX(), location.getY());

		double dist = LineGeometry.ptLineDist(point1.x, point1.y, point2.x, point2.y, location.getX(), location.getY());
		double distanceSum = Math.sqrt(length1 * length1 - dist * dist);
		// 点からパスまでに向けて上で以上の最短距離を求めて、ここから点からパスの始点までの距離を加えなければいけない
		for (int i = 0; i < nearestIndex; i++) {
			GeomPoint point11 = points[i];
			GeomPoint point12 = points[i + 1];
			distanceSum += point11.distance(point12);
		}
		return distanceSum;
	}

	/**
	 * Sums the segment lengths; a path with fewer than two points gives 0.
	 */
	private static double pathLength(final PathPresentation selectedLink) {
		GeomPoint[] points = selectedLink.getPoints().toArray(new GeomPoint[0]);
		// 直線長さ
		double lineTotalLength = 0;
		for (int i = 0; i < points.length - 1; i++) {
			GeomPoint point1 = points[i];
			GeomPoint point2 = points[i + 1];
			lineTotalLength += point1.distance(point2);
		}
		return lineTotalLength;
	}

	/**
	 * Index i names the segment from points[i] to points[i+1]. Distance is measured to the bounded
	 * segment, ties keep the earlier segment, and 0 is returned when there are no segments.
	 */
	private static int nearestSegmentIndex(Point2D location, GeomPoint[] points) {
		int startSegIdx = 0;
		double minimumDist = Double.MAX_VALUE;
		for (int i = 0; i < points.length - 1; i++) {
			LineGeometry path = new LineGeometry(points[i], points[i + 1]);
			double dist = path.ptSegDist(location);
			if (dist < minimumDist) {
				minimumDist = dist;
				startSegIdx = i;
			}
		}
		return startSegIdx;
	}
}
