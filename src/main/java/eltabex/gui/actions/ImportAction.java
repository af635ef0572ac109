/*
 * Imports a user-chosen file into the current model, picking the reader by file extension. FDS
 * input files are handed to the task manager as one long task. CAD, STL and INI files are read and
 * converted on a low-priority background thread while a wait cursor shows. The finished objects
 * are then applied to the model on the event dispatch thread through the task manager. The CAD
 * path blocks its thread on a semaphore until that event-thread step has run. Parse, I/O and
 * cancellation failures on the background path become error dialogs or are ignored, and any other
 * throwable is rethrown on the event thread.
 */
package eltabex.gui.actions;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Semaphore;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.jscience.physics.units.NonSI;
import org.jscience.physics.units.SI;
import org.jscience.physics.units.Unit;

import eltabex.Intl;
import eltabex.PyroMod;
import eltabex.EltaBex;
import eltabex.domain.GeomUtil;
import eltabex.domain.Grid;
import eltabex.domain.IPyroObject;
import eltabex.domain.appearance.Material;
import eltabex.domain.appearance.MaterialCache;
import eltabex.domain.boundcond.surf.SurfDescStatic;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.FDSObject;
import eltabex.domain.geom.GenericGeomSrc;
import eltabex.domain.geom.Hole;
import eltabex.domain.geom.IObstruction;
import eltabex.domain.geom.ModelComposite;
import eltabex.domain.geom.Obstruction;
import eltabex.domain.tasks.AddAutoRenameTask;
import eltabex.domain.tasks.AddTask;
import eltabex.domain.tasks.SelectTask;
import eltabex.domain.tasks.TaskManager;
import eltabex.domain.view.View;
import eltabex.domain.view.ViewList;
import eltabex.geom.Geometry;
import eltabex.gui.CancelledException;
import eltabex.gui.comboboxes.SurfaceComboBox;
import eltabex.gui.guiUtil;
import eltabex.io.ImportFDSFile;
import eltabex.io.STLReader;
import eltabex.io.fds.INIReader;
import eltabex.io.fds.SMVReader;
import eltabex.unitsystem.UnitSystem;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.Util;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Mesh;
import thunderheadeng.gui.GridBagHelper;
import thunderheadeng.gui.LinkStatus;
import thunderheadeng.gui.TitleSeparator;
import thunderheadeng.gui.ValueField;
import thunderheadeng.gui.ValueFields;
import thunderheadeng.gui.WarningDlg;
import thunderheadeng.gui.guiAction;
import thunderheadeng.gui.guiButtonGroup;
import thunderheadeng.gui.guiCheckBox;
import thunderheadeng.gui.guiComboBox;
import thunderheadeng.gui.guiDialog;
import thunderheadeng.gui.guiLabel;
import thunderheadeng.gui.guiPanel;
import thunderheadeng.gui.guiRadioButton;
import thunderheadeng.io.FilenameManager;
import thunderheadeng.scene3d.geom.IMatAttrs;
import thunderheadeng.scene3d.geom.IMaterial;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.IPropsSrc;
import thunderheadeng.scene3d.geom.IUVObj;
import thunderheadeng.scene3d.geom.MatChannel;
import thunderheadeng.scene3d.geom.PropsUtil;
import thunderheadeng.scene3d.nativebuffered.BoundsCalculator;
import thunderheadeng.teigha.CountingImportSession;
import thunderheadeng.teigha.GeomImportSession;
import thunderheadeng.teigha.IImportSession;
import thunderheadeng.teigha.ImportSessionStub;
import thunderheadeng.teigha.TeighaImportDlg;
import thunderheadeng.teigha.TeighaJni;
import thunderheadeng.teigha.TeighaUtil;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.CompositeTask;
import thunderheadeng.util.DoubleVR;
import thunderheadeng.util.Global;
import thunderheadeng.util.LinkedIdentityHashSet;
import thunderheadeng.util.Pair;
import thunderheadeng.util.theTimer;
import thunderheadeng.util.theUtil;

