/*
 * Changes the line style of the selected edges. setParameter picks one of four style keys. execute
 * keeps the selected Edge elements whose constraint differs from the requested class, and for each
 * one builds a command that creates a new LineConstraint, fills in its control points from the
 * current route and assigns it through an EdgeRelation command. Self-loops without usable route
 * points are instead anchored to the bounds of their source element. If no selected element needs
 * a change, the work goes to the older jcontrol.SetLineShapeCommand; otherwise the compound runs
 * in a CommandJob.
 */
package net.dalvavo.ui.control;

import app.menu.handlers.LinePoints;
import app.menu.handlers.NotationSwitch;
import app.menu.handlers.ReferenceCommandFactory;
import app.menu.handlers.EdgeFeature;
import app.menu.handlers.EdgeRelation;
import app.menu.handlers.GeometryUtil;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.ConstraintParameter;
import app.menu.handlers.CommandFactory2;
import app.ui.property.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jmodel.ElementSets;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.notation.DirectedRightAngleLine;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationPackage;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@SuppressWarnings("deprecation")
public class SetLineShapeCommand extends AbstractCommand {

	/**
	 * Maps each accepted parameter key to the notation EClass created for it. The keys match
	 * isSupportedLineType exactly.
	 */
	private static final Map<String, EClass> lineClasses = new HashMap<String, EClass>() {
		private static final long serialVersionUID = -9030661142655813187L;

		{
			put("line", NotationPackage.Literals.LINE);
			put("line_right_angle", NotationPackage.Literals.RIGHT_ANGLE_LINE);
			put("curve", NotationPackage.Literals.CURVE);
			put("curve_right_angle", NotationPackage.Literals.RIGHT_ANGLE_CURVE);
		}
	};

	private String lineType;

	@Override
	public void setParameter(String lineType) {
		// Unknown or null keys fall back to "line". execute depends on this having been called
		// first, because needsLineChange dereferences lineType.
		if (isSupportedLineType(lineType)) {
			this.lineType = lineType;
		} else {
			this.lineType = defaultLineType();
		}
	}

	private boolean isSupportedLineType(String lineType) {
		return "line".equals(lineType) || "line_right_angle".equals(lineType) ||
				"curve".equals(lineType) || "curve_right_angle".equals(lineType);
	}

	private String defaultLineType() {
		return "line";
	}

	@Override
	public void execute() {
		DiagramElement[] selectedElements = null;
		DiagramView dv = AppContext.EDITING.getDiagramView();
		if (dv != null) {
			selectedElements = dv.getSelectedElements();
		}
		// Nothing happens when there is no diagram view or no selection.
		if (selectedElements == null) {
			return;
		}

		Command command = UnexecutableCommand.INSTANCE;

		// The editing domain comes from the diagram, not from the individual edges.
		final TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(dv.getDiagram());
		if (editingDomain != null) {
			BoundsResolver boundsResolver = new BoundsResolver();
			CompoundCommand compound = new CompoundCommand();
			// Non-edges and edges that already use the requested constraint class are skipped.
			// Each remaining edge adds its own sub-compound.
			Stream.of(selectedElements)
					.filter(de -> needsLineChange(de))
					.map(de -> (Edge) de)
					.forEach(e -> compound.append(buildEdgeCommand(editingDomain, e, boundsResolver)));

			//Edgeがない場合は昔のコマンドで処理
			if (compound.isEmpty()) {
				// The fallback also covers selections whose edges already have the requested
				// style, because the filter removes those too.
				net.dalvavo.jomt.jcontrol.SetLineShapeCommand c = new net.dalvavo.jomt.jcontrol.SetLineShapeCommand();
				c.setParameter(lineType);
				runCommand(c);
				return;
			}

			command = compound;
		}

		// If no editing domain was found, the job receives a null domain and UnexecutableCommand.
		CommandJob job = new CommandJob(editingDomain, command);

		CommandRunner2.whenDone(job, true)
				.thenRun(this::postExecute);
		job.schedule();
	}

	private boolean needsLineChange(DiagramElement de) {
		if (!(de instanceof Edge)) {
			return false;
		}

		Edge edge = (Edge) de;

		LineConstraint lc = edge.getLineConstraint();
		// A DirectedRightAngleLine already counts as a right-angle line, so a request for
		// "line_right_angle" leaves it unchanged even if its EClass is not RIGHT_ANGLE_LINE.
		if (lc instanceof DirectedRightAngleLine && lineType.equals("line_right_angle")) {
			return false;
		}

		// An edge with no constraint always needs one. Otherwise the EClasses are compared
		// exactly, so a subclass of the requested class still counts as different.
		return (lc == null || lc.eClass() != lineClasses.get(lineType));
	}

