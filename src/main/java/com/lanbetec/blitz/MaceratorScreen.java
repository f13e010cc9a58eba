/*
 * Draws the macerator's GUI from one texture: the full background first, then an energy bar and a
 * progress arrow cut from other areas of the same texture, sized in proportion to the menu's
 * synced values. Rendering and clicks also go through the side-config helpers of
 * ConfigurableMachineScreen, and the energy bar has its own hover tooltip.
 */
package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

/**
 * Macerator screen: energy bar above the battery slot, the progress arrow that JEI's click area
 * (71, 34, 15 x 18) covers, and the side-config button and panel.
 */
public class MaceratorScreen extends ConfigurableMachineScreen<MaceratorMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/macerator_gui.png");
    /**
     * Screen-relative position of the 9 x 18 energy bar; the _SRC values are the top-left corner
     * of the full bar in the texture.
     */
    private static final int ENERGY_X = 29;
    private static final int ENERGY_Y = 33;
    private static final int ENERGY_SRC_X = 235;
    private static final int ENERGY_SRC_Y = 237;
    private static final int ENERGY_WIDTH = 9;
    private static final int ENERGY_HEIGHT = 18;
    private static final int PROGRESS_X = 71;
    private static final int PROGRESS_Y = 34;
    private static final int PROGRESS_SRC_X = 176;
    private static final int PROGRESS_SRC_Y = 237;
    private static final int PROGRESS_WIDTH = 15;
    private static final int PROGRESS_HEIGHT = 18;

    public MaceratorScreen(MaceratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        initSideConfigButton();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        guiGraphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);

        int energy = menu.getEnergy();
        int maxEnergy = menu.getMaxEnergy();
        // Example: 500 of 1000 gives ceil(18 * 0.5) = 9 pixels, drawn from y + 42 and cut from the
        // lower 9 rows of the full bar. 1 of 1000 rounds up to one pixel, and a value above the
        // maximum is clamped to 18.
        if (maxEnergy > 0 && energy > 0) {
            // Fills upward; any positive amount shows at least one pixel.
            int filled = Mth.clamp(Mth.ceil(ENERGY_HEIGHT * ((float) energy / maxEnergy)), 1, ENERGY_HEIGHT);
            guiGraphics.blit(TEXTURE, x + ENERGY_X, y + ENERGY_Y + ENERGY_HEIGHT - filled,
                    ENERGY_SRC_X, ENERGY_SRC_Y + ENERGY_HEIGHT - filled, ENERGY_WIDTH, filled);
        }

        int progress = menu.getProgress();
        int maxProgress = menu.getMaxProgress();
        // Example: 100 of 200 gives ceil(15 * 0.5) = 8 pixels of arrow width, and 10 of 200 gives
        // ceil(0.75) = 1. Zero progress or a zero maximum draws nothing and so never divides by
        // zero.
        if (maxProgress > 0 && progress > 0) {
            // Fills left to right.
            int filled = Mth.clamp(Mth.ceil(PROGRESS_WIDTH * ((float) progress / maxProgress)), 1, PROGRESS_WIDTH);
            guiGraphics.blit(TEXTURE, x + PROGRESS_X, y + PROGRESS_Y, PROGRESS_SRC_X, PROGRESS_SRC_Y, filled, PROGRESS_HEIGHT);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderSideConfigButton(guiGraphics, mouseX, mouseY);
        int energyLeft = leftPos + ENERGY_X;
        int energyTop = topPos + ENERGY_Y;
        // The half-open bounds cover exactly the 9 x 18 pixels of the bar, and the values are read
        // from the menu on every frame.
        if (mouseX >= energyLeft && mouseX < energyLeft + ENERGY_WIDTH && mouseY >= energyTop && mouseY < energyTop + ENERGY_HEIGHT) {
            guiGraphics.renderTooltip(font,
                    Component.translatable("gui.blitz.tooltip.energy", menu.getEnergy(), menu.getMaxEnergy()),
                    mouseX, mouseY);
        }
        // The side-config panel and the slot tooltips come last, so they end up on top.
        renderSideConfigOverlay(guiGraphics, mouseX, mouseY);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The side-config helper sees the click first, and when it consumes it, the slot or widget
        // underneath never receives it.
        if (handleSideConfigClick(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
