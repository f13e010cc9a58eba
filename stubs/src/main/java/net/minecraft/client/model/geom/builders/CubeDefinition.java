// Stand-in for net.minecraft.client.model.geom.builders.CubeDefinition (Minecraft): one cuboid before baking.
package net.minecraft.client.model.geom.builders;

import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

public final class CubeDefinition {
    private final float texU;
    private final float texV;
    private final float originX;
    private final float originY;
    private final float originZ;
    private final float dimX;
    private final float dimY;
    private final float dimZ;
    private final CubeDeformation grow;
    private final boolean mirror;
    private final Set<Direction> visibleFaces;

    CubeDefinition(float texU, float texV, float originX, float originY, float originZ, float dimX, float dimY, float dimZ,
                   CubeDeformation grow, boolean mirror, Set<Direction> visibleFaces) {
        this.texU = texU;
        this.texV = texV;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.dimX = dimX;
        this.dimY = dimY;
        this.dimZ = dimZ;
        this.grow = grow;
        this.mirror = mirror;
        this.visibleFaces = visibleFaces;
    }

    /**
     * The texture size goes to the cube unscaled; the game first multiplies it by the definition's
     * texture scale, which this stub does not have.
     */
    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube((int) texU, (int) texV, originX, originY, originZ, dimX, dimY, dimZ,
                grow.growX, grow.growY, grow.growZ, mirror, texWidth, texHeight, visibleFaces);
    }
}
