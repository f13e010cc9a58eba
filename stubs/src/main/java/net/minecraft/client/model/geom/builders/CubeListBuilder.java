// Stand-in for net.minecraft.client.model.geom.builders.CubeListBuilder (Minecraft): collects the cuboids of one part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Direction;

public class CubeListBuilder {
    private static final Set<Direction> ALL_VISIBLE = EnumSet.allOf(Direction.class);
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ) {
        return addBox(originX, originY, originZ, dimX, dimY, dimZ, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimX, float dimY, float dimZ, CubeDeformation grow) {
        cubes.add(new CubeDefinition(xTexOffs, yTexOffs, originX, originY, originZ, dimX, dimY, dimZ, grow, mirror, ALL_VISIBLE));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }
}
