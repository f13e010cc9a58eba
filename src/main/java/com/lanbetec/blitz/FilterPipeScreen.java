/*
 * Draws the filter pipe menu on the game's hopper background and shows item tooltips over its
 * slots.
 */
package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Five filter slots in a row over the player inventory: exactly the hopper's layout, so the
 * game's hopper sheet serves as background.
 */
public class FilterPipeScreen extends AbstractContainerScreen<FilterPipeMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/gui/container/hopper.png");

    public FilterPipeScreen(FilterPipeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // 133 is the hopper sheet's height, which puts the inventory label at 133 - 94 = 39.
        this.imageHeight = 133;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies an imageWidth by imageHeight region from the sheet's top-left, where imageWidth
        // keeps the parent's default.
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so tooltips appear above the slots and items.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
