/*
 * Draws the spring winder menu by stretching one background texture over the image area at the
 * screen origin. The standard container rendering then draws the slots and items, and the hovered
 * item's tooltip goes on top.
 */
package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * One spring slot over the player inventory. The spring's durability bar shows how far it is
 * wound.
 */
public class SpringWinderScreen extends AbstractContainerScreen<SpringWinderMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/spring_winder_gui.png");

    public SpringWinderScreen(SpringWinderMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies the texture from its top-left corner at the image size inherited from
        // AbstractContainerScreen, since the constructor sets no size.
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip lies above the slots and items.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
