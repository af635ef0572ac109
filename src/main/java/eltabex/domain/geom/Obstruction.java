/*
 * Represents a solid or shell obstruction that carries one surface per face, or one shared
 * surface, together with texture mapping, an optional bulk density and option flags, and builds
 * its 3D display and rasterization data. getDisplayGeom uses the rasterized display when FDSUtil
 * has one. Otherwise constructBaseGeom may subtract nearby hole geometry using the boolean
 * helpers, which convert each flattened piece to a Model whose face groups index a shared props
 * table. Dependency methods keep surfaces listed as required links, and replacing a surface
 * rewrites the matching face slots and texture mappers as one undoable task.
 */
package eltabex.domain.geom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import eltabex.PyroMod;
import eltabex.domain.IPyroObject;
import eltabex.domain.PyroDisplayGeom;
import eltabex.domain.boundcond.surf.PredefSurf;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.dependencies.DLink;
import eltabex.domain.dependencies.DepList;
import eltabex.domain.dependencies.SkipDep;
import eltabex.domain.rasterization.FaceProps;
import eltabex.domain.rasterization.IFDSObjProps;
import eltabex.domain.rasterization.IFragGenerator;
import eltabex.domain.rasterization.ObstFragGenerator;
import eltabex.domain.rasterization.RasterizationOptions;
import eltabex.geom.Geometry;
import eltabex.geom.IGeomSource;
import eltabex.geom.IPyroDisplayProps;
import eltabex.geom.TexCoordGenerator;
import eltabex.treeview.TVEntryPoint;
import eltabex.util.LWArray;
import eltabex.util.Util;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.nmt.BooleanOp;
import thunderheadeng.geometry.nmt.Face;
import thunderheadeng.geometry.nmt.Model;
import thunderheadeng.geometry.objs.GeomGroup;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IFace;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.geometry.objs.PolyUtil;
import thunderheadeng.geometry.objs.SolidGeom;
import thunderheadeng.geometry.search.Containment;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.FlattenedProps;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.IUVObj;
import thunderheadeng.scene3d.geom.IUVPrim;
import thunderheadeng.scene3d.geom.IUVPrimIterator;
import thunderheadeng.scene3d.geom.PropsBuilder;
import thunderheadeng.scene3d.geom.UVBuilder;
import thunderheadeng.scene3d.geom.UVUtil;
import thunderheadeng.scene3d.geom.UniformProps;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.AUndoableTask;
import thunderheadeng.util.EventChannel;
import thunderheadeng.util.Pair;
import thunderheadeng.util.Task;
import thunderheadeng.util.theUtil;

public class Obstruction extends AFDSObject implements IObstruction {
    
    static final long serialVersionUID = 1L;
    private static final int DEF_FLAGS  = 0x8000005C;
    private IGeom      d_geom;
    private Object     d_surfaces;
    @SkipDep 
    private IUVObj     d_texMapper;
    @SkipDep
    private TexOrigin  d_texOrigin;
    @SkipDep
    private UnitDouble d_bulkDensity;

    /**
     * Face count of d_geom, computed lazily by getNumFaces; setGeom resets it to null so the next
     * call recounts.
     */
    private transient Integer d_cachedNumFaces = null;
    
    /**
     * Shared by getSurfFilter and getSurfaceFilter; rejects the predefined OPEN, MIRROR, HVAC and
     * PERIODIC surfaces and accepts every other surface.
     */
    private static final Predicate<Surface> s_surfFilter = new Predicate<Surface>() {
        public boolean test( Surface surf ) {
            return !surf.isPredefined(PredefSurf.OPEN)     && 
                   !surf.isPredefined(PredefSurf.MIRROR)   && 
                   !surf.isPredefined(PredefSurf.HVAC)     &&
                   !surf.isPredefined(PredefSurf.PERIODIC);
        }
    };
    
    static {
        TVEntryPoint.registerReferencedUpdateTypes(Surface.class);
    }
    
    
    public Obstruction(String label, IGeom geom, Surface surfaces[]) {
        this(label, geom, surfaces, FDSUtil.getDefaultTexMapper());
    }
    

