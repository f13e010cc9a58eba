package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Charge slot on the left, drain slot on the right, and the buffer's energy bar between them.
 */
public class BatteryStationScreen extends AbstractContainerScreen<BatteryStationMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/battery_station_gui.png");
    // Energy bar relative to the GUI, filled from the bottom.
    private static final int BAR_X = 82;
    private static final int BAR_Y = 17;
    private static final int BAR_WIDTH = 12;
    private static final int BAR_HEIGHT = 52;

    public BatteryStationScreen(BatteryStationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        drawEnergyBar(guiGraphics, leftPos + BAR_X, topPos + BAR_Y, menu.getEnergy(), menu.getMaxEnergy());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (isHoveringBar(mouseX, mouseY)) {
            guiGraphics.renderTooltip(font, Component.translatable("gui.blitz.tooltip.energy", menu.getEnergy(), menu.getMaxEnergy()), mouseX, mouseY);
        }
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Plain fills rather than sprites, so the gauge does not depend on the layout of the GUI
     * sheet. Fills from the bottom; any stored energy shows at least one pixel.
     */
    private static void drawEnergyBar(GuiGraphics guiGraphics, int x, int y, int energy, int maxEnergy) {
        guiGraphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xFF373737);
        guiGraphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFF1E1E1E);
        if (maxEnergy <= 0 || energy <= 0) {
            return;
        }
        int filled = (int) ((long) BAR_HEIGHT * energy / maxEnergy);
        filled = Math.max(1, Math.min(BAR_HEIGHT, filled));
        guiGraphics.fill(x, y + BAR_HEIGHT - filled, x + BAR_WIDTH, y + BAR_HEIGHT, 0xFFD83A2A);
    }

    /**
     * Right and bottom edges are exclusive.
     */
    private boolean isHoveringBar(int mouseX, int mouseY) {
        int x = leftPos + BAR_X;
        int y = topPos + BAR_Y;
        return mouseX >= x && mouseX < x + BAR_WIDTH && mouseY >= y && mouseY < y + BAR_HEIGHT;
    }
}
