/*
 * Static helpers for geometry sources, display geometry and per-primitive arrays. Bounds are
 * gathered into AABox objects and wrapped with the Geometry.LU unit when a unit box is wanted.
 * optimize and matchPrimCount are opposite steps: the first collapses a uniform per-primitive
 * array to one entry, the second expands one entry back to the primitive count. generateClipCaps
 * builds flat fill polygons where a clipping hull cuts through closed geometry, and uses toPoly to
 * turn model faces into polygons. taskChanged wraps an object in an undoable task that only fires
 * its change event.
 */
package eltabex.domain;

import java.awt.Color;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import eltabex.domain.boundcond.surf.Surface;
import eltabex.geom.Geometry;
import eltabex.geom.IGeomSource;
import eltabex.geom.IPyroDisplayProps;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.ConvexHull;
import thunderheadeng.geometry.Inter3D;
import thunderheadeng.geometry.Plane3d;
import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.nmt.Face;
import thunderheadeng.geometry.nmt.FaceLoop;
import thunderheadeng.geometry.nmt.Model;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.IProxyGeom;
import thunderheadeng.geometry.objs.ManifoldSolid;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.IUVPrim;
import thunderheadeng.scene3d.geom.MatChannel;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.geom.UVEmpty;
import thunderheadeng.scene3d.geom.UVUniform;
import thunderheadeng.scene3d.geom.UniformProps;
import thunderheadeng.units.UnitAABox;
import thunderheadeng.util.AUndoableTask;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Task;
import thunderheadeng.util.theUtil;

public class GeomUtil
{
	/**
	 * Calculates the bounds of the given *local* geometry (i.e. does not include
	 * transform)
	 */
	public static AABox getBounds(IGeom geom)
	{
		AABox box = new AABox();
		geom.getBoundingBox(box);
		return box;
	}

	/**
	 * Calculates the bounds of the given *local* geometry (i.e. does not include
	 * transform)
	 */
	public static AABox getBounds(IGeomSource gs)
	{
		return gs.getBounds();
	}

	public static AABox getBounds(Collection<? extends IGeomSource> geom)
	{
		// Starts from a fresh AABox and grows it by each source's bounds, so an empty collection
		// yields the freshly constructed box untouched.
		AABox box = new AABox();
		for (IGeomSource gs : geom)
			box.add(gs.getBounds());
		return box;
	}

	public static UnitAABox getUnitBounds(IGeomSource gs)
	{
		return new UnitAABox(getBounds(gs), Geometry.LU);
	}

	public static UnitAABox getUnitBounds(IGeom geom)
	{
		return new UnitAABox(getBounds(geom), Geometry.LU);
	}

	public static <T> boolean isUniform(T[] sfcs, boolean ref)
	{
		// An empty array counts as not uniform, so optimizeArray hands it back unchanged.
		if (sfcs.length == 0) return false;

		T common = sfcs[0];
		// With ref true every element must be the very same instance as the first; otherwise
		// theUtil.equal decides, so distinct but equal values still count as uniform.
		if (ref)
		{
			for (int i = 1; i < sfcs.length; i++)
				if (sfcs[i] != common) return false;
		}
		else
		{
			for (int i = 1; i < sfcs.length; i++)
				if (!theUtil.equal(common, sfcs[i])) return false;
		}
		return true;
	}

	public static <T> T[] optimizeArray(T[] sfcs, Class<T> type, boolean ref)
	{
		// Only arrays with more than one element are shrunk: [A, A, A] becomes a new one-element
		// array [A], while a single-element or mixed array is returned as is. Array.newInstance is
		// needed because a generic T[] cannot be created directly.
		if (isUniform(sfcs, ref) && sfcs.length > 1)
		{
			@SuppressWarnings("unchecked")
			T[] uniform = (T[])Array.newInstance(type, 1);
			uniform[0] = sfcs[0];
			return uniform;
		}
		return sfcs;
	}

	public static boolean isUniform(Surface[] sfcs)
	{
		// Surfaces are compared by reference, so separate Surface objects keep the array
		// non-uniform even if they look alike.
		return isUniform(sfcs, true);
	}

	public static Surface[] optimize(Surface[] sfcs)
	{
		return optimizeArray(sfcs, Surface.class, true);
	}

	public static boolean isUniform(Color[] sfcs)
	{
		// Colors are compared by value rather than by identity.
		return isUniform(sfcs, false);
	}

	public static Color[] optimize(Color[] sfcs)
	{
		return optimizeArray(sfcs, Color.class, false);
	}