    public Obstruction(String name, IGeom geom, Surface[] surfs, IUVObj texMapper) {
        super(name);
        // Geometry is finalized before it is stored, the same way setGeom does it.
        d_geom = Geometry.finalize(geom, true);
        d_surfaces = LWArray.newArray(surfs);
        d_texOrigin = TexOrigin.defaultWorld();
        d_bulkDensity = null;
        d_texMapper = texMapper;
        // Goes through the option mask in filterOptions: 92 is 0x5C, and 0x5C & 0x7D is still
        // 0x5C, so every requested bit is kept.
        setOptions(92, true);
    }
    
    
    public Object clone() {
        // super.clone copies the field references, so the surfaces holder is rebuilt from
        // getSurfaces rather than keeping the same reference the original holds.
        Obstruction cpy = (Obstruction) super.clone();
        cpy.d_surfaces = LWArray.newArray(getSurfaces());
        return cpy;
    }

    
    public void getCustomFDSTypes(Collection<String> out) {
        out.add("OBST");
    }

    
    public boolean isControllable() {
        return true;
    }

    
    public UnitDouble getBulkDensity() {
        return d_bulkDensity;
    }

    
    public void setBulkDensity(UnitDouble kgm3) {
        // theUtil.equal handles null on either side, which matters because the density starts out
        // null; an unchanged value fires no event.
        if (theUtil.equal(kgm3, d_bulkDensity)) return;
        d_bulkDensity = kgm3;
        changedEvt();
    }

    
    private static int filterOptions(int flags) {
        // mask of the option bits an obstruction accepts
        int valid = 0x7d;
        // Bits outside the mask are silently dropped by setOptions, getOptions and getSetOptions,
        // so an option outside 0x7D can never be turned on or tested.
        return (flags & valid);
    }


    public void setOptions(int options, boolean on) {
        setFlags(filterOptions(options), on);
    }

    
    public boolean getOptions(int options) {
        return testFlags(filterOptions(options));
    }

    
    public int getSetOptions() {
        return filterOptions(super.getSetFlags());
    }

    
    public IUVObj getTexMapper() {
        return d_texMapper;
    }

    
    public void setTexMapper(IUVObj mapper) {
        // The mapper must be non-null, because equals is called on it; an equal mapper leaves the
        // state alone and fires no change event.
        if (mapper.equals(d_texMapper)) return;
        d_texMapper = mapper;
        changedEvt();
    }

    
    public TexOrigin getTextureOrigin() {
        return d_texOrigin;
    }


    public void setTextureOrigin(TexOrigin origin) {
        if (d_texOrigin.equals(origin)) return;
        d_texOrigin = origin;
        changedEvt();
    }

    
    public int getNumFaces() {
        if (d_cachedNumFaces == null) {
            // Type 1 primitives are treated as faces throughout this class, and the same count
            // decides how many surfaces, props and UV entries are expected.
            d_cachedNumFaces = getGeom().getNumPrims(1);
        }
        
        return d_cachedNumFaces;
    }

    
    public IFDSObjProps getFragGenerator() {
        return new FragGen();
    }

    
    public DisplayGeom getDisplayGeom(IDisplayProps props) {
        IPyroDisplayProps iprops = null;
        if (props instanceof IPyroDisplayProps) {
            iprops = (IPyroDisplayProps) props;
        }
        
        // The rasterized display comes first, and the locally built geometry is used only when
        // FDSUtil returns null.
        DisplayGeom geom = FDSUtil.getRastDisplay(iprops, this, getTextureOrigin());
        if (geom == null)  geom = constructBaseGeom(iprops); 
        
        IPrimProps innerProps = getInnerProps(getDomain(), geom.props);
        
        // Option bit 32 shows the obstruction as a wireframe.
        int options = getOptions(32) ? PyroDisplayGeom.OPT_WIREFRAME : 0;
        
        return new PyroDisplayGeom(geom, innerProps, options);
    }

    
    /**
     * Uniform props give their single face props. Otherwise the domain's INERT surface and its
     * color are used, and with no domain a black face with no surface is used.
     */
    protected IPrimProps getInnerProps(PyroMod domain, IPropsSrc outerProps) {
        if (outerProps instanceof UniformProps) {
            return outerProps.get(0);
            
        } else if (domain != null) {
            Surface surf = domain.getSurfaceMgr().get(PredefSurf.INERT);
            return new IPrimProps.Face(surf.getColor(), surf, 0);
            
        } else {
            return new IPrimProps.Face(Color.BLACK, null, 0);
        }
    }
    

