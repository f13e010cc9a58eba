// Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (Minecraft): a menu screen that draws its background, slots and labels and forwards slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    public static final ResourceLocation INVENTORY_LOCATION = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");

    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    @Nullable
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBg(guiGraphics, partialTick, mouseX, mouseY);
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate((float) leftPos, (float) topPos, 0.0F);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) {
                continue;
            }
            renderSlot(guiGraphics, slot);
            if (isHovering(slot, mouseX, mouseY)) {
                // Unlike the game, no highlight is drawn over the hovered slot; it is only
                // remembered for renderTooltip.
                hoveredSlot = slot;
            }
        }
        renderLabels(guiGraphics, mouseX, mouseY);
        // The carried stack is drawn without its count or bar, which the game also draws for it.
        guiGraphics.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
        guiGraphics.pose().popPose();
    }

    protected void renderSlot(GuiGraphics guiGraphics, Slot slot) {
        guiGraphics.renderItem(slot.getItem(), slot.x, slot.y);
        guiGraphics.renderItemDecorations(font, slot.getItem(), slot.x, slot.y);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, 4210752, false);
        guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 4210752, false);
    }

    protected void renderTooltip(GuiGraphics guiGraphics, int x, int y) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            guiGraphics.renderTooltip(font, hoveredSlot.getItem(), x, y);
        }
    }

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relX = mouseX - leftPos;
        double relY = mouseY - topPos;
        return relX >= x - 1 && relX < x + width + 1 && relY >= y - 1 && relY < y + height + 1;
    }

    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int mouseButton) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Slot slot = findSlot(mouseX, mouseY);
        int slotId = -1;
        if (slot != null) {
            slotId = menu.slots.indexOf(slot);
        } else if (hasClickedOutside(mouseX, mouseY, leftPos, topPos, button)) {
            slotId = -999;
        }
        if (slotId == -1) {
            return false;
        }
        // Only pickup and shift quick-move clicks come out here; the game's screen also handles
        // drags, double-click collecting and middle-click cloning.
        ClickType type = slot != null && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        slotClicked(slot, slotId, button, type);
        return true;
    }

    protected void slotClicked(@Nullable Slot slot, int slotId, int mouseButton, ClickType type) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, mouseButton, type, minecraft.player);
        }
    }

    @Override
    public void removed() {
        if (minecraft != null && minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }
}