	public static DisplayGeom convertToOutline(DisplayGeom dg)
	{
		// Each pair holds an outline face and the index into dg.props of the primitive it came
		// from, so every outline child gets that primitive's properties in the same order.
		List<Pair<IFace, Integer>> outlines = thunderheadeng.geometry.objs.GeomUtil.getFaceOutlines(dg.geom);

		List<IGeom> children = new ArrayList<IGeom>(outlines.size());
		PropsBuilder b = new PropsBuilder();

		for (int ii = 0; ii < outlines.size(); ii++)
		{
			Pair<IFace, Integer> p = outlines.get(ii);
			children.add(p.v1);
			b.add(dg.props.get(p.v2));
		}

		return new DisplayGeom(new GeomGroup(children), UVEmpty.OBJ, b.finalizeProps());
	}

	public static boolean isCullGeom(IGeom g)
	{
		// Axis-aligned boxes are the only leaf geometry accepted; a proxy is judged by its base
		// and a group by every child, so an empty group also qualifies.
		if (g instanceof AABoxGeom) return true;
		//TODO: should we allow spheres too?

		if (g instanceof IProxyGeom) return isCullGeom(((IProxyGeom)g).getBase());
		if (g instanceof GeomGroup)
		{
			for (IGeom sg : ((GeomGroup)g).children)
				if (!isCullGeom(sg)) return false;
			return true;
		}

		return false;
	}

	public static List<IPolygon> toPolys(IFace f, double le, boolean triHole)
	{
		List<IPolygon> ret = new ArrayList<IPolygon>();
		toPolys(f, le, triHole, ret);
		return ret;
	}

	public static void toPolys(IFace f, double le, boolean triHole, List<IPolygon> polys)
	{
		// A polygon is kept as it is unless triHole is set and it has more than one loop; anything
		// else is triangulated with tolerance le and the triangles are appended to polys.
		if ((f instanceof IPolygon) && (!triHole || ((IPolygon)f).getNumLoops() <= 1)) polys.add((IPolygon)f);
		else polys.addAll(thunderheadeng.geometry.objs.GeomUtil.getTriangles(le, new IFace[] { f }));
	}

	public static <T> T[] matchPrimCount(IGeom geom, int type, T[] array, Class<T> arrayType)
	{
		return matchPrimCount(geom, type, array, arrayType, false);
	}

	public static <T> T[] matchPrimCount(IGeom geom, int type, T[] array, Class<T> arrayType, boolean force)
	{
		return matchPrimCount(geom, array, arrayType, force, geom.getNumPrims(type));
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] matchPrimCount(IGeom geom, T[] array, Class<T> arrayType, boolean force, int nprims)
	{
		// When the length already equals the primitive count the input is returned, cloned only if
		// force is set so the caller can change it without touching the original.
		if (array.length == nprims)
			return (force) ? array.clone() : array;
		// Otherwise the array is expected to be the one-element form produced by optimizeArray,
		// and its value is copied to every slot, e.g. [c] with nprims 3 gives [c, c, c].
		assert array.length == 1;
		T[] oa = (T[])Array.newInstance(arrayType, nprims);
		for (int ii = 0; ii < nprims; ii++)
			oa[ii] = array[0];
		return oa;
	}

	public static Task taskChanged(IPyroObject obj)
	{
		return new ChangedTask(obj);
	}

	/**
	 * Both run and undo just fire the object's change event, so undoing notifies listeners again
	 * instead of restoring any state.
	 */
	private static class ChangedTask extends AUndoableTask
	{
		private final IPyroObject d_obj;

		public ChangedTask(IPyroObject obj)
		{
			this.d_obj = obj;
		}

		@Override
		public void run()
		{
			d_obj.changedEvt();
		}

		@Override
		public void undo()
		{
			d_obj.changedEvt();
		}
	}

	public static IPolygon toPoly(Face face)
	{
		// Each loop's vertices are the v1 locations of its edges in loop order; loops with fewer
		// than three vertices are dropped before the polygon is built.
		List<Point3d[]> loops = new ArrayList<Point3d[]>();
		for (int k = 0; k < face.edgeLoops.size(); k++)
		{
			FaceLoop loop = face.edgeLoops.get(k);

			Point3d[] verts = new Point3d[loop.edges.size()];
			for (int i = 0; i < loop.edges.size(); i++)
				verts[i] = loop.edges.get(i).v1().loc;

			if (verts.length >= 3)
				loops.add(verts);
		}

		return PolyUtil.newPoly(theUtil.toArray(loops, Point3d[].class));
	}

