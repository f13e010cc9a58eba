package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Battery slot, energy bar with tooltip, and the side-config panel (sides toggle between disabled
 * and energy output; the redstone cell toggles redstone control).
 */
public class SolarPanelScreen extends ConfigurableMachineScreen<SolarPanelMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/solar_panel_gui.png");
    // Energy bar relative to the GUI, filled from the bottom.
    private static final int BAR_X = 44;
    private static final int BAR_Y = 17;
    private static final int BAR_WIDTH = 12;
    private static final int BAR_HEIGHT = 52;

    public SolarPanelScreen(SolarPanelMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        initSideConfigButton();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
        drawEnergyBar(guiGraphics, leftPos + BAR_X, topPos + BAR_Y, menu.getEnergy(), menu.getMaxEnergy());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderSideConfigButton(guiGraphics, mouseX, mouseY);
        if (isHoveringBar(mouseX, mouseY)) {
            guiGraphics.renderTooltip(font, Component.translatable("gui.blitz.tooltip.energy", menu.getEnergy(), menu.getMaxEnergy()), mouseX, mouseY);
        }
        // Drawn last but one, so the panel covers the slots under it.
        renderSideConfigOverlay(guiGraphics, mouseX, mouseY);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (handleSideConfigClick(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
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