    // Cuts nearby holes out of the geometry when hole cutting is enabled
    private DisplayGeom constructBaseGeom(IPyroDisplayProps props) {
        
        // These props are indexed by the global face number across all flattened pieces of d_geom,
        // which the hole subtraction relies on.
        IPropsSrc proxyProps = getDisplayProps();
        IUVPrim orig = new TexCoordGenerator(d_geom, d_texOrigin);    
        IUVObj uv = FDSUtil.getDisplayTexMapper(d_geom, d_texOrigin, d_texMapper, false);
        
        PyroMod domain = getDomain();
        // Holes are cut only when a domain exists and option bit 4 is on. Null display props do
        // not block cutting; only props that explicitly refuse it do.
        if (domain == null || !getOptions(4)) {
            return new DisplayGeom(d_geom, uv, proxyProps);
        }

        if (props != null && !props.getCutHoles()) {
            return new DisplayGeom(d_geom, uv, proxyProps);
        }

        Collection<IGeomSource> nearby = domain.getGeomProx().getNearObjs(this);
        if (nearby.isEmpty()) {
            return new DisplayGeom(d_geom, uv, proxyProps);
        }

        List<IGeom> geom = GeomUtil.flatten(d_geom);
        IPrimProps innerProps = getInnerProps(domain, proxyProps);
        
        List<IGeom> holes = new ArrayList<>(nearby.size());
        for (IGeomSource obj : nearby) {
            // Only nearby objects that are IHole contribute geometry, and grouped hole geometry is
            // flattened into single pieces.
            if (obj instanceof IHole) {
                GeomUtil.flatten(((IHole) obj).getGeom(), holes);
            }
        }
        
        DisplayGeom holePunched = subtractHoles(uv, orig, geom, proxyProps, holes, innerProps);
        return holePunched != null ? holePunched : new DisplayGeom(d_geom, uv, proxyProps);
        
    }
    
    
    
    /**
     * Collects, in face order, the output geometry, per-face props and per-face UV generators, so
     * the three stay aligned by index.
     */
    private static class DisplayBuilder {
        public final List<IGeom>  geoms = new ArrayList<>();
        public final PropsBuilder props = new PropsBuilder();
        public final UVBuilder    uv    = new UVBuilder();
    }