	private Command buildEdgeCommand(TransactionalEditingDomain domain, Edge edge, BoundsResolver boundsResolver) {
		EClass eclass = lineClasses.get(lineType);
		// NotationSwitch.CONTROL_POINTS gives back the new constraint's control-point list, which
		// is filled below before the constraint is attached.
		LineConstraint target = (LineConstraint) EcoreUtil.create(eclass);
		EList constraintList = (EList) NotationSwitch.CONTROL_POINTS.doSwitch(target);
		List<Point> target_routePoints = getControlPoints(edge, eclass, boundsResolver);

		CompoundCommand compound = new CompoundCommand();
		//自己ループで制御点がない場合は直角線の制御点を求める
		if (edge.getSource() == edge.getTarget() && (target_routePoints == null || target_routePoints.isEmpty())) {
			target_routePoints = getControlPoints(edge, NotationPackage.Literals.RIGHT_ANGLE_LINE, boundsResolver);
			// The source bounds serve both as the area for the containment test and, in the
			// fallback, as both ends of the edge.
			Bounds b = boundsResolver.getSourceBounds(edge, boundsResolver.getOffset(edge));
			Area area = GeometryUtil.toArea(b);

			//制御点がすべて要素の領域内なら要素の境界を使う
			if (target_routePoints == null || target_routePoints.isEmpty() || target_routePoints.stream().allMatch(p -> area.contains(GeometryUtil.toGeomPoint(p)))) {
				// Source, target and relation are all set to the same bounds b, and the newly
				// created constraint is not used on this path.
				compound.append(CommandFactory2.create(domain, EdgeFeature.class, new CommandParameter(edge, EdgeFeature.SOURCE, b)));
				compound.append(CommandFactory2.create(domain, EdgeFeature.class, new CommandParameter(edge, EdgeFeature.TARGET, b)));
				compound.append(CommandFactory2.create(domain, EdgeRelation.class, new CommandParameter(edge, null, b)));
				return compound;
			}
		}

		if (target_routePoints != null) {
			// A final copy is needed because target_routePoints is reassigned above and the
			// anonymous class can only capture effectively final locals.
			final List<Point> pointsToAdd = target_routePoints;
			// The points are added by running a RecordingCommand on the stack right away, while
			// the commands are still being built. This makes a separate undoable step that runs
			// before the returned compound, and the constraint is not yet attached to any edge at
			// that moment.
			domain.getCommandStack().execute(new RecordingCommand(domain) {
				@Override
				protected void doExecute() {
					constraintList.addAll(pointsToAdd);
				}
			});
		}

		// The edge's parent is the only non-null argument to the factory, as in
		// CreateSingleEndEdgeCommand.
		ReferenceCommandFactory factory = new ReferenceCommandFactory(null, null, null, edge.getParent());
		compound.append(CommandFactory2.create(domain, EdgeRelation.class, new ConstraintParameter(factory, edge, null, target)));
		return compound;
	}

	private void postExecute() {
	}

	private static List<Point> getControlPoints(Edge edge, EClass eclass, BoundsResolver boundsResolver) {
		// A plain LINE gets no control points (null), CURVE gets curve points, and every other
		// class, including both right-angle variants, gets routed points.
		if (eclass == NotationPackage.Literals.LINE) {
			return null;
		} else if (eclass == NotationPackage.Literals.CURVE) {
			return getCurveControlPoints(edge, boundsResolver);
		} else {
			return getRouteControlPoints(edge, boundsResolver);
		}
	}

	static List<Point> getCurveControlPoints(Edge edge, BoundsResolver boundsResolver) {
		Point offset = boundsResolver.getOffset(edge);
		List<Point> plist = boundsResolver.getRoutePoints(edge, offset);
		if (plist.size() <= 2) {
			return null;
		}

		//開始点はインデックス0
		//終了点は0基点でサイズ-1
		//1と(サイズ-2)を返す
		List<Point> points = new ArrayList<>();
		points.add(plist.get(1));
		// With 3 route points only index 1 is returned, because size-2 would be the same point.
		// With 5 points, indices 1 and 3 are returned. With 2 or fewer the method has already
		// returned null.
		if (4 <= plist.size()) {
			points.add(plist.get(plist.size() - 2));
		}
		return points;
	}

	static List<Point> getRouteControlPoints(Edge edge, BoundsResolver boundsResolver) {
		Point offset = boundsResolver.getOffset(edge);
		List<Point> srcPointList = boundsResolver.getRoutePoints(edge, offset);

		// An empty route, a missing source area or a missing target area each yields null, which
		// buildEdgeCommand treats as having no control points.
		if (srcPointList.isEmpty()) {
			return null;
		}

		Area srcArea = GeometryUtil.toArea(boundsResolver.getSourceBounds(edge, offset));
		if (srcArea == null) {
			return null;
		}

		Area tarArea = GeometryUtil.toArea(boundsResolver.getTargetBounds(edge, offset));
		if (tarArea == null) {
			return null;
		}

		List plist = LinePoints.of(edge.getSource(), edge.getTarget());
		// The source and target areas, the current route and the LinePoints for the end pair are
		// passed to ElementSets.route, and its result is converted back to diagram Points.
		return GeometryUtil.toPoints(ElementSets.route(srcArea, tarArea, GeometryUtil.toGeomPoints(srcPointList), plist));
	}
}
