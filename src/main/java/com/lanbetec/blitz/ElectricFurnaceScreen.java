/*
 * Draws the electric furnace GUI and its tooltips from one texture sheet. renderBg blits the
 * background, then the energy bar, the progress bar and the thermometer, each sized from values
 * read off the menu on that frame. render adds the side-config button, an energy or heat tooltip,
 * the side-config overlay and the slot tooltips on top of the superclass rendering. mouseClicked
 * offers each click to the side-config handler before normal slot handling. All bar and hover
 * positions are offsets from leftPos and topPos, so drawing and hit areas move together with the
 * window.
 */
package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class ElectricFurnaceScreen extends ConfigurableMachineScreen<ElectricFurnaceMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/electric_furnace_gui.png");
    /**
     * Source corner of the energy sprite on the sheet; its width and height also serve as the
     * energy tooltip hit box in render.
     */
    private static final int ENERGY_SRC_X = 235;
    private static final int ENERGY_SRC_Y = 237;
    private static final int ENERGY_WIDTH = 9;
    private static final int ENERGY_HEIGHT = 18;
    private static final int PROGRESS_SRC_X = 246;
    private static final int PROGRESS_SRC_Y = 237;
    private static final int PROGRESS_WIDTH = 9;
    private static final int PROGRESS_HEIGHT = 18;

    /**
     * The top THERMOMETER_ACTIVE_HEIGHT rows of this sprite are the heat fill and the rows beneath
     * hold the idle blue part: 23 + 10 = 33, the full THERMOMETER_HEIGHT.
     */
    private static final int THERMOMETER_SRC_X = 225;
    private static final int THERMOMETER_SRC_Y = 222;
    private static final int THERMOMETER_WIDTH = 8;
    private static final int THERMOMETER_HEIGHT = 33;
    private static final int THERMOMETER_IDLE_BLUE_HEIGHT = 10;
    private static final int THERMOMETER_ACTIVE_HEIGHT = 23;

    public ElectricFurnaceScreen(ElectricFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        this.initSideConfigButton();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        // The whole background goes down first so that every bar drawn after it lands on top.
        guiGraphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        // Vertical energy bar: fills from bottom to top.
        drawVerticalSpriteBar(
                guiGraphics,
                x + 38,
                y + 34,
                ENERGY_SRC_X,
                ENERGY_SRC_Y,
                ENERGY_WIDTH,
                ENERGY_HEIGHT,
                this.menu.getEnergy(),
                this.menu.getMaxEnergy()
        );

        // Horizontal progress bar: fills from left to right.
        drawHorizontalSpriteBar(
                guiGraphics,
                x + 85,
                y + 32,
                PROGRESS_SRC_X,
                PROGRESS_SRC_Y,
                PROGRESS_WIDTH,
                PROGRESS_HEIGHT,
                this.menu.getProgress(),
                this.menu.getMaxProgress()
        );

        // Same offset (131, 27) that render uses for the heat tooltip hit box, so hovering matches
        // the drawn thermometer.
        drawThermometer(guiGraphics, x + 131, y + 27);
    }

    /**
     * Shows a bottom slice of a vertical sprite in proportion to value/maxValue, so the bar grows
     * upward; a zero or negative value or maximum draws nothing.
     */
    private void drawVerticalSpriteBar(GuiGraphics guiGraphics, int x, int y, int sourceX, int sourceY,
                                       int width, int height, int value, int maxValue) {
        if (maxValue <= 0 || value <= 0) {
            return;
        }

        // Rounded up and clamped to 1..height, so any positive value shows at least one pixel and
        // a value above maxValue never overdraws. Example: height 18, energy 500 of 2000 gives 18
        // × 0.25 = 4.5, rounded to 5 pixels.
        int filledHeight = Mth.clamp(Mth.ceil(height * ((float) value / maxValue)), 1, height);
        // Destination y and source y both move down by height - filledHeight, so the strip drawn
        // is the bottom part of the sprite in its own place rather than its top squeezed downward.
        guiGraphics.blit(
                TEXTURE,
                x,
                y + height - filledHeight,
                sourceX,
                sourceY + height - filledHeight,
                width,
                filledHeight
        );
    }

    private void drawHorizontalSpriteBar(GuiGraphics guiGraphics, int x, int y, int sourceX, int sourceY,
                                         int width, int height, int value, int maxValue) {
        if (maxValue <= 0 || value <= 0) {
            return;
        }

        // Example: width 9, progress 100 of 200 gives 4.5, rounded to 5 pixels; progress 1 of 200
        // gives 0.045, rounded up to 1.
        int filledWidth = Mth.clamp(Mth.ceil(width * ((float) value / maxValue)), 1, width);
        // Only the width is cut, starting at the left edge of both the screen area and the sprite.
        guiGraphics.blit(TEXTURE, x, y, sourceX, sourceY, filledWidth, height);
    }

    /**
     * The idle blue part is drawn on every frame; the heat fill is laid over the area above it
     * only when heat is positive.
     */
    private void drawThermometer(GuiGraphics guiGraphics, int x, int y) {
        int blueHeight = THERMOMETER_IDLE_BLUE_HEIGHT;
        // Bottom-aligned: blueY = y + 33 - 10 = y + 23, directly under the 23-pixel active area.
        int blueY = y + THERMOMETER_HEIGHT - blueHeight;
        // Offset by THERMOMETER_ACTIVE_HEIGHT, so it picks the sprite rows below the active part.
        guiGraphics.blit(TEXTURE, x, blueY, THERMOMETER_SRC_X, THERMOMETER_SRC_Y + THERMOMETER_ACTIVE_HEIGHT, THERMOMETER_WIDTH, blueHeight);

        int heat = this.menu.getHeat();
        if (heat <= 0) {
            return;
        }

        // Heat is scaled against a fixed maximum of 120, the same figure shown in the heat
        // tooltip. Example: heat 60 fills ceil(23 × 0.5) = 12 pixels at the bottom of the active
        // area.
        drawVerticalSpriteBar(
                guiGraphics,
                x,
                y,
                THERMOMETER_SRC_X,
                THERMOMETER_SRC_Y,
                THERMOMETER_WIDTH,
                THERMOMETER_ACTIVE_HEIGHT,
                heat,
                120
        );
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderSideConfigButton(guiGraphics, mouseX, mouseY);
        // The two tooltip checks form an if/else chain, so at most one of them shows per frame and
        // energy wins wherever the hit boxes would overlap.
        if (isHoveringAbsolute(mouseX, mouseY, 38, 34, ENERGY_WIDTH, ENERGY_HEIGHT)) {
            guiGraphics.renderTooltip(
                    this.font,
                    Component.translatable("gui.blitz.tooltip.energy", this.menu.getEnergy(), this.menu.getMaxEnergy()),
                    mouseX,
                    mouseY
            );
        } else if (isHoveringAbsolute(mouseX, mouseY, 131, 27, THERMOMETER_WIDTH, THERMOMETER_HEIGHT)) {
            guiGraphics.renderTooltip(
                    this.font,
                    Component.translatable("gui.blitz.tooltip.heat", this.menu.getHeat(), 120),
                    mouseX,
                    mouseY
            );
        }
        this.renderSideConfigOverlay(guiGraphics, mouseX, mouseY);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Converts GUI-relative offsets to screen space; the right and bottom edges are exclusive.
     * Example: leftPos 100, x 38, width 9 gives hovering for mouseX 138 through 146.
     */
    private boolean isHoveringAbsolute(int mouseX, int mouseY, int x, int y, int width, int height) {
        int left = this.leftPos + x;
        int top = this.topPos + y;
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click taken by the side-config handler returns true here and never reaches the slot
        // handling in super.mouseClicked.
        if (this.handleSideConfigClick(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