    /**
     * Recurses through groups while advancing first by each child's face count, so each leaf reads
     * its own props. For example, children with 6 and 4 faces start at first and first + 6. Each
     * model is paired with true when the leaf is not a shell.
     */
    private static void toModels(IGeom geom, Map<IPrimProps,Integer> pm, IPropsSrc props, int first, List<Pair<Model,Boolean>> out) {
        
        if (geom instanceof GeomGroup) {
            for (IGeom kid : ((GeomGroup) geom).children) {
                toModels(kid, pm, props, first, out);
                first += kid.getNumPrims(1);
            }
            
        } else {
            out.add(new Pair<>(toModel(geom, pm, props, first), !geom.isShell()));
        }
        
    }

    
    //Note: there could be unused props added to the props filter map
    private static Model toModel(IGeom geom, Map<IPrimProps,Integer> pm, IPropsSrc props, int first) {
        // Each distinct props value gets a group index in order of first appearance: 0, 1, 2 and
        // so on. Every polygon of a face carries its face's index, so faces made by a boolean op
        // can be mapped back to props.
        Model model = new Model();
        List<IFace> faces = GeomUtil.explode(geom, IFace.class);
        
        for (int i = 0; i < faces.size(); i++) {
            IFace iface = faces.get(i);
            IPrimProps iprops = props.get(first + i);
            
            Integer ix = pm.get(iprops);
            if (ix == null) {
                ix = pm.size();
                pm.put(iprops, ix);
            }
                        
            // Each face may split into several polygons, and all of them share the face's props
            // index.
            for (IPolygon poly : eltabex.domain.GeomUtil.toPolys(iface, 0.1, true)) {
                model.addPolygonFace(ix, poly.getPlane(), PolyUtil.getAllVerts(poly, false));
            }
        }
        
        return model;
    }

    
    private static DisplayGeom subtractHoles(IUVObj uvo, IUVPrim uvp, List<IGeom> geom, IPropsSrc oprops, List<IGeom> holes, IPrimProps props) {

        DisplayBuilder out = new DisplayBuilder();
        // One iterator is shared by every piece. Each piece either consumes or skips exactly its
        // own face count, so pieces must be processed in their flattened order.
        IUVPrimIterator iter = uvo.iterator(0);

        int first = 0;
        for (IGeom g : geom) {
            subtractHoles(g, holes, oprops, first, props, iter, uvp, out);
            // The running offset turns a piece-local face index into the global index used by
            // oprops. For example, the second of two 6-face pieces starts at 6.
            first += g.getNumPrims(1);
        }

        return new DisplayGeom(new GeomGroup(out.geoms), out.uv.finish(), out.props.finalizeProps());
    }

    
    private static void subtractHoles(IGeom geom, List<IGeom> holes, 
            IPropsSrc oprops, int first, IPrimProps props, 
            IUVPrimIterator iuvpIt, IUVPrim base, DisplayBuilder out) {
        
        // The same props table serves the piece and every hole, so faces that come from hole walls
        // get an index that resolves to the hole props in lut.
        Map<IPrimProps, Integer> pm = new LinkedHashMap<>();
        boolean dirty = false;
        Model model = null; //Lazy init
        // The piece is converted to a Model only once a hole's bounding box is not OUTSIDE this
        // box, so pieces that no hole touches are never converted.
        AABox geomBox = geom.getBoundingBox(new AABox());
        boolean solid = !geom.isShell();
        
        for (IGeom hole : holes) {
            AABox holeBox = hole.getBoundingBox(new AABox());
            if (geomBox.test(holeBox) == Containment.OUTSIDE) continue;   
            
            if (model == null) {
                model = toModel(geom, pm, oprops, first);
            }
            
            // A closed polyhedron needs at least four faces, so a piece with fewer faces is
            // treated as a shell in the boolean op.
            solid = solid && model.getFaces().size() >= 4;
            
            Model holeModel = toModel(hole, pm, new UniformProps(props), 0);
            
            boolean solidHole = !hole.isShell() && holeModel.getFaces().size() >= 4;
            Model cutModel = BooleanOp.subtract(model, solid, holeModel, solidHole);
            
            // A null result, or the same model coming back, counts as no cut. After a real cut the
            // box is recomputed, so later holes are tested against the cut shape.
            if (cutModel != model && cutModel != null) {
                dirty = true;
                model = cutModel;
                geomBox = model.getBoundingBox();
            }
        }
        
        
        if (dirty) {
            assert model != null;
            
            IPrimProps lut[] = new IPrimProps[pm.size()];
            for (Map.Entry<IPrimProps,Integer> ent : pm.entrySet()) {
                IPrimProps iprops = ent.getKey();
                
                // Option bit 2 is cleared from every props value used for the rebuilt faces.
                if (iprops.testOptions(2)) {
                    iprops = iprops.setOptions(iprops.getOptions() & ~2);
                }
                
                lut[ent.getValue()] = iprops;
            }

            List<IGeom> polys = new ArrayList<>(model.getFaces().size());

            for (Face f : model.getFaces()) {
                // Each rebuilt face's first group picks its props from lut, so props stay aligned
                // with the polygons added next.
                out.props.add(lut[f.groups[0]]);
                polys.add(eltabex.domain.GeomUtil.toPoly(f));
            }

            IGeom poly = GeomUtil.group(polys);

            if (solid) {
                poly = new SolidGeom(poly);
            }

            out.geoms.add(poly);
            // Rebuilt faces all get the base texture generator, and the iterator skips the piece's
            // original face count so the next piece still reads its own UVs.
            out.uv.add(base, model.getFaces().size());
            iuvpIt.skip(geom.getNumPrims(1));
            
        } else {
            // An uncut piece is reused as is, with its original props and UV entries copied one
            // per face.
            out.geoms.add(geom);
            final int geomPrims = geom.getNumPrims(1);
            
            for (int i = 0; i < geomPrims; i++) {
                out.props.add(oprops.get(i + first));
                out.uv.add(iuvpIt.next());
            }
        }

    }
    
    
    public IGeom getGeom() {
        return d_geom;
    }

    
    public void setGeom(IGeom geom, boolean modInPlace) {
        geom = Geometry.finalize(geom, modInPlace);
        
        // Identity check after finalizing: reassigning the same geometry fires no event and keeps
        // the cached face count.
        if (d_geom == geom) return;
        
        // Type 6 primitives must be absent; only faces are accepted.
        assert geom.getNumPrims(6) == 0 : "Geometry assigned to an " +
                "obstruction should contain only faces.";
        
        d_geom = geom;
        // The face count must be cleared here, or getNumFaces would keep returning the old
        // geometry's count.
        d_cachedNumFaces = null;
        changedEvt();
    }

    
    public void setSurfaces(Surface[] surfaces) {
        // Either one surface for all faces or one surface per face; surfaces are not resized when
        // the geometry changes.
        assert (surfaces.length == 1 || surfaces.length == d_geom.getNumPrims(1));
        d_surfaces = LWArray.newArray(surfaces);
        changedEvt();
    }

    
    public Surface[] getSurfaces() {
        return LWArray.toArray(d_surfaces, Surface.class);
    }
    
    
    public IPropsSrc getDisplayProps() {
        Surface[] surfaces = getSurfaces();
        Color[] colors = getColors();
        // The cull value is the same for every face, so it is worked out once.
        int cull = eltabex.domain.GeomUtil.isCullGeom(d_geom) ? 2 : 0;

        //check for single-valued props
        if (surfaces.length == 1 && colors.length == 1) {
            IPrimProps.Face props = FDSUtil.newObstFaceProps(colors[0], surfaces[0], cull);
            return new UniformProps(props);
        }

        // A length-1 array is broadcast to all faces. For example, 1 surface and 6 colors give 6
        // props, each with the one surface and its own color.
        int maxLen = Math.max(surfaces.length, colors.length);
        IPrimProps[] out = new IPrimProps[maxLen];

        for (int i = 0; i < out.length; i++) {
            Surface sr = (surfaces.length == 1 ? surfaces[0] : surfaces[i]);
            Color cr = (colors.length == 1 ? colors[0] : colors[i]);
            out[i] = FDSUtil.newObstFaceProps(cr, sr, cull);
        }

        return new FlattenedProps(out);
    }
    