	/**
	 * Returns DisplayGeom.EMPTY on every early exit and on any Throwable; otherwise it returns one
	 * polygon per cap region, each with props taken from caps by the index of the clip plane it
	 * lies on.
	 */
	public static DisplayGeom generateClipCaps(IPyroDisplayProps props, DisplayGeom cutGeom, ConvexHull clipHull,
			IPropsSrc caps, boolean forceColors, IUVPrim uvp)
	{ 
		if (props == null) return DisplayGeom.EMPTY;
		try
		{
			if (cutGeom.geom.getNumPrims(1) == 0) return DisplayGeom.EMPTY;

			// Only non-shell pieces of the flattened geometry are treated as closed solids that
			// can be capped.
			Collection<IGeom> closedFaces = theUtil.filter(thunderheadeng.geometry.objs.GeomUtil.flatten(cutGeom.geom),
					(g) -> !g.isShell());
			if (closedFaces.isEmpty()) return DisplayGeom.EMPTY;

			AABox clipBounds = cutGeom.geom.getBoundingBox(new AABox());
			// If the bounds lie wholly inside or wholly outside the hull, no plane cuts the object
			// and there is nothing to cap.
			if (clipHull.test(clipBounds) != Containment.INTERSECTS) return DisplayGeom.EMPTY;

			// Generate sub-blob that is exactly on the clipping planes which intersect this
			// object, so we can trace around edges etc.
			Model m = null;
			Matrix4d forward = null, reverse = null;
			Point3d temp = null;
			AABox lbox = null;
			Plane3d[] planes = clipHull.getPlanes();
			for (int pi = 0; pi < planes.length; pi++)
			{
				Plane3d plane = planes[pi];
				// Only planes whose test against the bounds returns 0 get a face; the model,
				// matrices and scratch box are allocated lazily on the first such plane and reused
				// after that.
				if (Inter3D.testPlaneAABox(plane, clipBounds, 1e-06) != 0) continue;
				if (m == null)
				{
					m = new Model();
					forward = new Matrix4d();
					reverse = new Matrix4d();
					temp = new Point3d();
					lbox = new AABox();
				}
				else
					lbox.reset();
				// The eight corners of the clip bounds are mapped by forward into the plane's
				// frame to size a quad in that frame's z = 0 layer, which reverse maps back into
				// world space.
				Util.getPlaneTransforms(plane, forward, reverse);
				for (int ci = 0; ci < 8; ci++)
				{
					clipBounds.getCorner(ci, temp);
					forward.transform(temp);
					lbox.add(temp);
				}
				// Enlarging the projected box by a factor of 1.5 makes the quad overshoot the
				// object's footprint; for example, a 2 by 4 extent becomes 3 by 6.
				lbox = lbox.scale(1.5);
				Point3d[] pts = new Point3d[] {
						new Point3d(lbox.getMinX(), lbox.getMinY(), 0),
						new Point3d(lbox.getMaxX(), lbox.getMinY(), 0),
						new Point3d(lbox.getMaxX(), lbox.getMaxY(), 0),
						new Point3d(lbox.getMinX(), lbox.getMaxY(), 0)
					};
				for (Point3d pt : pts)
					reverse.transform(pt);
				// The face's group is the plane index pi, which later selects the cap props
				// through caps.get.
				m.addPolygonFace(pi, plane, pts);
			}

			if (m == null || m.getFaces().isEmpty()) return DisplayGeom.EMPTY;

			List<Face> faces = new ArrayList<Face>();
			// Add the closed geometry's faces to the model, triangulating those that are not single-loop polygons
			for (IFace face : thunderheadeng.geometry.objs.GeomUtil.explode(closedFaces, IFace.class))
			{
				boolean usePlane = true;
				if (face instanceof IPolygon)
				{
					IPolygon p = (IPolygon)face;
					if (p.getNumLoops() == 1)
					{
						// Integer.MAX_VALUE tags faces that come from the geometry and keeps them
						// apart from the plane-index groups; single-loop polygons go in directly,
						// other faces as triangles made with the display face error.
						m.addPolygonFace(Integer.MAX_VALUE, p.getPlane(), PolyUtil.getAllVerts(p, false));
						usePlane = false;
					}
				}
				if (usePlane)
				{
					Mesh mesh = face.triangulate(props.getFaceError());
					// indices holds three vertex indices per triangle, which is why the loop body
					// advances i three times.
					for (int i = 0; i < mesh.indices.length; )
					{
						Point3d p1 = mesh.vertices[mesh.indices[i++]];
						Point3d p2 = mesh.vertices[mesh.indices[i++]];
						Point3d p3 = mesh.vertices[mesh.indices[i++]];
						m.addPolygonFace(Integer.MAX_VALUE, new Plane3d(new Point3d[] { p1, p2, p3 }),
								new Point3d[] { p1, p2, p3 });
					}
				}

				// drop geometry faces that do not also lie on a clip plane
				faces.clear();
				faces.addAll(m.getFaces(Integer.MAX_VALUE));
				for (Face f : faces)
				{
					if (f.groups.length > 1) continue;

					m.deleteFace(f, true, true);
				}
			}


			// -1 means no alpha override.
			int alphaOverride = -1;
			// With no caps, or with forceColors, the first face-type props found in cutGeom are
			// used. They become the caps when none were given; otherwise only their alpha, taken
			// from the color or from the material's diffuse color, is forced onto the given caps.
			if (caps == null || forceColors)
			{
				IPropsSrc finCaps = null;

				int nprims = cutGeom.geom.getNumPrims(7);
				int count;
				// The loop jumps over runs of identical props; with 10 primitives whose first 4
				// share props, it checks index 0 and then index 4.
				for (int ii = 0; ii < nprims; ii += count)
				{
					count = cutGeom.props.getUniformCount(ii, nprims - ii);
					IPrimProps primProps = cutGeom.props.get(ii);
					if (primProps instanceof IPrimProps.Face)
					{
						finCaps = new UniformProps(primProps);
						break;
					}
				}

				if (finCaps == null)
					return DisplayGeom.EMPTY; // no face props to use, bail out

				if (caps == null)
					caps = finCaps;
				else
				{
					IPrimProps fprops = finCaps.get(0);
					if (fprops.getMaterial() == null)
						alphaOverride = fprops.getColor().getAlpha();
					else
						alphaOverride = fprops.getMaterial().getAttributes().getColor(MatChannel.DIFFUSE).getAlpha();
				}
			}

			// keep the plane faces that lie inside the clip hull and inside the closed geometry
			List<ManifoldSolid> blobs = null;
			List<IPolygon> polys = new ArrayList<IPolygon>();
			PropsBuilder fpb = new PropsBuilder();
			for (Face face : m.getFaces())
			{
				// A point inside the face decides where the face lies; faces that have no such
				// point, or whose point is outside the hull within 1e-06, are skipped.
				Point3d center = m.findPointInFace(face);

				if (center == null || !clipHull.contains(center, 1e-06)) continue;

				// A face with one group is a plane face not matched by geometry, so it is kept
				// only when its point is not OUTSIDE some closed solid; the ManifoldSolid list is
				// built once, on first need.
				if (face.groups.length == 1)
				{
					if (blobs == null)
					{
						blobs = new ArrayList<ManifoldSolid>();
						for (IGeom g : closedFaces)
							blobs.add(new ManifoldSolid(g, false));
					}
					boolean in = false;
					for (ManifoldSolid shell : blobs)
					{
						if (shell.classify(center, 1e-06) != ManifoldSolid.PointClassify.OUTSIDE)
						{
							in = true;
							break;
						}
					}
					if (!in) continue;
				}

				polys.add(toPoly(face));

				// The first group other than Integer.MAX_VALUE is the clip-plane index that picks
				// the cap props; e.g. groups [MAX_VALUE, 2] selects caps.get(2).
				int ogid = -1;
				for (int g : face.groups)
				{
					if (g != Integer.MAX_VALUE)
					{
						ogid = g;
						break;
					}
				}
				assert (ogid != -1);

				IPrimProps fprops = caps.get(ogid);
				// Red, green and blue are kept and only the alpha is replaced by the override.
				if (alphaOverride != -1 && alphaOverride != fprops.getColor().getAlpha())
				{
					Color c = fprops.getColor();
					fprops = fprops.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), alphaOverride));
				}

				fpb.add(fprops);
			}
			if (polys.isEmpty()) return DisplayGeom.EMPTY;

			//output new filling geometry using pre-prepared uvs, props
			return new DisplayGeom(thunderheadeng.geometry.objs.GeomUtil.group(polys), new UVUniform(uvp),
					fpb.finalizeProps());
		}
		catch (Throwable t)
		{
			// Any failure is printed and yields an empty result rather than being thrown on.
			t.printStackTrace();
			return DisplayGeom.EMPTY;
		}
	}
	
}
