package eltabex.mv.displays;

import java.util.ArrayList;
import java.util.List;

import eltabex.domain.GeomUtil;
import eltabex.domain.boundcond.surf.Surface;
import eltabex.domain.geom.FDSUtil;

import thunderheadeng.geometry.nmt.Face;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.IPolygon;
import thunderheadeng.scene3d.geom.IUVObj;
import thunderheadeng.scene3d.geom.UVUniform;

/**
 * The display of a mesh's boundary.
 */
public class GridDisplay {
    /** The boundary as polygons with their texture coordinates. */
    public static class DisplayData {
        private final IGeom d_surfaceMesh;
        private final IUVObj d_uv;

        /**
         * Built only from this package.
         */
        DisplayData(IGeom surfaceMesh, IUVObj uv) {
            d_surfaceMesh = surfaceMesh;
            d_uv = uv;
        }

        public IGeom getSurfaceMesh() {
            return d_surfaceMesh;
        }

        public IUVObj getUV() {
            return d_uv;
        }
    }

    /**
     * The faces and then the other faces, each as one polygon, textured from the world origin like
     * obstructions. The surface they are shown with gives only their props, which the caller
     * builds, so it changes neither the polygons nor their texture coordinates.
     */
    public static DisplayData generateDisplayData(List<Face> faces, List<Face> otherFaces, Surface surface) {
        // Polygons keep list order, faces before otherFaces, so any per-primitive props the caller
        // builds must follow that same order.
        List<IPolygon> polys = new ArrayList<IPolygon>();
        for (Face f : faces)
            polys.add(GeomUtil.toPoly(f));
        for (Face f : otherFaces)
            polys.add(GeomUtil.toPoly(f));
        // One uniform mapper serves every polygon, and surface is never read here, so the geometry
        // and texture coordinates are the same whatever surface is passed.
        return new DisplayData(thunderheadeng.geometry.objs.GeomUtil.group(polys),
                new UVUniform(FDSUtil.getDefaultPrimTexMapper()));
    }
}
