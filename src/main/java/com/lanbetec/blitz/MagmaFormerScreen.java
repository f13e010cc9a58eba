/*
 * Draws the magma former's container screen: a background, lava, water and energy bars, a two-part
 * progress arrow, a heat thermometer and the selected output item. renderBg reads every value from
 * the menu each frame. Three helpers crop sprites from the same GUI texture in proportion to value
 * over maximum. render then picks at most one custom tooltip from hover regions given relative to
 * the GUI's top-left corner. mouseClicked gives the side-configuration panel the first chance at a
 * click, then turns clicks on the previous/next areas into menu button ids 100 and 101.
 */
package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class MagmaFormerScreen extends ConfigurableMachineScreen<MagmaFormerMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "blitz",
            "textures/gui/magma_former_gui.png"
    );

    /**
     * Source coordinates in the GUI texture. The three bars share row 237 and a 9×18 size,
     * differing only in column.
     */
    private static final int ENERGY_SRC_X = 184;
    private static final int WATER_SRC_X = 232;
    private static final int LAVA_SRC_X = 244;
    private static final int BAR_SRC_Y = 237;
    private static final int BAR_WIDTH = 9;
    private static final int BAR_HEIGHT = 18;
    private static final int PROGRESS_TOP_SRC_X = 196;
    private static final int PROGRESS_BOTTOM_SRC_X = 213;
    private static final int PROGRESS_SRC_Y = 237;
    private static final int PROGRESS_TOP_WIDTH = 15;
    private static final int PROGRESS_BOTTOM_WIDTH = 16;
    private static final int PROGRESS_HEIGHT = 18;
    private static final int THERMOMETER_SRC_X = 173;
    private static final int THERMOMETER_SRC_Y = 222;
    private static final int THERMOMETER_WIDTH = 8;
    private static final int THERMOMETER_HEIGHT = 33;
    /**
     * The thermometer is 33 px tall: the top 23 px are the heat fill from row 222, and the bottom
     * 10 px are the idle segment from row 245 (222 + 23). The two pieces stack with no gap in both
     * the screen and the texture.
     */
    private static final int THERMOMETER_IDLE_BLUE_HEIGHT = 10;
    private static final int THERMOMETER_ACTIVE_HEIGHT = 23;
    /**
     * Applied as a pose translation so the lava, water and energy bars draw one pixel right of
     * their integer x. The thermometer passes 0 and skips the push/pop.
     */
    private static final float BAR_X_OFFSET = 1.0f;

    public MagmaFormerScreen(MagmaFormerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Called after super.init, which in AbstractContainerScreen computes leftPos and topPos,
        // so the button is placed relative to the final GUI position.
        initSideConfigButton();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;
        guiGraphics.blit(TEXTURE, x, y, 0, 0, imageWidth, imageHeight);

        drawVerticalSpriteBar(
                guiGraphics,
                x + 16,
                y + 45,
                LAVA_SRC_X,
                BAR_SRC_Y,
                BAR_WIDTH,
                BAR_HEIGHT,
                menu.getLavaAmount(),
                menu.getLavaCapacity(),
                BAR_X_OFFSET
        );
        drawVerticalSpriteBar(
                guiGraphics,
                x + 37,
                y + 45,
                WATER_SRC_X,
                BAR_SRC_Y,
                BAR_WIDTH,
                BAR_HEIGHT,
                menu.getWaterAmount(),
                menu.getWaterCapacity(),
                BAR_X_OFFSET
        );
        drawVerticalSpriteBar(
                guiGraphics,
                x + 126,
                y + 45,
                ENERGY_SRC_X,
                BAR_SRC_Y,
                BAR_WIDTH,
                BAR_HEIGHT,
                menu.getEnergy(),
                menu.getMaxEnergy(),
                BAR_X_OFFSET
        );
        // Both arrow halves read the same progress. The top half (15 px) fills left to right, and
        // the bottom half (16 px) fills right to left through the reverse helper.
        drawHorizontalSpriteBar(
                guiGraphics,
                x + 81,
                y + 36,
                PROGRESS_TOP_SRC_X,
                PROGRESS_SRC_Y,
                PROGRESS_TOP_WIDTH,
                PROGRESS_HEIGHT,
                menu.getProgress(),
                menu.getMaxProgress()
        );
        drawHorizontalSpriteBarReverse(
                guiGraphics,
                x + 78,
                y + 42,
                PROGRESS_BOTTOM_SRC_X,
                PROGRESS_SRC_Y,
                PROGRESS_BOTTOM_WIDTH,
                PROGRESS_HEIGHT,
                menu.getProgress(),
                menu.getMaxProgress()
        );
        drawThermometer(guiGraphics, x + 147, y + 31);

        ItemStack selectedOutput = menu.getSelectedOutput();
        // The icon sits at x 79–95, between the previous button area (68–77) and the next button
        // area (100–109).
        if (!selectedOutput.isEmpty()) {
            guiGraphics.renderItem(selectedOutput, x + 79, y + 19);
        }
    }

    private void drawVerticalSpriteBar(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int sourceX,
            int sourceY,
            int width,
            int height,
            int value,
            int maxValue,
            float xOffset
    ) {
        if (maxValue <= 0 || value <= 0) {
            return;
        }

        // Example with height 18: 500 of 1000 gives 9 px; 1 of 1000 truncates to 0 but is raised
        // to 1 so any nonzero amount shows; an overfull value caps at 18. The destination y and
        // the source y are both shifted by height − filled, so the bar grows upward and shows the
        // bottom of the sprite.
        int filled = Math.max(1, Math.min(height, (int) (height * ((float) value / maxValue))));
        // The push/pop pair is only needed when a translation is applied, and the two checks must
        // stay matched to keep the pose stack balanced.
        if (xOffset != 0.0f) {
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(xOffset, 0.0f, 0.0f);
        }
        guiGraphics.blit(
                TEXTURE,
                x,
                y + height - filled,
                sourceX,
                sourceY + height - filled,
                width,
                filled
        );
        if (xOffset != 0.0f) {
            guiGraphics.pose().popPose();
        }
    }

    private void drawHorizontalSpriteBar(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int sourceX,
            int sourceY,
            int width,
            int height,
            int value,
            int maxValue
    ) {
        if (maxValue <= 0 || value <= 0) {
            return;
        }

        // Example: width 15 with progress 1 of 3 gives 5 px drawn from the left edge of both the
        // screen area and the sprite.
        int filled = Math.max(1, Math.min(width, (int) (width * ((float) value / maxValue))));
        guiGraphics.blit(TEXTURE, x, y, sourceX, sourceY, filled, height);
    }

    private void drawHorizontalSpriteBarReverse(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int sourceX,
            int sourceY,
            int width,
            int height,
            int value,
            int maxValue
    ) {
        if (maxValue <= 0 || value <= 0) {
            return;
        }

        int filled = Math.max(1, Math.min(width, (int) (width * ((float) value / maxValue))));
        // Example: width 16 with filled 4 draws at x + 12 from sourceX + 12, so the right end
        // shows first and the fill grows leftward.
        guiGraphics.blit(TEXTURE, x + width - filled, y, sourceX + width - filled, sourceY, filled, height);
    }

    private void drawThermometer(GuiGraphics guiGraphics, int x, int y) {
        // Idle segment at the bottom of the thermometer, always drawn.
        guiGraphics.blit(
                TEXTURE,
                x,
                y + THERMOMETER_HEIGHT - THERMOMETER_IDLE_BLUE_HEIGHT,
                THERMOMETER_SRC_X,
                245,
                THERMOMETER_WIDTH,
                THERMOMETER_IDLE_BLUE_HEIGHT
        );
        // Heat is scaled against a fixed 120 here and in the heat tooltip, so both must change
        // together. For example, heat 60 gives int(23 × 0.5) = 11 px.
        if (menu.getHeat() <= 0) {
            return;
        }

        drawVerticalSpriteBar(
                guiGraphics,
                x,
                y,
                THERMOMETER_SRC_X,
                THERMOMETER_SRC_Y,
                THERMOMETER_WIDTH,
                THERMOMETER_ACTIVE_HEIGHT,
                menu.getHeat(),
                120,
                0.0f
        );
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderSideConfigButton(guiGraphics, mouseX, mouseY);

        // The hover regions do not overlap, so the else-if chain shows at most one custom tooltip
        // per frame.
        if (isHoveringAbsolute(mouseX, mouseY, 16, 45, BAR_WIDTH, BAR_HEIGHT)) {
            guiGraphics.renderTooltip(font, Component.translatable(
                    "gui.blitz.tooltip.lava",
                    menu.getLavaAmount(),
                    menu.getLavaCapacity()
            ), mouseX, mouseY);
        } else if (isHoveringAbsolute(mouseX, mouseY, 37, 45, BAR_WIDTH, BAR_HEIGHT)) {
            guiGraphics.renderTooltip(font, Component.translatable(
                    "gui.blitz.tooltip.water",
                    menu.getWaterAmount(),
                    menu.getWaterCapacity()
            ), mouseX, mouseY);
        } else if (isHoveringAbsolute(mouseX, mouseY, 126, 45, BAR_WIDTH, BAR_HEIGHT)) {
            guiGraphics.renderTooltip(font, Component.translatable(
                    "gui.blitz.tooltip.energy",
                    menu.getEnergy(),
                    menu.getMaxEnergy()
            ), mouseX, mouseY);
        } else if (isHoveringAbsolute(mouseX, mouseY, 147, 31, THERMOMETER_WIDTH, THERMOMETER_HEIGHT)) {
            guiGraphics.renderTooltip(font, Component.translatable(
                    "gui.blitz.tooltip.heat",
                    menu.getHeat(),
                    120
            ), mouseX, mouseY);
        } else if (isHoveringAbsolute(mouseX, mouseY, 68, 15, 10, 16)) {
            guiGraphics.renderTooltip(font, Component.translatable("gui.blitz.magma_former.previous"), mouseX, mouseY);
        } else if (isHoveringAbsolute(mouseX, mouseY, 100, 15, 10, 16)) {
            guiGraphics.renderTooltip(font, Component.translatable("gui.blitz.magma_former.next"), mouseX, mouseY);
        }

        // The side-config overlay and the standard slot tooltip are drawn after the custom
        // tooltips, so they paint on top of them.
        renderSideConfigOverlay(guiGraphics, mouseX, mouseY);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Bounds are half-open: x 68 with width 10 covers pixels 68–77. Coordinates are relative to
     * the GUI's top-left corner, matching the ones renderBg uses.
     */
    private boolean isHoveringAbsolute(int mouseX, int mouseY, int x, int y, int width, int height) {
        int left = leftPos + x;
        int top = topPos + y;
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The side-config panel is checked first so that clicks it handles never reach the output
        // buttons or the slots.
        if (handleSideConfigClick(mouseX, mouseY)) {
            return true;
        }

        // Only the left button counts, and gameMode is checked because the click is forwarded to
        // the server through it.
        if (button == 0 && minecraft != null && minecraft.gameMode != null) {
            if (isHoveringAbsolute((int) mouseX, (int) mouseY, 68, 15, 10, 16)) {
                // handleInventoryButtonClick sends this id to the server-side menu's button
                // handler, so 100 (previous) and 101 (next) must match the ids the menu checks.
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 100);
                return true;
            }
            if (isHoveringAbsolute((int) mouseX, (int) mouseY, 100, 15, 10, 16)) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 101);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

}
