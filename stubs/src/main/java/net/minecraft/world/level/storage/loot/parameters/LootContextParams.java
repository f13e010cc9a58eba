// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParams (Minecraft): the loot parameters a block's drops are given.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LootContextParams {
    /** The entity that broke the block: the player, or an explosion's direct source. */
    public static final LootContextParam<Entity> THIS_ENTITY = new LootContextParam<>("this_entity");
    public static final LootContextParam<BlockEntity> BLOCK_ENTITY = new LootContextParam<>("block_entity");
    public static final LootContextParam<Float> EXPLOSION_RADIUS = new LootContextParam<>("explosion_radius");
}