    public Predicate<Surface> getSurfFilter() {
        return s_surfFilter;
    }


    public static Predicate<Surface> getSurfaceFilter() {
        return s_surfFilter;
    }


    public void takeDepSnapshot(DepList deps) {
        super.takeDepSnapshot(deps);
        Surface[] surf = getSurfaces();
        // Every assigned surface is recorded as a required dependency, so surfaces in use are
        // tracked by the dependency system.
        deps.add(DLink.REQUIRED, (Object[]) surf);
    }

    
    public <T extends IPyroObject> void removeInvalidReplacements(T dep, Set<T> replacements) {
        if (dep instanceof Surface) {
            // A surface dependency may only be replaced by another Surface, so every other
            // candidate type is removed.
            Util.removeAllNotOfType(replacements, Surface.class);
            
        } else {
            super.removeInvalidReplacements(dep, replacements);
        }
    }
    

    public Task taskUpdateDep(IPyroObject obj, Collection<Object> evts) {
        // Any change to a surface rebuilds this obstruction through the geometry-changed task.
        if (obj instanceof Surface) {
            return eltabex.domain.GeomUtil.taskChanged(this);
            
        } else if (Util.containsAny(evts, Surface.EVT_APPEARANCE, Surface.EVT_COLOR, EventChannel.EVT_GENERAL)) {
            // For other dependencies, appearance, color or general events go to the base handling,
            // and all other events trigger a geometry-changed task.
            return super.taskUpdateDep(obj, evts);
            
        } else {
            return eltabex.domain.GeomUtil.taskChanged(this);
        }
    }
    

