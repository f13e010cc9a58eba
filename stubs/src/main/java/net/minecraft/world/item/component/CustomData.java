// Stand-in for net.minecraft.world.item.component.CustomData (Minecraft): an immutable CompoundTag held by an item component.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::of, data -> data.tag);

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    /** The held tag itself; callers must not change it (GlassFluidTankItem reads it by reflection). */
    public CompoundTag getUnsafe() {
        return tag;
    }

    /** Loads this data into a block entity the way a placed block item does (the saved "id" is ignored). */
    public void loadInto(BlockEntity blockEntity, HolderLookup.Provider registries) {
        CompoundTag merged = blockEntity.saveCustomOnly(registries);
        CompoundTag before = merged.copy();
        for (String key : tag.getAllKeys()) {
            if (!key.equals("id")) {
                merged.put(key, tag.get(key).copy());
            }
        }
        if (!merged.equals(before)) {
            blockEntity.loadCustomOnly(merged, registries);
            blockEntity.setChanged();
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomData data && data.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
