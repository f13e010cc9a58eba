// Stand-in for net.minecraft.world.inventory.StonecutterMenu (Minecraft): input slot, the recipes offered for it, button selects one, result from assemble; taking it uses one input.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Follows Minecraft's stonecutter for slot layout, recipe lookup on a new input item and button
 * choice, but taking the result here only removes one input and refreshes the result, with no
 * crafted-by call, no used-recipe record (the result container is a plain SimpleContainer) and no
 * take sound, all of which Minecraft has.
 */
public class StonecutterMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final DataSlot selectedRecipeIndex = DataSlot.standalone();
    private final Level level;
    private List<RecipeHolder<StonecutterRecipe>> recipes = new ArrayList<>();
    private ItemStack input = ItemStack.EMPTY;
    final Slot inputSlot;
    final Slot resultSlot;
    public final Container container = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            // Minecraft also runs a screen update listener set through registerUpdateListener
            // here; this stub has none.
            super.setChanged();
            slotsChanged(this);
        }
    };
    private final SimpleContainer resultContainer = new SimpleContainer(1);

    public StonecutterMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public StonecutterMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(MenuType.STONECUTTER, containerId);
        this.access = access;
        this.level = playerInventory.player.level();
        this.inputSlot = addSlot(new Slot(container, 0, 20, 33));
        this.resultSlot = addSlot(new Slot(resultContainer, 0, 143, 33) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                if (!inputSlot.remove(1).isEmpty()) {
                    setupResultSlot();
                }
                super.onTake(player, stack);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
        addDataSlot(selectedRecipeIndex);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, Blocks.STONECUTTER);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id >= 0 && id < recipes.size()) {
            selectedRecipeIndex.set(id);
            setupResultSlot();
        }
        return true;
    }

    /** A new input item makes a new recipe list and clears the choice. */
    public void slotsChanged(Container inventory) {
        ItemStack stack = inputSlot.getItem();
        if (!stack.is(input.getItem())) {
            input = stack.copy();
            recipes = new ArrayList<>();
            selectedRecipeIndex.set(-1);
            resultSlot.set(ItemStack.EMPTY);
            if (!stack.isEmpty()) {
                recipes = level.getRecipeManager().getRecipesFor(RecipeType.STONECUTTING, new SingleRecipeInput(inventory.getItem(0)), level);
            }
        }
    }

    void setupResultSlot() {
        int index = selectedRecipeIndex.get();
        if (index >= 0 && index < recipes.size()) {
            resultSlot.set(recipes.get(index).value().assemble(new SingleRecipeInput(container.getItem(0)), level.registryAccess()));
        } else {
            resultSlot.set(ItemStack.EMPTY);
        }
        broadcastChanges();
    }

    /** Shift-click is not kept here. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        resultContainer.removeItemNoUpdate(0);
        access.execute((level, pos) -> clearContainer(player, container));
    }
}
