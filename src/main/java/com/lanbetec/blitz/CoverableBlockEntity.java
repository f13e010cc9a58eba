/*
 * Contract for block entities holding per-direction covers that are added with an optional block
 * id and pixel count, queried per face, and removed singly or together as item stacks.
 */
package com.lanbetec.blitz;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface CoverableBlockEntity {
    boolean addCover(Direction direction, @Nullable String blockId, int pixels);

    boolean hasCover(Direction direction);

    ItemStack removeCover(Direction direction);

    @Nullable String getCoverBlockId(Direction direction);

    int getCoverPixels(Direction direction);

    List<ItemStack> removeCovers();
}
