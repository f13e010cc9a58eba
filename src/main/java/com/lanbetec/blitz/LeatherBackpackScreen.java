package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Two rows of nine backpack slots over the player inventory, laid out as LeatherBackpackMenu places
 * its slots: backpack from y 18, inventory from y 68, hotbar at y 126.
 */
public class LeatherBackpackScreen extends AbstractContainerScreen<LeatherBackpackMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/leather_backpack_gui.png");

    public LeatherBackpackScreen(LeatherBackpackMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The hotbar row ends at 126 + 18, plus the frame's 6-pixel border.
        this.imageHeight = 150;
        // The "Inventory" label sits just above the first inventory row.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
