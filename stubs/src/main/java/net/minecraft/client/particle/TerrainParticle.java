// Stand-in for net.minecraft.client.particle.TerrainParticle (Minecraft): a block-break fragment textured from the block model.
package net.minecraft.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TerrainParticle extends TextureSheetParticle {
    private final BlockPos pos;
    private final float uo;
    private final float vo;

    public TerrainParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, BlockState state, BlockPos pos) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.pos = pos;
        setSprite(Minecraft.getInstance().getBlockRenderer().getBlockModelShaper().getParticleIcon(state));
        this.gravity = 1.0F;
        this.rCol = 0.6F;
        this.gCol = 0.6F;
        this.bCol = 0.6F;
        // Unlike Minecraft, which leaves a grass block's fragments untinted, this stub multiplies
        // in the block colour for every state, grass included.
        int color = Minecraft.getInstance().getBlockColors().getColor(state, level, pos, 0);
        if (color != -1) {
            this.rCol *= (color >> 16 & 0xFF) / 255.0F;
            this.gCol *= (color >> 8 & 0xFF) / 255.0F;
            this.bCol *= (color & 0xFF) / 255.0F;
        }
        this.quadSize /= 2.0F;
        this.uo = random.nextFloat() * 3.0F;
        this.vo = random.nextFloat() * 3.0F;
    }

    /** Takes the sprite from the model data of the block at pos, as a model with dynamic data picks it. */
    public TerrainParticle updateSprite(BlockState state, BlockPos pos) {
        if (pos != null) {
            var model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
            var data = model.getModelData(level, pos, state, level.getModelData(pos));
            setSprite(model.getParticleIcon(data));
        }
        return this;
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.TERRAIN_SHEET;
    }

    @Override
    protected float getU0() {
        return sprite.getU((uo + 1.0F) / 4.0F);
    }

    @Override
    protected float getU1() {
        return sprite.getU(uo / 4.0F);
    }

    @Override
    protected float getV0() {
        return sprite.getV(vo / 4.0F);
    }

    @Override
    protected float getV1() {
        return sprite.getV((vo + 1.0F) / 4.0F);
    }
}
