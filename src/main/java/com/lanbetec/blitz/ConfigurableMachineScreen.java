/*
 * Base container screen that adds a toggleable side-configuration panel. A button near the GUI's
 * top-right corner opens a floating panel beside the GUI showing five machine faces and a redstone
 * control. Subclasses call renderSideConfigButton, renderSideConfigOverlay and
 * handleSideConfigClick from their own render and click handlers, and showSideConfig links drawing
 * with clicks. Left, right and back faces are resolved against the front direction read from the
 * menu. Clicks never change modes locally: they send a button id to the server through the game
 * mode, and markers redraw from the values the menu reports.
 */
package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 可配置机器屏幕基类，提供侧边配置界面的渲染和交互支持。
 * 用于需要显示和编辑侧边模式的机器GUI（如卡利贝尔）。
 */
public abstract class ConfigurableMachineScreen<T extends AbstractContainerMenu & SideConfigMenuAccess>
        extends AbstractContainerScreen<T> {
    /**
     * Panel and button are drawn with their full size passed as the texture size, so each file
     * holds exactly that one image.
     */
    private static final ResourceLocation PANEL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/side_config/side_config_panel.png");
    private static final ResourceLocation BUTTON_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/side_config/side_config_button.png");
    private static final ResourceLocation MARKER_INPUT =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/side_config/side_marker_input.png");
    private static final ResourceLocation MARKER_OUTPUT =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/side_config/side_marker_output.png");
    private static final ResourceLocation MARKER_ENERGY_INPUT =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/side_config/side_marker_energy_input.png");
    private static final ResourceLocation MARKER_ENERGY_OUTPUT =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/side_config/side_marker_energy_output.png");
    private static final ResourceLocation MARKER_DISABLED =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/side_config/side_marker_disabled.png");

    /**
     * FACE_SIZE is the hit box for a face or the redstone icon, larger than the 8-pixel marker
     * drawn inside it.
     */
    private static final int PANEL_WIDTH = 96;
    private static final int PANEL_HEIGHT = 80;
    private static final int BUTTON_SIZE = 16;
    private static final int FACE_SIZE = 17;
    private static final int MARKER_SIZE = 8;

    /**
     * Panel-relative coordinates: the first pair is the clickable face's top-left, the second the
     * marker's, which sits 4 pixels right and down. Top and bottom use fixed world directions;
     * left, right and back are resolved from the front.
     */
    private static final FaceSlot TOP_FACE = new FaceSlot(40, 15, 44, 19, Direction.UP, "gui.blitz.face.top");
    private static final FaceSlot LEFT_FACE = new FaceSlot(17, 37, 21, 41, FaceDirection.LEFT, "gui.blitz.face.left");
    private static final FaceSlot RIGHT_FACE = new FaceSlot(63, 37, 67, 41, FaceDirection.RIGHT, "gui.blitz.face.right");
    private static final FaceSlot BACK_FACE = new FaceSlot(17, 59, 21, 63, FaceDirection.BACK, "gui.blitz.face.back");
    private static final FaceSlot BOTTOM_FACE = new FaceSlot(40, 59, 44, 63, Direction.DOWN, "gui.blitz.face.bottom");
    /**
     * Panel-relative top-left of the redstone icon, which also anchors its 17-pixel hit box.
     */
    private static final RedstoneSlot REDSTONE_SLOT = new RedstoneSlot(63, 59);

    /**
     * Flipped by clicking the button in handleSideConfigClick and read both when drawing the
     * overlay and when routing clicks.
     */
    protected boolean showSideConfig = false;

    /**
     * 构造函数，初始化可配置机器屏幕。
     * @param menu 菜单实例
     * @param playerInventory 玩家物品栏
     * @param title 屏幕标题
     */
    protected ConfigurableMachineScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * 初始化侧边配置按钮，子类可重写以自定义按钮行为。
     */
    protected void initSideConfigButton() {
    }

    /**
     * 渲染侧边配置按钮。
     * @param guiGraphics GUI图形对象
     * @param mouseX 鼠标X坐标
     * @param mouseY 鼠标Y坐标
     */
    protected void renderSideConfigButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Same position as in handleSideConfigClick; both must change together or the drawn button
        // and its hit area drift apart.
        int buttonX = leftPos + imageWidth - 21;
        int buttonY = topPos + 5;
        
        // 绘制按钮
        guiGraphics.blit(BUTTON_TEXTURE, buttonX, buttonY, 0, 0, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE, BUTTON_SIZE);
        
        // 显示 tooltip
        if (mouseX >= buttonX && mouseX < buttonX + BUTTON_SIZE && mouseY >= buttonY && mouseY < buttonY + BUTTON_SIZE) {
            guiGraphics.renderTooltip(font, Component.translatable("gui.blitz.side_config"), mouseX, mouseY);
        }
    }

    /**
     * Does nothing while the panel is closed; otherwise draws the background, then each face
     * marker and the redstone icon, each with its own hover tooltip.
     */
    protected void renderSideConfigOverlay(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!showSideConfig) {
            return;
        }

        int panelX = getPanelX();
        int panelY = getPanelY();

        // 绘制浮层背景
        guiGraphics.blit(PANEL_TEXTURE, panelX, panelY, 0, 0, PANEL_WIDTH, PANEL_HEIGHT, PANEL_WIDTH, PANEL_HEIGHT);

        // Read every frame, so the relative faces follow the machine if its facing changes while
        // the screen is open.
        Direction front = menu.getFrontDirection();
        drawFaceMarker(guiGraphics, mouseX, mouseY, panelX, panelY, TOP_FACE, front);
        drawFaceMarker(guiGraphics, mouseX, mouseY, panelX, panelY, LEFT_FACE, front);
        drawFaceMarker(guiGraphics, mouseX, mouseY, panelX, panelY, RIGHT_FACE, front);
        drawFaceMarker(guiGraphics, mouseX, mouseY, panelX, panelY, BACK_FACE, front);
        drawFaceMarker(guiGraphics, mouseX, mouseY, panelX, panelY, BOTTOM_FACE, front);
        drawRedstoneMarker(guiGraphics, mouseX, mouseY, panelX, panelY);
    }

    /**
     * 绘制面标记，显示某个方向的模式和交互提示。
     * @param guiGraphics GUI图形对象
     * @param mouseX 鼠标X坐标
     * @param mouseY 鼠标Y坐标
     * @param panelX 侧边面板的起始X坐标
     * @param panelY 侧边面板的起始Y坐标
     * @param slot 面槽位定义
     * @param front 机器的正面方向
     */
    private void drawFaceMarker(GuiGraphics guiGraphics, int mouseX, int mouseY, int panelX, int panelY,
                                FaceSlot slot, Direction front) {
        int faceX = panelX + slot.faceX;
        int faceY = panelY + slot.faceY;
        // For example, with front NORTH, LEFT_FACE resolves to NORTH's clockwise neighbour, EAST.
        Direction actualDirection = slot.resolve(front);
        // Faces the menu reports as not configurable get no marker and no tooltip.
        if (!menu.isSideConfigurable(actualDirection)) {
            return;
        }

        // The menu supplies a numeric mode id; byId turns it into the mode used for both the
        // marker colour and the tooltip name.
        MachineSideMode mode = MachineSideMode.byId(menu.getSideModeId(actualDirection));
        drawModeMarker(guiGraphics, panelX + slot.markerX, panelY + slot.markerY, mode);

        // Hover is tested against the 17-pixel face box, not the smaller marker.
        if (mouseX >= faceX && mouseX < faceX + FACE_SIZE && mouseY >= faceY && mouseY < faceY + FACE_SIZE) {
            guiGraphics.renderTooltip(font,
                    Component.translatable(slot.faceTranslationKey)
                            .append(": ")
                            .append(Component.translatable(mode.getTranslationKey())),
                    mouseX, mouseY);
        }
    }

    /**
     * Returns true when the click is consumed. The toggle button is tested first, so it works
     * whether the panel is open or not. Any click inside the open panel is consumed, even on empty
     * space, so it cannot reach slots beneath; clicks outside return false and fall through to
     * normal screen handling.
     */
    protected boolean handleSideConfigClick(double mouseX, double mouseY) {
        int buttonX = leftPos + imageWidth - 21;
        int buttonY = topPos + 5;

        // 检查是否点击了按钮
        if (mouseX >= buttonX && mouseX < buttonX + BUTTON_SIZE &&
            mouseY >= buttonY && mouseY < buttonY + BUTTON_SIZE) {
            showSideConfig = !showSideConfig;
            return true;
        }

        if (!showSideConfig) {
            return false;
        }

        int panelX = getPanelX();
        int panelY = getPanelY();

        // 点击在面板外时不处理
        if (mouseX < panelX || mouseX > panelX + PANEL_WIDTH ||
            mouseY < panelY || mouseY > panelY + PANEL_HEIGHT) {
            return false;
        }

        // Checks stop at the first hit; the six hit boxes do not overlap, so their order does not
        // change which one handles a click.
        Direction front = menu.getFrontDirection();
        if (handleFaceClick(mouseX, mouseY, panelX, panelY, TOP_FACE, front)) {
            return true;
        }
        if (handleFaceClick(mouseX, mouseY, panelX, panelY, LEFT_FACE, front)) {
            return true;
        }
        if (handleFaceClick(mouseX, mouseY, panelX, panelY, RIGHT_FACE, front)) {
            return true;
        }
        if (handleFaceClick(mouseX, mouseY, panelX, panelY, BACK_FACE, front)) {
            return true;
        }
        if (handleFaceClick(mouseX, mouseY, panelX, panelY, BOTTOM_FACE, front)) {
            return true;
        }
        if (handleRedstoneClick(mouseX, mouseY, panelX, panelY)) {
            return true;
        }

        // Reached on empty panel space or when a hit could not be sent; the click is still
        // consumed.
        return true;
    }

    /**
     * Shows redstone while the machine requires a signal and gunpowder while it ignores one,
     * rebuilding the item each frame from the menu flag.
     */
    private void drawRedstoneMarker(GuiGraphics guiGraphics, int mouseX, int mouseY, int panelX, int panelY) {
        int x = panelX + REDSTONE_SLOT.x;
        int y = panelY + REDSTONE_SLOT.y;
        boolean requiresSignal = menu.requiresRedstoneSignal();
        ItemStack marker = new ItemStack(requiresSignal ? Items.REDSTONE : Items.GUNPOWDER);
        guiGraphics.renderItem(marker, x, y);

        if (mouseX >= x && mouseX < x + FACE_SIZE && mouseY >= y && mouseY < y + FACE_SIZE) {
            guiGraphics.renderTooltip(font,
                    Component.translatable("gui.blitz.redstone_control")
                            .append(": ")
                            .append(Component.translatable(requiresSignal
                                    ? "gui.blitz.redstone_required"
                                    : "gui.blitz.redstone_ignored")),
                    mouseX, mouseY);
        }
    }

    /**
     * handleInventoryButtonClick sends the fixed id to the server's open menu; the icon changes
     * only once the menu reports the new flag.
     */
    private boolean handleRedstoneClick(double mouseX, double mouseY, int panelX, int panelY) {
        int x = panelX + REDSTONE_SLOT.x;
        int y = panelY + REDSTONE_SLOT.y;
        if (mouseX < x || mouseX >= x + FACE_SIZE || mouseY < y || mouseY >= y + FACE_SIZE) {
            return false;
        }

        // With no client or game mode nothing can be sent, so the click is reported as unhandled.
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, SideConfigState.REDSTONE_CONTROL_BUTTON);
            return true;
        }
        return false;
    }

    /**
     * 处理面槽位的点击事件，发送模式切换请求到服务端。
     * @param mouseX 鼠标X坐标
     * @param mouseY 鼠标Y坐标
     * @param panelX 侧边面板的起始X坐标
     * @param panelY 侧边面板的起始Y坐标
     * @param slot 面槽位定义
     * @param front 机器的正面方向
     * @return 如果点击被处理则返回true，否则返回false
     */
    private boolean handleFaceClick(double mouseX, double mouseY, int panelX, int panelY, FaceSlot slot, Direction front) {
        int faceX = panelX + slot.faceX;
        int faceY = panelY + slot.faceY;
        // The direction is resolved before the hit test, so a non-configurable face ignores clicks
        // even inside its box.
        Direction actualDirection = slot.resolve(front);
        if (!menu.isSideConfigurable(actualDirection)) {
            return false;
        }

        if (mouseX < faceX || mouseX >= faceX + FACE_SIZE || mouseY < faceY || mouseY >= faceY + FACE_SIZE) {
            return false;
        }

        if (this.minecraft != null && this.minecraft.gameMode != null) {
            // The button id is the direction's data index from SideConfigState, so each world
            // direction sends its own id.
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                    SideConfigState.getDataIndex(actualDirection));
            return true;
        }
        return false;
    }

    /**
     * Disabled sides use a texture; any other mode draws an opaque dark 8×8 square with a 6×6 fill
     * in the mode's colour, spanning x+1 to x+7.
     */
    private static void drawModeMarker(GuiGraphics guiGraphics, int x, int y, MachineSideMode mode) {
        if (mode == MachineSideMode.DISABLED) {
            guiGraphics.blit(MARKER_DISABLED, x, y, 0, 0, MARKER_SIZE, MARKER_SIZE, MARKER_SIZE, MARKER_SIZE);
            return;
        }

        guiGraphics.fill(x, y, x + MARKER_SIZE, y + MARKER_SIZE, 0xFF202020);
        guiGraphics.fill(x + 1, y + 1, x + MARKER_SIZE - 1, y + MARKER_SIZE - 1, mode.getColor());
    }

    /**
     * Prefers a spot 4 pixels right of the GUI when the panel fits inside a 4-pixel screen margin,
     * then 4 pixels left of it, else centres it over the GUI. For example, on a 427-wide screen
     * with a 176-wide GUI at leftPos 125, rightX is 305 and 305 + 96 = 401 ≤ 423, so the panel
     * goes right.
     */
    private int getPanelX() {
        int rightX = leftPos + imageWidth + 4;
        if (rightX + PANEL_WIDTH <= width - 4) {
            return rightX;
        }

        int leftX = leftPos - PANEL_WIDTH - 4;
        if (leftX >= 4) {
            return leftX;
        }

        return leftPos + (imageWidth - PANEL_WIDTH) / 2;
    }

    /**
     * Aligns the panel top with the GUI but clamps it between 4 and height − 84 so it stays on
     * screen; on a screen too short for both, the 4-pixel top margin wins.
     */
    private int getPanelY() {
        return Math.max(4, Math.min(topPos, height - PANEL_HEIGHT - 4));
    }

    /**
     * Sides named relative to the machine's front and turned into world directions by
     * FaceSlot.resolve.
     */
    private enum FaceDirection {
        LEFT,
        RIGHT,
        BACK
    }

    /**
     * Exactly one of staticDirection and relativeDirection is set, depending on which constructor
     * built the slot; resolve relies on that.
     */
    private static final class FaceSlot {
        private final int faceX;
        private final int faceY;
        private final int markerX;
        private final int markerY;
        private final Direction staticDirection;
        private final FaceDirection relativeDirection;
        private final String faceTranslationKey;

        private FaceSlot(int faceX, int faceY, int markerX, int markerY, Direction staticDirection, String faceTranslationKey) {
            this.faceX = faceX;
            this.faceY = faceY;
            this.markerX = markerX;
            this.markerY = markerY;
            this.staticDirection = staticDirection;
            this.relativeDirection = null;
            this.faceTranslationKey = faceTranslationKey;
        }

        private FaceSlot(int faceX, int faceY, int markerX, int markerY, FaceDirection relativeDirection,
                         String faceTranslationKey) {
            this.faceX = faceX;
            this.faceY = faceY;
            this.markerX = markerX;
            this.markerY = markerY;
            this.staticDirection = null;
            this.relativeDirection = relativeDirection;
            this.faceTranslationKey = faceTranslationKey;
        }

        /**
         * Fixed slots ignore front. Otherwise LEFT maps to front's clockwise neighbour, RIGHT to
         * its counter-clockwise neighbour and BACK to its opposite: with front SOUTH, LEFT gives
         * WEST and BACK gives NORTH.
         */
        private Direction resolve(Direction front) {
            if (staticDirection != null) {
                return staticDirection;
            }
            return switch (relativeDirection) {
                case LEFT -> front.getClockWise();
                case RIGHT -> front.getCounterClockWise();
                case BACK -> front.getOpposite();
            };
        }
    }

    private record RedstoneSlot(int x, int y) {}
}