    public Task taskReplaceDep(IPyroObject dep, IPyroObject replacement) {
        if (dep instanceof Surface) {
            return new AUndoableTask() {
                // Both fields are filled by run and read by undo, so undo is only valid after run.
                private IUVObj d_oldTexMapper = null;
                private int d_ixes[] = null;
                
                public void undo() {
                    setData((Surface) dep, d_oldTexMapper);
                    d_ixes = null;
                    d_oldTexMapper = null;
                }
                
                public void run() {
                    List<Integer> ixes = new ArrayList<>();
                    Surface surfs[] = getSurfaces();
                    
                    for (int i = 0; i < surfs.length; i++) {
                        // Matching is by identity, and every face slot that uses the replaced
                        // surface is recorded.
                        if (surfs[i] == dep) {
                            ixes.add(i);
                        }
                    }
                    
                    d_ixes = theUtil.toIntArray(ixes);
                    d_oldTexMapper = getTexMapper();
                    IUVObj texMapper;
                    
                    // With per-face surfaces, only the mappers of the replaced faces are reset to
                    // the default before compacting. With a single surface the whole mapper
                    // becomes the default.
                    if (surfs.length > 1) {
                        // Flattened to one entry per face, so the recorded surface indexes address
                        // the matching mapper slots.
                        IUVPrim[] arr = UVUtil.flatten(d_oldTexMapper, 0, getNumFaces());
                        for (int i : d_ixes) {
                            arr[i] = FDSUtil.getDefaultPrimTexMapper();
                        }
                        texMapper = UVUtil.compact(arr);
                        
                    } else {
                        texMapper =  FDSUtil.getDefaultTexMapper(); 
                    }
                    
                    setData((Surface) replacement, texMapper);
                }
                
                private void setData(Surface surf, IUVObj tm) {
                    // A clone is edited so the array returned by getSurfaces is not written
                    // directly before setSurfaces stores the new values.
                    Surface[] surfs = getSurfaces().clone();
                    
                    for (int i = 0; i < d_ixes.length; i++) {
                        surfs[d_ixes[i]] = surf;
                    }
                    
                    // Updates are paused so the surface and mapper changes are applied together
                    // before updates resume.
                    pauseUpdates();
                    setSurfaces(surfs);
                    setTexMapper(tm);
                    resumeUpdates();
                }
            };
            
        } else {
            return super.taskReplaceDep(dep, replacement);
        }
    }
    
    
    /**
     * Supplies rasterization with the fragment generator, per-face surface and color, and whether
     * thickening, option bit 1, is on.
     */
    private class FragGen implements IFDSObjProps {
        
        public IFragGenerator getFragGenerator(RasterizationOptions ro) {
            return new ObstFragGenerator(Obstruction.this, ro);
        }

        public FaceProps getFace(int faceIx) {
            Surface surfaces[] = getSurfaces();
            // A single surface or color applies to every face; otherwise faceIx indexes the
            // per-face arrays directly.
            Surface s = surfaces.length > 1 ? surfaces[faceIx] : surfaces[0];

            Color colors[] = getColors();
            Color c = colors.length == 1 ? colors[0] : colors[faceIx];

            return new FaceProps(s, c);
        }

        public boolean thickenEnabled() {
            return getOptions(1);
        }
    }


}