public class ImportAction extends guiAction {
    public ImportAction() {
        super(Intl.intl("Import FDS/CAD File..."), guiUtil.loadTeciIcon("Import16.gif"));

        // The tooltip reuses the localized action name.
        putValue(Action.SHORT_DESCRIPTION, getName());
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        EltaBex app = EltaBex.getApp();
        JFrame frame = app.getMainFrame();

        // Each extension is paired with its localized description for the chooser filter; a null
        // result means the user cancelled, so nothing else happens.
        File importFile = EltaBex.getFilenames().getOpenFile(frame, new String[]{
            "fds",  Intl.intl("FDS 5/6 Input Files"),
            "data", Intl.intl("FDS 4 Input Files"),
            "txt",  Intl.intl("FDS 4 Input Files"),
            "dxf",  Intl.intl("Drawing eXchange Format"),
            "dwg",  Intl.intl("Drawing (AutoDesk)"),
            "stl",  Intl.intl("STereoLithography"),
            "ini",  Intl.intl("Smokeview INI Files")
        });
        if(importFile == null) { return; }

        String ext = FilenameManager.getExtension(importFile.getAbsolutePath());

        // Extensions are compared case-insensitively, so "FDS" and "fds" both take this branch;
        // ".data" and ".txt" are treated as FDS 4 input.
        if(ext.equalsIgnoreCase("fds") || ext.equalsIgnoreCase("data") || ext.equalsIgnoreCase("txt")) {
            // FDS file
            if(!app.promptSaveIfModified(true)) { return; }
            PyroMod mediator = app.getMediator();
            ImportFDSFile action = new ImportFDSFile(
                app,
                mediator,
                importFile.getAbsolutePath()
            );
            // The FDS import runs as a long task under the model's task manager rather than on
            // this action's own thread.
            mediator.getTaskManager().exec(action, Intl.intl("Import FDS File"), TaskManager.LONG_TASK);
        } else {
            // Runs on the background thread started below; the finally block ends the wait cursor
            // whether the import succeeds, is cancelled or fails.
            Runnable importProc = () -> {
                app.beginWaitCursor();
                try {
                    // DWG and DXF (or zip) both go through the same native CAD import path.
                    if(ext.equalsIgnoreCase("dwg")) {
                        // DWG file
                        importUsingTeigha(app, app.getMediator(), importFile);
                    } else if(ext.equalsIgnoreCase("dxf") || ext.equalsIgnoreCase("zip")) {
                        // DXF file
                        importUsingTeigha(app, app.getMediator(), importFile);
                    } else if(ext.equalsIgnoreCase("stl")) {
                        // STL file
                        importSTL(app, importFile);
                    } else if(ext.equalsIgnoreCase("ini")) {
                        // INI file
                        importINI(app, importFile);
                    } else {
                        // An unsupported extension ends up in the IOException handler below; for a
                        // ".step" file the message reads "step files are not supported.", shown
                        // under "Could not import file.".
                        throw new IOException(String.format(Intl.intl("%s files are not supported."), ext));
                    }
                } catch(CancellationException | CancelledException e) {
                } catch(ParseException e) {
                    // ParseException's error offset is reported to the user as the line number.
                    guiUtil.showError(app, Intl.intl("File Error"),
                        String.format(Intl.intl("Error on line %d."), e.getErrorOffset()), e);
                } catch(IOException e) {
                    guiUtil.showError(app, Intl.intl("File Error"), Intl.intl("Could not import file."), e);
                } catch(Throwable t) {
                    // Any other throwable is wrapped and rethrown from a runnable on the event
                    // thread, so it reaches that thread's uncaught-exception handling instead of
                    // ending quietly with this worker thread.
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException(t);
                        }
                    });
                } finally {
                    app.endWaitCursor();
                }
            };

            Thread importThread = new Thread(importProc);
            // Minimum priority keeps the import from competing with the UI thread for CPU time.
            importThread.setPriority(Thread.MIN_PRIORITY);
            importThread.start();
        }
    }

    /**
     * Opens the CAD file natively, asks for import options, streams the entities into three import
     * sessions, converts the result to model objects and queues one composite task that adds the
     * new appearances, surfaces and objects. A non-OK dialog result returns without changing the
     * model.
     */
    private void importUsingTeigha(
        final EltaBex sim,
        final PyroMod pyroMod,
        final File importFile
    ) throws IOException, CancelledException {
        // Starts with zero permits; the event-thread runnable releases one after executing the
        // import task, and the acquire at the end of this method waits for it. The caller's wait
        // cursor therefore stays until the model change has been applied.
        final Semaphore waitSema = new Semaphore(0);

        TeighaJni teighaJni = new TeighaJni();
        // Declared outside the try so the finally block can close the progress dialog if an
        // exception occurs after it was created.
        ProgressMonitor progMonShown = null;
        try {
            // The file is opened before the dialog is built because the dialog is given the same
            // native handle.
            teighaJni.openCad(importFile.getPath());

            TeighaImportDlg importDlg = new TeighaImportDlg(
                sim.getActiveFrame(),
                UnitSystem.getSource(0),
                importFile.getPath(),
                teighaJni
            );
            // Anything other than OK from the dialog is treated as cancel, and the method returns;
            // the finally block still frees the native data.
            if(importDlg.doModal() != guiDialog.OK) { return; }

            // Tessellation settings from the dialog's quality panel must be set before importCad
            // runs.
            teighaJni.setTriangulationParams(
                importDlg.getQualityPnl().getNormTol(),
                importDlg.getQualityPnl().getBetweenKnots()
            );
            // The unit the user says the drawing is in; the geometry session converts coordinates
            // from it to Geometry.LU.
            final Unit lengthUnit = importDlg.getOptionsPnl().getLengthUnit();

            final ProgressMonitor progMon = new ProgressMonitor(
                sim.getMainFrame(),
                Intl.intl("CAD Import"),
                Intl.intl("Opening Model"),
                0, 100
            );
            progMonShown = progMon;

            // Progress is counted in entities: the monitor's maximum becomes the entity count, so
            // with 250 entities and 100 imported the note reads "Imported: 100 / 250".
            final int totalNumObjs = teighaJni.getNumEntities();

            progMon.setNote(Intl.intl("Opening Model"));
            progMon.setProgress(0);
            progMon.setMaximum(totalNumObjs);

            final CountingImportSession counter = new CountingImportSession();

            // Refreshes progress after each object and each block insert. When the user has
            // pressed Cancel it asks the native importer to stop and skips the update.
            ImportSessionStub statusSession = new ImportSessionStub() {
                @Override
                public void endBlockInsert() { update(); }

                @Override
                public void endObj() { update(); }

                private void update() {
                    if(progMon.isCanceled()) { teighaJni.cancel(); return; }
                    int nObjs = counter.getCount();

                    final String note = String.format(
                        Intl.intl("Imported: %1$s / %2$s"),
                        nObjs, totalNumObjs
                    );

                    progMon.setProgress(nObjs);
                    progMon.setNote(note);
                }
            };

            // Surfaces created by the callback below; none of them is in the surface manager yet.
            final List<Surface> newSurfs = new ArrayList<>();

            // Seeded with every existing appearance; getAddedMaterials later tells which materials
            // this import added.
            MaterialCache matCache = new MaterialCache(pyroMod.getAppearances().flatten());

            GeomImportSession.ACallback callback = new GeomImportSession.ACallback(importFile.getParentFile()) {
                @Override
                public IMaterial createMaterial(GeomImportSession.Material props, IMatAttrs attrs) {
                    // The name is trimmed before being used both for the material and for the
                    // surface lookup.
                    String name = props.name.trim();
                    Material material = matCache.add(new Material(name, attrs));

                    Surface surf = pyroMod.getSurfaceMgr().get(name);
                    // An existing surface is reused only when its name matches and its appearance
                    // pseudo-equals the imported material. Otherwise a new adiabatic surface is
                    // made, coloured with the material's diffuse colour, even if an existing
                    // surface already has that name.
                    if(surf != null && surf.getAppearance().pseudoEquals(material)) {
                        // We already have a surface with the same material, so return it
                        return surf;
                    } else {
                        // Create a new surface
                        surf = new Surface(
                            name,
                            material.getAttributes().getColor(MatChannel.DIFFUSE),
                            material,
                            new SurfDescStatic.Adiabatic()
                        );
                        // Returning the Surface as the IMaterial is what lets getFaceProps cast
                        // primitive materials back to Surface.
                        newSurfs.add(surf);
                        return surf;
                    }
                }
            };

            GeomImportSession geomImport = new GeomImportSession(
                callback,
                lengthUnit,
                Geometry.LU,
                Geometry.P3D_POOL
            );

            teighaJni.importCad(new IImportSession[]{
                geomImport,
                statusSession,
                counter
            });

            // Finalizing yields the geometry grouped by layer, which convert turns into model
            // composites.
            List<GeomImportSession.Layer> layers = geomImport.finalizeGeom();
            ModelComposite scene = convert(pyroMod, importFile, layers);
            // Collects the surfaces that the imported obstructions actually reference, then keeps
            // only the ones created by this import. This leaves out pre-existing surfaces and new
            // surfaces that nothing uses. Identity comparison is used and insertion order is kept.
            Set<Surface> newSurfsForObsts = new LinkedIdentityHashSet<>();
            for(IObstruction obst: scene.flatten(IObstruction.class)) {
                newSurfsForObsts.addAll(Arrays.asList(obst.getSurfaces()));
            }
            newSurfsForObsts.retainAll(newSurfs);

            // Appearances of the kept surfaces, plus materials referenced by the non-face
            // geometry, narrowed to those the cache newly added.
            Set<Material> newAppsForObsts = new LinkedIdentityHashSet<>();
            for(Surface surf: newSurfsForObsts) {
                Material app = surf.getAppearance();
                if(app != null) { newAppsForObsts.add(app); }
            }

            for(GenericGeomSrc geomSrc: scene.flatten(GenericGeomSrc.class)) {
                PropsUtil.getReferencedMaterials(geomSrc.getGeom(), geomSrc.getDisplayProps(), newAppsForObsts);
            }

            newAppsForObsts.retainAll(matCache.getAddedMaterials());

            // Closed before the task is queued; the finally block closes it again on other paths.
            progMon.close();

            // The three additions are executed together as one task named "Import CAD":
            // appearances first, then surfaces, then the scene.
            final CompositeTask action = new CompositeTask(pyroMod);
            action.addTask(new AddAutoRenameTask<>(pyroMod.getAppearances(), newAppsForObsts));
            action.addTask(new AddAutoRenameTask<>(pyroMod.getSurfaceMgr(), newSurfsForObsts));
            action.addTask(new AddTask<>(pyroMod.getObstructions(), scene));

            // The model is changed only on the event dispatch thread; releasing the semaphore
            // afterwards lets the import thread finish.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    pyroMod.getTaskManager().exec(action, Intl.intl("Import CAD"), TaskManager.LONG_TASK);
                    waitSema.release();
                }
            });
        } finally {
            // Native CAD data is freed on every path, including early return and exceptions. By
            // this point the queued task only uses converted Java objects. The progress dialog
            // is closed on every path too.
            if(progMonShown != null) { progMonShown.close(); }
            if(teighaJni != null) { teighaJni.freeData(); }
        }

        // Wait until the import task has been executed on the event thread.
        try { waitSema.acquire(); } catch(InterruptedException e) { }
    }

    /**
     * Builds a tree rooted at a composite named after the file, with one child composite per
     * layer. Each entity is split into face and non-face geometry: faces become an Obstruction,
     * and the rest becomes a GenericGeomSrc. An empty layer list is reported as an IOException.
     */
    private ModelComposite convert(PyroMod mediator, File importFile, List<GeomImportSession.Layer> layers) throws IOException {
        if(layers.isEmpty()) {
            throw new IOException(Intl.intl("File contains no geometric data."));
        }

        // One map is shared across every splitGeom call of this conversion rather than created per
        // entity.
        final IdentityHashMap conMap = new IdentityHashMap<>();
        // Only the time spent in splitGeom is summed; the total is printed after all layers.
        final theTimer timer = new theTimer();
        double splitTime = 0;

        ModelComposite scene = new ModelComposite(importFile.getName());
        for(GeomImportSession.Layer layer: layers) {
            ModelComposite layerCo = new ModelComposite(layer.name);
            scene.add(layerCo);

            for(GeomImportSession.Entity entity: layer.entities) {
                timer.reset();
                TeighaUtil.SplitGeom splitGeom = TeighaUtil.splitGeom(entity.dg.geom, conMap);
                splitTime += timer.curr();
                ModelComposite parent = layerCo;
                // When an entity has both kinds of geometry, a composite named after the entity
                // holds both parts, and they get " [Faces]" and " [Lines]" suffixes. With only one
                // kind, the part goes straight into the layer under the entity's own name.
                if(splitGeom.faces != null && splitGeom.nonFaces != null) {
                    parent = new ModelComposite(entity.name);
                    layerCo.add(parent);
                }

                if(splitGeom.faces != null) {
                    String name = entity.name;
                    if(splitGeom.nonFaces != null) { name = String.format(Intl.intl("%s [Faces]"), entity.name); }
                    Pair<IPropsSrc, IUVObj> props = splitGeom.getFaceProps(entity.dg.props, entity.dg.texuv);
                    // Primitive properties become colour and surface arrays, with the model's
                    // default surface used where a primitive has no material.
                    Pair<Color[], Surface[]> adjProps = getFaceProps(props.v1, splitGeom.faces.getNumPrims(1), mediator.getDefaultSurface());
                    Obstruction obst = new Obstruction(name, splitGeom.faces, adjProps.v2, props.v2);
                    obst.setColors(adjProps.v1);
                    parent.add(obst);
                }

                if(splitGeom.nonFaces != null) {
                    String name = entity.name;
                    if(splitGeom.faces != null) { name = String.format(Intl.intl("%s [Lines]"), entity.name); }
                    Pair<IPropsSrc, IUVObj> props = splitGeom.getNonFaceProps(entity.dg.props, entity.dg.texuv);
                    // Non-face geometry keeps its UV data and display properties rather than being
                    // given surfaces.
                    parent.add(new GenericGeomSrc(name, splitGeom.nonFaces, props.v2, props.v1));
                }
            }
        }

        System.out.println("total split time = " + splitTime);

        return scene;
    }

    private static int[] invertOffsets(int[] offsets, int n) {
        int[] ret = new int[n - offsets.length];
        int iRet = 0;
        int iBase = 0;
        for(int offset = 0; offset < offsets.length; offset++) {
            while(iBase < offsets[offset]) { ret[iRet++] = iBase++; }
            iBase++;  // skip over offset
        }

        // Handle remaining
        while(iBase < n) { ret[iRet++] = iBase++; }

        return ret;
    }

    /**
     * With no primitives, empty arrays are returned. When getUniformCount reports all n primitives
     * alike, one-element arrays come from primitive 0. Otherwise per-primitive arrays are built
     * and each is compressed on its own, so three red faces with two different surfaces give one
     * colour and three surfaces.
     */
    private static Pair<Color[], Surface[]> getFaceProps(IPropsSrc props, int n, Surface defSurface) {
        if(n == 0) {
            return new Pair<>(new Color[0], new Surface[0]);
        } else if(props.getUniformCount(0, n) == n) {
            // All primitives share the same properties
            IPrimProps p = props.get(0);
            // The cast holds because the CAD callback creates Surface objects as the primitive
            // materials.
            Surface surf = (Surface)p.getMaterial();
            if(surf == null) { surf = defSurface; }
            return new Pair<>(
                new Color[]{ p.getColor() },
                new Surface[]{ surf }
            );
        }

        Color[] colors = new Color[n];
        Surface[] surfs = new Surface[n];
        for(int iPri = 0; iPri < n; iPri++) {
            IPrimProps p = props.get(iPri);
            colors[iPri] = p.getColor();
            surfs[iPri] = (p.getMaterial() == null) ? defSurface : (Surface)p.getMaterial();
        }

        return new Pair<>(
            finalizeColors(colors),
            finalizeSurfs(surfs)
        );
    }

    /**
     * A uniform non-empty array collapses to its first element, e.g. {red, red} becomes {red}; an
     * empty array is returned unchanged.
     */
    private static Color[] finalizeColors(Color[] colors) {
        return (colors.length > 0 && GeomUtil.isUniform(colors)) ? new Color[]{ colors[0] } : colors;
    }

    private static Surface[] finalizeSurfs(Surface[] surfs) {
        return (surfs.length > 0 && GeomUtil.isUniform(surfs)) ? new Surface[]{ surfs[0] } : surfs;
    }

    /**
     * Asks for STL options, reads and welds the triangles, and builds one object per geometry
     * part. Several parts are grouped under a composite named after the object. All model changes
     * and failure dialogs are posted to the event thread.
     */
    private void importSTL(final EltaBex sim, File importFile) throws IOException {
        final STLOptions opts = getSTLOptions(sim);
        // A null result means the options dialog was cancelled.
        if(opts == null) { return; }

        STLReader reader = new STLReader(
            importFile,
            opts.getReaderOptions()
        );
        reader.read();

        String objName = reader.getName();
        // Falls back to the file name when the STL header gives no name.
        if(objName.isEmpty()) { objName = importFile.getName(); }

        final List<IGeom> geom = reader.getGeometry();
        // With no geometry, the loop below adds nothing, newObj stays null and only this warning
        // appears.
        if(geom.isEmpty()) {
            String msg = Intl.intl("Warning: The STL file contained no valid triangles.  The weld tolerance may be set too high.");
            JOptionPane.showMessageDialog(
                sim.getActiveFrame(),
                msg,
                Intl.intl("Warning"),
                JOptionPane.WARNING_MESSAGE
            );
        }

        List<Pair<IGeom, GeomNotSolidifiableException>> failed = new ArrayList<>();
        IPyroObject newObj = null;
        // A single part is added directly. For several parts, each one that fails to solidify is
        // recorded and skipped, so 3 parts with 1 failure give a composite of the other 2.
        if(geom.size() == 1) {
            try {
                newObj = constructObj(objName, geom.get(0), opts);
            } catch(GeomNotSolidifiableException e) {
                newObj = null;
                failed.add(new Pair<IGeom, GeomNotSolidifiableException>(geom.get(0), e));
            }
        } else {
            List<IPyroObject> newObjs = new ArrayList<>(geom.size());
            for(IGeom g: geom) {
                try {
                    newObjs.add(constructObj(objName, g, opts));
                } catch(GeomNotSolidifiableException e) {
                    failed.add(new Pair<IGeom, GeomNotSolidifiableException>(g, e));
                }
            }
            if(newObjs.size() == 1) {
                newObj = newObjs.get(0);
            } else if(newObjs.size() > 1) {
                ModelComposite multiObj = new ModelComposite(objName);
                multiObj.addAll(newObjs);
                newObj = multiObj;
            } else {
                newObj = null;
            }
        }

        final IPyroObject newObjFinal = newObj;

        // Selection and addition run as one task on the event thread. When several parts fail,
        // only the first failure's message is shown.
        EventQueue.invokeLater(() -> {
            if(newObjFinal != null) {
                CompositeTask action = new SelectTask(sim.getMediator(), newObjFinal);
                action.addTask(new AddTask<>(sim.getMediator().getObstructions(), newObjFinal));
                sim.getMediator().getTaskManager().exec(action, Intl.intl("Import STL File"), TaskManager.LONG_TASK);
            }

            if(!failed.isEmpty()) {
                GeomNotSolidifiableException ex = failed.get(0).v2;

                String msg = String.format(Intl.intl("Warning: Could not construct a solid out of the geometry:%n%s"), ex.getLocalizedMessage());
                JOptionPane.showMessageDialog(sim.getActiveFrame(), msg, Intl.intl("Warning"), JOptionPane.WARNING_MESSAGE);
            }
        });
    }

    /**
     * Obstructions are converted to solids only when the Solid box was ticked, and they get the
     * chosen surface as their only surface. Holes are converted in every case.
     */
    private static FDSObject constructObj(String name, IGeom geom, STLOptions opts) throws GeomNotSolidifiableException {
        if(opts.type == STLOptions.ObjType.OBSTRUCTION) {
            if(opts.solid) { geom = toSolid(geom); }
            return new Obstruction(name, geom, new Surface[]{ opts.surf });
        } else if(opts.type == STLOptions.ObjType.HOLE) {
            geom = toSolid(geom);
            return new Hole(name, geom);
        } else {
            return null;
        }
    }

    /**
     * Only a Mesh that testClosed reports as CLOSED becomes a solid. Every other case throws with
     * a user-facing reason; an open edge reports its two endpoints in the user's length unit, and
     * unlisted results give an empty message.
     */
    private static IGeom toSolid(IGeom geom) throws GeomNotSolidifiableException {
        if(!(geom instanceof Mesh)) {
            throw new GeomNotSolidifiableException(Intl.intl("Geometry is not a mesh."));
        }

        Mesh mesh = (Mesh)geom;
        Pair<Mesh.ClosedTest, Point3d[]> test = mesh.testClosed();
        if(test.v1 != Mesh.ClosedTest.CLOSED) {
            String msg = "";
            switch(test.v1) {
            case ONE_FACE:
                msg = Intl.intl("Geometry contains only one face.");
                break;
            case WRONG_TYPE:
                msg = Intl.intl("Geometry is not composed of faces.");
                break;
            case EDGE_OPEN:
                Point3d[] edge = test.v2;
                String p1 = format(edge[0]);
                String p2 = format(edge[1]);

                msg = String.format(Intl.intl("Geometry contains a hole next to edge %s -> %s.%nTry increasing the weld tolerance to properly close the solid."), p1, p2);
                break;
            default:
            }

            throw new GeomNotSolidifiableException(msg);
        }

        return mesh.toSolid();
    }

    private static String format(Point3d p) {
        // Each coordinate is converted from Geometry.LU to the application's current length unit,
        // and that unit is appended after the point.
        Unit lengthUnit = EltaBex.getApp().getUnitSystem().getLengthUnit();
        
        return String.format("(%s, %s, %s) %s",
            Global.format(UnitDouble.convert(p.x, Geometry.LU, lengthUnit)),
            Global.format(UnitDouble.convert(p.y, Geometry.LU, lengthUnit)),
            Global.format(UnitDouble.convert(p.z, Geometry.LU, lengthUnit)),
            lengthUnit
        );
    }

    /**
     * Shows a modal dialog for file units, weld tolerance, import type and the obstruction-only
     * options. Cancel returns null. The result always uses meters as the destination unit.
     */
    private static STLOptions getSTLOptions(EltaBex sim) {
        guiDialog dlg = new guiDialog(sim.getActiveFrame(), Intl.intl("STL Import Options"), guiDialog.OK | guiDialog.CANCEL);

        final guiPanel dlgPnl = dlg.getDialogPane();
        dlgPnl.setLayout(new GridBagLayout());

        final guiComboBox unit = new guiComboBox(new Object[]{
            SI.MILLI(SI.METER),
            SI.CENTI(SI.METER),
            SI.METER,
            SI.KILO(SI.METER),
            NonSI.INCH,
            NonSI.FOOT,
            NonSI.YARD
        });
        // Inches are preselected as the file unit.
        unit.setSelectedItem(NonSI.INCH);

        // Defaults to 1.0E-5 m and accepts only values above zero; the value is kept as a
        // unit-bearing quantity.
        final ValueField weldFld = ValueFields.udFld(
            1.0E-5,
            DoubleVR.above(0, true),
            SI.METER,
            UnitSystem.getSource(0)
        );

        guiRadioButton typeObstrBtn = new guiRadioButton(Intl.intl("Obstruction"));
        guiRadioButton typeHoleBtn  = new guiRadioButton(Intl.intl("Hole"));
        new guiButtonGroup(new AbstractButton[]{ typeObstrBtn, typeHoleBtn });

        typeObstrBtn.setSelected(true);

        TitleSeparator obstPropsSep = new TitleSeparator(Intl.intl("Obstruction Properties"));
        SurfaceComboBox surfCmb = new SurfaceComboBox(
            sim.getMediator().getSurfaceMgr(),
            sim.getMediator().getDefaultSurface()
        );
        guiLabel surfLbl = new guiLabel(Intl.intl("Surface:"));
        guiCheckBox solidChk = new guiCheckBox(Intl.intl("Convert to solid obstructions."), true);

        // Links the surface, solid and separator controls to the Obstruction button's state;
        // constructObj ignores them for holes.
        LinkStatus.link(typeObstrBtn, new Component[]{
            obstPropsSep,
            surfCmb, surfLbl,
            solidChk
        });

        GridBagHelper gbh = new GridBagHelper(dlgPnl);
        gbh.addRow(new Object[]{ Intl.intl("File Units:"), unit });
        gbh.addRow(new Object[]{ Intl.intl("Vertex weld tolerance:"), weldFld });
        gbh.addFilledRow(Intl.intl("What type of geometry should the STL data be imported as?"));
        gbh.addIdentRow(new Object[]{ typeObstrBtn, GridBagHelper.REMAINING });
        gbh.addIdentRow(new Object[]{ typeHoleBtn,  GridBagHelper.REMAINING });
        gbh.addFilledRow(obstPropsSep);
        gbh.addIdentRow(new Object[]{ surfLbl, surfCmb });
        gbh.addIdentRow(new Object[]{ solidChk, GridBagHelper.REMAINING });
        gbh.finalizeRows();

        if(dlg.doModal() != guiDialog.OK) { return null; }

        STLOptions.ObjType type = typeObstrBtn.isSelected() ? STLOptions.ObjType.OBSTRUCTION :
                                                              STLOptions.ObjType.HOLE;

        return new STLOptions(
            (Unit)unit.getSelectedItem(),
            SI.METER,
            (UnitDouble)weldFld.getValue(),
            type,
            surfCmb.getSelectedItem(),
            solidChk.isSelected()
        );
    }

    /**
     * Returns the union of every mesh's bounds in the SMV file. Any failure, including runtime
     * errors, is rethrown as an IOException that names the file and keeps the original cause; the
     * stream is closed by try-with-resources.
     */
    private AABox readSMVBounds(File source) throws IOException {
        try(InputStream is = new BufferedInputStream(new FileInputStream(source))) {
            SMVReader reader = new SMVReader();
            SMVReader.SMVInfo smv = reader.read(is);

            AABox bounds = new AABox();
            for(SMVReader.MeshInfo mesh: smv.meshes) { bounds.add(mesh.bounds); }

            System.out.printf("Read mesh bounds from SMV file, %s:%n%s%n", source.getAbsolutePath(), bounds);
            return bounds;
        } catch(Throwable t) {
            String msg = String.format(
                Intl.intl("Could not read mesh bounds from \"%s\"."),
                source.getAbsolutePath()
            );
            throw new IOException(msg, t);
        }
    }

    /**
     * Reads Smokeview views from an INI file. Mesh bounds come from the matching SMV file, a
     * chosen SMV file or the enabled grids. Model bounds come from the clipping scenes. Only View
     * objects are imported; they are grouped and selected in one task on the event thread.
     */
    private void importINI(final EltaBex sim, File file) throws IOException, ParseException {
        PyroMod mediator = sim.getMediator();

        final AABox meshBounds;
        // The SMV file is looked for beside the INI file, with the same base name and ".smv"
        // extension.
        File smvFile = new File(FilenameManager.changeExtension(file.getAbsolutePath(), "smv"));
        if(!smvFile.exists()) {
            String btn1 = Intl.intl("Choose SMV File");
            String btn2 = Intl.intl("Use model bounds");

            int opt = JOptionPane.showOptionDialog(
                sim.getActiveFrame(),
                Intl.intl("An SMV file is needed to calculate the mesh bounds, but one cannot\nbe found. What would you like to do?"),
                Intl.intl("Missing SMV File"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                new Object[]{
                    btn1, btn2, Intl.intl("Cancel")
                },
                btn1
            );

            // The option index maps onto the standard constants: index 0 ("Choose SMV File") is
            // YES_OPTION and index 1 ("Use model bounds") is NO_OPTION. Cancel (index 2) and
            // closing the dialog (-1) fall to the final else and return.
            if(opt == JOptionPane.YES_OPTION) {
                File chosen = EltaBex
                    .getFilenames()
                    .getOpenFile(sim.getActiveFrame(), smvFile, new String[]{ "smv", Intl.intl("Smokeview Files") });
                if(chosen == null) { return; }
                meshBounds = readSMVBounds(chosen);
            } else if(opt == JOptionPane.NO_OPTION) {
                meshBounds = new AABox();
                // Only enabled grids count toward the fallback mesh bounds.
                for(Grid grid: mediator.getGridManager().flatten(g -> g.isEnabled())) {
                    meshBounds.add(grid.getBounds());
                }
            } else {
                return;
            }
        } else {
            meshBounds = readSMVBounds(smvFile);
        }

        BoundsCalculator boundsCalc = new BoundsCalculator();
        // Model bounds are accumulated over every clipping scene of the model view.
        Stream.of(sim.getModelView().getClipManager().getClippingScenes()).forEach(scene -> scene.getBounds(boundsCalc));
        AABox modelBounds = boundsCalc.getBounds();
        // An invalid box from an empty model is given a valid size before it is passed to the
        // reader.
        if(!modelBounds.isValid()) {
            modelBounds = modelBounds.ensureValidSize(5, 5);
        }

        INIReader reader = new INIReader(modelBounds, meshBounds);
        Collection<Object> objs;
        try(InputStream is = new BufferedInputStream(new FileInputStream(file))) {
            objs = reader.read(is);
        }

        int nImported = 0;
        CompositeTask action = new CompositeTask(mediator);

        // Other objects the reader returns are not imported. The views go into a new group named
        // after the file, which is added and then selected.
        final Collection<View> views = theUtil.filter(objs, View.class);
        if(!views.isEmpty()) {
            ViewList viewGroup = mediator.getViews().newGroup(file.getName());
            viewGroup.addAll(views);
            action.addTask(new AddTask<>(mediator.getViews(), new ViewList[]{ viewGroup }));
            action.addTask(new SelectTask(mediator, viewGroup));
            nImported += views.size();
        }

        final int nImportedFinal = nImported;

        EventQueue.invokeLater(() -> {
            // This task is executed without the long-task flag used by the other imports.
            mediator.getTaskManager().exec(action, Intl.intl("Import INI File"));

            if(!reader.getWarnings().isEmpty()) {
                new WarningDlg(
                    sim.getActiveFrame(),
                    Intl.intl("Import Warnings"),
                    Intl.intl("There were some problems importing the INI file:"),
                    reader.getWarnings()
                ).doModal();
            }

            // The count covers views only; zero gives the "No Objects Imported" title.
            JOptionPane.showMessageDialog(
                sim.getActiveFrame(),
                String.format(Intl.intl("Imported %d object(s)."), nImportedFinal),
                nImportedFinal == 0 ? Intl.intl("No Objects Imported") : Intl.intl("Objects Imported"),
                JOptionPane.INFORMATION_MESSAGE
            );
        });
    }

    /**
     * Immutable holder for the STL dialog choices, turned into reader options by getReaderOptions.
     */
    private static class STLOptions {
        public enum ObjType {
            OBSTRUCTION, HOLE
        }

        public final Unit      srcUnit;
        public final Unit      dstUnit;
        public final UnitDouble      weldTol;
        public final ObjType   type;
        public final Surface   surf;
        public final boolean   solid;

        public STLOptions(Unit srcUnit, Unit dstUnit, UnitDouble weldTol, ObjType type, Surface surf, boolean solid) {
            this.srcUnit  = srcUnit;
            this.dstUnit  = dstUnit;
            this.weldTol  = weldTol;
            this.type     = type;
            this.surf     = surf;
            this.solid    = solid;
        }

        /**
         * The scale factor is the size of one source unit in destination units. For inches to
         * meters it is 0.0254, so a uniform scale matrix is built; for meters to meters it is
         * exactly 1, and the transform is left null.
         */
        public STLReader.Options getReaderOptions() {
        	// Convert from source units to destination units
            double lenConvert = srcUnit.getConverterTo(dstUnit).convert(1);
            Matrix4d transform = (lenConvert == 1) ? null : Util.scaleMat(lenConvert, lenConvert, lenConvert);

        	// Weld tolerance in destination units
            double weldTolConvert = weldTol.getValue(dstUnit);

            return new STLReader.Options(transform, weldTolConvert);
        }
    }

    /**
     * Checked exception carrying a localized reason; importSTL catches it per geometry part so
     * that one bad part does not stop the others.
     */
    private static class GeomNotSolidifiableException extends Exception {
        public GeomNotSolidifiableException(String msg) {
            super(msg);
        }
    }
}
