/*
 * Keeps one spring item in a single-slot inventory and repairs one point of its damage each time
 * wind is called from an allowed side. The block state properties FULL and SPRING follow the slot
 * contents. Inventory changes, winds and onLoad all go through updateVisualState, which writes the
 * block state only on the server and only when a value differs. The slot is saved and loaded under
 * the "inventory" key, and createMenu opens a SpringWinderMenu bound to this entity.
 */
package com.lanbetec.blitz;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class SpringWinderBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Every change made through the handler marks the entity dirty and refreshes the block state,
     * so FULL and SPRING stay in step with the slot.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            updateVisualState();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // isItemValid refuses anything other than these four spring items.
            return stack.is(BlitzMod.COPPER_SPRING.get()) ||
                    stack.is(BlitzMod.GOLD_SPRING.get()) ||
                    stack.is(BlitzMod.TIN_SPRING.get()) ||
                    stack.is(BlitzMod.IRON_SPRING.get());
        }
    };

    public SpringWinderBlockEntity(BlockPos pos, BlockState state) {
        super(BlitzMod.SPRING_WINDER_BLOCK_ENTITY.get(), pos, state);
    }

    public ItemStackHandler getInventory() { return inventory; }

    /**
     * Runs on the server only. hitSide is the face that was turned. For a winder facing NORTH,
     * turns from EAST, WEST or SOUTH are accepted.
     */
    public void wind(Direction hitSide) {
        if (level == null || level.isClientSide) return;

        BlockState state = this.getBlockState();
        Direction facing = state.getValue(SpringWinderBlock.FACING);

        // Reject rotation from the top, bottom or front
        if (hitSide == Direction.UP || hitSide == Direction.DOWN || hitSide == facing) return;

        ItemStack spring = inventory.getStackInSlot(0);
        // Only a damageable stack that already has damage is repaired. For example, damage 5
        // becomes 4, and a spring at 0 is left alone.
        if (!spring.isEmpty() && spring.isDamageableItem() && spring.getDamageValue() > 0) {
            spring.setDamageValue(spring.getDamageValue() - 1); // heal spring
            // setDamageValue changes the stack in place without going through the handler, so
            // onContentsChanged does not fire. The save and refresh are therefore called directly.
            setChanged();
            updateVisualState();
        }
    }

    /**
     * Gives the SPRING property value: 0 for an empty or unknown item, then 1 copper, 2 gold, 3
     * tin and 4 iron.
     */
    private int getSpringVisualType(ItemStack spring) {
        if (spring.isEmpty()) return 0;
        if (spring.is(BlitzMod.COPPER_SPRING.get())) return 1;
        if (spring.is(BlitzMod.GOLD_SPRING.get()))   return 2;
        if (spring.is(BlitzMod.TIN_SPRING.get()))    return 3;
        if (spring.is(BlitzMod.IRON_SPRING.get()))   return 4;
        return 0;
    }

    private void updateVisualState() {
        if (level == null || level.isClientSide) return;
        ItemStack spring = inventory.getStackInSlot(0);
        boolean hasSpring  = !spring.isEmpty();
        int springType     = getSpringVisualType(spring);
        BlockState currentState = this.getBlockState();
        // If the current state lacks either property, nothing is written.
        if (!currentState.hasProperty(SpringWinderBlock.FULL) ||
                !currentState.hasProperty(SpringWinderBlock.SPRING)) return;
        boolean fullChanged   = currentState.getValue(SpringWinderBlock.FULL) != hasSpring;
        boolean typeChanged   = currentState.getValue(SpringWinderBlock.SPRING) != springType;
        // Writes only when something differs. UPDATE_ALL notifies neighbours and sends the change to
        // clients.
        if (fullChanged || typeChanged) {
            level.setBlock(worldPosition,
                    currentState.setValue(SpringWinderBlock.FULL, hasSpring)
                            .setValue(SpringWinderBlock.SPRING, springType),
                    Block.UPDATE_ALL);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Brings the block state into line with the inventory that loadAdditional has just
        // restored.
        updateVisualState();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.spring_winder");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new SpringWinderMenu(id, inv, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.saveAdditional(tag, reg);
        tag.put("inventory", inventory.serializeNBT(reg));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider reg) {
        super.loadAdditional(tag, reg);
        // Reads the same key that saveAdditional writes.
        inventory.deserializeNBT(reg, tag.getCompound("inventory"));
    }
}
