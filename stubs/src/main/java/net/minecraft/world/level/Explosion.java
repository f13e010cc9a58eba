// Stand-in for net.minecraft.world.level.Explosion (Minecraft): an explosion's centre, power and interaction, and the blocks it removed (no entity damage, no fire).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class Explosion {
    private final Level level;
    private final @Nullable Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    /**
     * Blocks within the radius go when the blast's strength at their distance beats their explosion
     * resistance (vanilla's ray fall-off taken along the straight line, ignoring shielding).
     */
    void explode() {
        // TRIGGER returns here without touching any block, whereas the game's TRIGGER activates
        // blocks such as buttons; MOB is not held back by the mobGriefing rule.
        if (interaction == Level.ExplosionInteraction.NONE || interaction == Level.ExplosionInteraction.TRIGGER) return;
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
                    double dist = Math.sqrt(Vec3.atCenterOf(pos).distanceToSqr(new Vec3(x, y, z)));
                    if (dist > radius) continue;
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;
                    float resistance = Math.max(state.getBlock().getExplosionResistance(), state.getFluidState().isEmpty() ? 0 : 100);
                    float strength = radius * (0.7F + level.random.nextFloat() * 0.6F) - (float) dist * 0.75F - (resistance + 0.3F) * 0.3F;
                    if (strength > 0 && !toBlow.contains(pos)) toBlow.add(pos);
                }
            }
        }
        for (BlockPos pos : toBlow) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            LootParams.Builder params = new LootParams.Builder((ServerLevel) level)
                    .withOptionalParameter(LootContextParams.BLOCK_ENTITY, level.getBlockEntity(pos))
                    .withOptionalParameter(LootContextParams.THIS_ENTITY, source)
                    .withOptionalParameter(LootContextParams.EXPLOSION_RADIUS, radius);
            for (var stack : state.getDrops(params)) Block.popResource(level, pos, stack);
            // The game calls the block's explosion hook, which primes hit TNT and sets air; here
            // the block is replaced by its fluid's block directly, with no hook.
            level.setBlock(pos, state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        }
    }

    public @Nullable Entity getDirectSourceEntity() {
        return source;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public boolean fire() {
        return fire;
    }

    @Override
    public String toString() {
        return "Explosion{" + x + ", " + y + ", " + z + ", radius=" + radius + ", " + interaction + ", blocks=" + toBlow.size() + "}";
    }
}
