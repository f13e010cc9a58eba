// Stand-in for net.neoforged.neoforge.client.ChunkRenderTypeSet (NeoForge): an ordered set of chunk render types.
package net.neoforged.neoforge.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.RenderType;

/**
 * Keeps render types in insertion order and accepts any render type, whereas NeoForge's set orders
 * them by the chunk layer list and rejects other types.
 */
public final class ChunkRenderTypeSet {
    private static final ChunkRenderTypeSet NONE = new ChunkRenderTypeSet(Set.of());
    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet none() {
        return NONE;
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        Set<RenderType> set = new LinkedHashSet<>();
        Collections.addAll(set, types);
        return new ChunkRenderTypeSet(Collections.unmodifiableSet(set));
    }

    public static ChunkRenderTypeSet union(Collection<ChunkRenderTypeSet> sets) {
        Set<RenderType> set = new LinkedHashSet<>();
        for (ChunkRenderTypeSet s : sets) {
            set.addAll(s.types);
        }
        return set.isEmpty() ? NONE : new ChunkRenderTypeSet(Collections.unmodifiableSet(set));
    }

    public List<RenderType> asList() {
        return new ArrayList<>(types);
    }

    @Override
    public String toString() {
        return types.toString();
    }
}
