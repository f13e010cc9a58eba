package com.lanbetec.blitz;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * 卡利贝尔屏幕类，负责渲染卡利贝尔的GUI界面，包括能量、水量、进度，以及侧边配置浮层。
 */
public class CalibellScreen extends ConfigurableMachineScreen<CalibellMenu> {
    /**
     * Shared by the background and every bar, so the icon UV constants below are coordinates
     * inside this same texture.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("blitz", "textures/gui/calibell_gui.png");
    // 图标 UV 坐标：
    // 水 (x 232, y 237)
    private static final int WATER_SRC_X = 232;
    // 电 (x 245, y 237)
    private static final int ENERGY_SRC_X = 245;
    private static final int BAR_SRC_Y = 237;
    // 这里的宽高指的是图标在纹理中的实际大小
    private static final int BAR_WIDTH = 9;
    private static final int BAR_HEIGHT = 18;
    // 进度 (x 212, y 237)
    private static final int PROGRESS_SRC_X = 212;
    private static final int PROGRESS_SRC_Y = 237;
    private static final int PROGRESS_WIDTH = 18;
    private static final int PROGRESS_HEIGHT = 18;
    /**
     * Applied through the pose stack rather than added to x, which lets the water bar shift by a
     * fraction of a pixel. The hover box in render() does not include this offset.
     */
    private static final float WATER_X_OFFSET = 1.0f;

    /**
     * 构造函数，初始化卡利贝尔屏幕。
     * @param menu 卡利贝尔菜单
     * @param playerInventory 玩家物品栏
     * @param title 屏幕标题
     */
    public CalibellScreen(CalibellMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // 初始化侧边配置按钮
        initSideConfigButton();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        
        // 绘制主 GUI 纹理背景
        guiGraphics.blit(TEXTURE, x, y, 0, 0, this.imageWidth, this.imageHeight);

        // 渲染水量条 (相对 GUI 位置: 42, 33)
        drawVerticalSpriteBar(guiGraphics, x + 42, y + 33,
                WATER_SRC_X, BAR_SRC_Y, BAR_WIDTH, BAR_HEIGHT,
                menu.getWaterAmount(), menu.getWaterCapacity(),
                WATER_X_OFFSET);
        
        // 渲染能量条 (相对 GUI 位置: 63, 33)
        drawVerticalSpriteBar(guiGraphics, x + 63, y + 33,
                ENERGY_SRC_X, BAR_SRC_Y, BAR_WIDTH, BAR_HEIGHT,
                menu.getEnergy(), menu.getMaxEnergy(),
                0.0f);
        
        // 渲染合成进度条 (相对 GUI 位置: 79, 31)
        drawHorizontalSpriteBar(guiGraphics, x + 79, y + 31,
                PROGRESS_SRC_X, PROGRESS_SRC_Y, PROGRESS_WIDTH, PROGRESS_HEIGHT,
                menu.getProgress(), menu.getMaxProgress());
    }

    /**
     * 绘制垂直方向的精灵条，用于显示水量和能量等从下到上填充的进度。
     * @param guiGraphics GUI图形对象
     * @param x 绘制起始 X 坐标
     * @param y 绘制起始 Y 坐标
     * @param sourceX 精灵图在纹理中的 X 坐标
     * @param sourceY 精灵图在纹理中的 Y 坐标
     * @param width 精灵图宽度
     * @param height 精灵图高度
     * @param value 当前值
     * @param maxValue 最大值
     * @param xOffset X轴偏移量，用于微调位置
     */
    private void drawVerticalSpriteBar(GuiGraphics guiGraphics, int x, int y, int sourceX, int sourceY, int width, int height,
                                       int value, int maxValue, float xOffset) {
        // 如果最大值无效或当前值为0，则不绘制
        if (maxValue <= 0 || value <= 0) {
            return;
        }
        // 计算填充高度
        int filledHeight = (int) (height * ((float) value / maxValue));
        filledHeight = Math.max(1, Math.min(height, filledHeight));
        
        // 应用 X 轴偏移
        if (xOffset != 0) {
            // The push must always be matched by the pop below. Both use the same xOffset != 0
            // test, so the matrix stack stays balanced.
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(xOffset, 0, 0);
        }

        // 绘制从底部向上填充的部分
        guiGraphics.blit(TEXTURE, x, y + height - filledHeight, 
                sourceX, sourceY + height - filledHeight, 
                width, filledHeight);
        
        // 恢复矩阵状态
        if (xOffset != 0) {
            guiGraphics.pose().popPose();
        }
    }

    /**
     * 绘制水平方向的精灵条，用于显示进度条等从左到右填充的进度。
     * @param guiGraphics GUI图形对象
     * @param x 绘制起始 X 坐标
     * @param y 绘制起始 Y 坐标
     * @param sourceX 精灵图在纹理中的 X 坐标
     * @param sourceY 精灵图在纹理中的 Y 坐标
     * @param width 精灵图宽度
     * @param height 精灵图高度
     * @param value 当前值
     * @param maxValue 最大值
     */
    private void drawHorizontalSpriteBar(GuiGraphics guiGraphics, int x, int y, int sourceX, int sourceY, int width, int height,
                                         int value, int maxValue) {
        // 如果最大值无效或当前值为0，则不绘制
        if (maxValue <= 0 || value <= 0) {
            return;
        }
        // 计算填充宽度
        int filledWidth = (int) (width * ((float) value / maxValue));
        filledWidth = Math.max(1, Math.min(width, filledWidth));
        
        // 绘制从左向右填充的部分
        guiGraphics.blit(TEXTURE, x, y, sourceX, sourceY, filledWidth, height);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        // 渲染侧边配置按钮
        renderSideConfigButton(guiGraphics, mouseX, mouseY);
        
        // 水量条与能量条的悬停提示
        if (isHoveringAbsolute(mouseX, mouseY, 42, 33, BAR_WIDTH, BAR_HEIGHT)) {
            guiGraphics.renderTooltip(this.font, 
                Component.translatable("gui.blitz.tooltip.water", menu.getWaterAmount(), menu.getWaterCapacity()), 
                mouseX, mouseY);
        } else if (isHoveringAbsolute(mouseX, mouseY, 63, 33, BAR_WIDTH, BAR_HEIGHT)) {
            guiGraphics.renderTooltip(this.font, 
                Component.translatable("gui.blitz.tooltip.energy", menu.getEnergy(), menu.getMaxEnergy()), 
                mouseX, mouseY);
        }
        
        // 渲染侧边配置浮层
        renderSideConfigOverlay(guiGraphics, mouseX, mouseY);
        
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * 判断鼠标是否悬停在指定的区域。
     * @param mouseX 鼠标X坐标
     * @param mouseY 鼠标Y坐标
     * @param x 区域左上角X坐标（相对于GUI）
     * @param y 区域左上角Y坐标（相对于GUI）
     * @param width 区域宽度
     * @param height 区域高度
     * @return 如果悬停则返回true，否则返回false
     */
    private boolean isHoveringAbsolute(int mouseX, int mouseY, int x, int y, int width, int height) {
        int left = this.leftPos + x;
        int top = this.topPos + y;
        // The right and bottom edges are exclusive, so a 9-wide box covers x through x + 8.
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // 处理侧边配置的点击
        if (handleSideConfigClick(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
