package eltabex.domain.appearance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Materials met so far, so that equal ones are shared rather than made twice.
 */
public class MaterialCache {
    private final List<Material> d_materials;
    private final List<Material> d_added = new ArrayList<>();

    public MaterialCache(Collection<Material> existing) {
        // A copy, so caching never changes the caller's collection.
        d_materials = new ArrayList<>(existing);
    }

    /** An equal material already cached, else mat, which is cached and counted as added. */
    public Material add(Material mat) {
        // The first equal material, in the order met, is returned.
        for (Material m : d_materials)
            if (m.pseudoEquals(mat)) return m;
        d_materials.add(mat);
        d_added.add(mat);
        return mat;
    }

    public List<Material> getAddedMaterials() {
        // The live list, so later adds show up in it.
        return d_added;
    }
}
