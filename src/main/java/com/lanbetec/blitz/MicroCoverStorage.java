/*
 * Keeps at most one cover per block face for a block entity, as parallel arrays indexed by
 * Direction.get3DDataValue. A face counts as empty when its id is null or blank, or its pixels are
 * zero or less. addCover and removeCover change one face and then call sync, which marks the owner
 * dirty, refreshes its model data and pushes the change to clients. save writes only occupied
 * faces under "covers", keyed by direction name, and load clears every face before reading back.
 */
package com.lanbetec.blitz;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class MicroCoverStorage {
    private final BlockEntity owner;
    private final String[] coverBlockIds = new String[Direction.values().length];
    private final int[] coverPixels = new int[Direction.values().length];

    public MicroCoverStorage(BlockEntity owner) {
        this.owner = owner;
    }

    public boolean addCover(Direction face, @Nullable String blockId, int pixels) {
        if (face == null || blockId == null || blockId.isBlank() || pixels <= 0) {
            return false;
        }

        int index = face.get3DDataValue();
        // An occupied face is refused, not replaced; the caller must remove the cover first.
        if (this.coverBlockIds[index] != null && !this.coverBlockIds[index].isBlank()) {
            return false;
        }

        this.coverBlockIds[index] = blockId;
        this.coverPixels[index] = pixels;
        this.sync();
        return true;
    }

    public boolean hasCover(Direction face) {
        String blockId = this.coverBlockIds[face.get3DDataValue()];
        // Needs both a non-blank id and positive pixels, so a loaded id with 0 pixels counts as no
        // cover.
        return blockId != null && !blockId.isBlank() && this.coverPixels[face.get3DDataValue()] > 0;
    }

    public ItemStack removeCover(Direction face) {
        int index = face.get3DDataValue();
        String blockId = this.coverBlockIds[index];
        int pixels = this.coverPixels[index];

        if (blockId == null || blockId.isBlank() || pixels <= 0) {
            return ItemStack.EMPTY;
        }

        this.coverBlockIds[index] = null;
        this.coverPixels[index] = 0;
        this.sync();

        // Returns a single item with the same block and thickness.
        return MicroCoverItem.createCoverStack(blockId, pixels, 1);
    }

    @Nullable
    public String getCoverBlockId(Direction face) {
        // Returns the raw slot, which can be null or blank, and can be set while pixels are 0.
        return this.coverBlockIds[face.get3DDataValue()];
    }

    public int getCoverPixels(Direction face) {
        return this.coverPixels[face.get3DDataValue()];
    }

    /**
     * Each face is removed and synced on its own; empty faces yield no stack.
     */
    public List<ItemStack> removeCovers() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Direction direction : Direction.values()) {
            ItemStack stack = this.removeCover(direction);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    public void save(CompoundTag tag) {
        CompoundTag covers = new CompoundTag();
        for (Direction direction : Direction.values()) {
            int index = direction.get3DDataValue();
            String blockId = this.coverBlockIds[index];
            // Empty faces are left out, but the "covers" tag is written even when it holds no
            // faces.
            if (blockId == null || blockId.isBlank() || this.coverPixels[index] <= 0) {
                continue;
            }

            CompoundTag coverTag = new CompoundTag();
            coverTag.putString("block", blockId);
            coverTag.putInt("pixels", this.coverPixels[index]);
            covers.put(direction.getName(), coverTag);
        }
        tag.put("covers", covers);
    }

    public void load(CompoundTag tag) {
        for (Direction direction : Direction.values()) {
            int index = direction.get3DDataValue();
            // Clearing first means a face missing from the tag does not keep its old cover.
            this.coverBlockIds[index] = null;
            this.coverPixels[index] = 0;
        }

        if (!tag.contains("covers")) {
            return;
        }

        CompoundTag covers = tag.getCompound("covers");
        for (Direction direction : Direction.values()) {
            if (!covers.contains(direction.getName())) {
                continue;
            }

            CompoundTag coverTag = covers.getCompound(direction.getName());
            // Values are stored as read; hasCover and removeCover later treat a blank id or
            // non-positive pixels as empty.
            this.coverBlockIds[direction.get3DDataValue()] = coverTag.getString("block");
            this.coverPixels[direction.get3DDataValue()] = coverTag.getInt("pixels");
        }
    }

    private void sync() {
        this.owner.setChanged();
        this.owner.requestModelDataUpdate();
        // A MicroCoverBlockEntity handles the client refresh itself; any other owner sends a block
        // update, but only once it is in a level.
        if (this.owner instanceof MicroCoverBlockEntity microCoverBlockEntity) {
            microCoverBlockEntity.forceClientRefresh();
        } else if (this.owner.getLevel() != null) {
            // UPDATE_ALL notifies neighbours and sends the update to clients.
            this.owner.getLevel().sendBlockUpdated(
                    this.owner.getBlockPos(),
                    this.owner.getBlockState(),
                    this.owner.getBlockState(),
                    Block.UPDATE_ALL
            );
        }
    }
}
