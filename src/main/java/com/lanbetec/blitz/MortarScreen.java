/*
 * Draws the mortar screen: the background texture, then a progress arrow copied from elsewhere in
 * that texture and cut to a width proportional to the menu's progress over its maximum, with item
 * tooltips drawn after everything else.
 */
package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Mortar screen: input, spring and two output slots around the progress arrow that JEI's click
 * area (45, 34, 15 x 18) covers.
 */
public class MortarScreen extends AbstractContainerScreen<MortarMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/mortar_gui.png");
    private static final int PROGRESS_X = 45;
    private static final int PROGRESS_Y = 34;
    /**
     * The filled arrow is read from (176, 0) of the same texture and drawn at the arrow's GUI
     * position.
     */
    private static final int PROGRESS_SRC_X = 176;
    private static final int PROGRESS_SRC_Y = 0;
    private static final int PROGRESS_WIDTH = 15;
    private static final int PROGRESS_HEIGHT = 18;

    public MortarScreen(MortarMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        int progress = menu.getProgress();
        int maxProgress = menu.getMaxProgress();
        // A zero maximum would divide by zero, and zero progress draws nothing.
        if (maxProgress > 0 && progress > 0) {
            // Fills left to right; any progress shows at least one pixel.
            int filled = Mth.clamp(Mth.ceil(PROGRESS_WIDTH * ((float) progress / maxProgress)), 1, PROGRESS_WIDTH);
            // Only the left filled pixels are copied: progress 10 of 200 gives ceil(0.75) = 1, and
            // 100 of 200 gives ceil(7.5) = 8.
            guiGraphics.blit(TEXTURE, leftPos + PROGRESS_X, topPos + PROGRESS_Y, PROGRESS_SRC_X, PROGRESS_SRC_Y, filled, PROGRESS_HEIGHT);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Called after super.render so the tooltip sits above slots and items.
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
