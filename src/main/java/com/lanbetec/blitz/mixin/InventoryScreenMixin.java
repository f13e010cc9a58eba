/*
 * Shows the extra equipment slots on the inventory screen only while the mouse is over the chest
 * armor slot or the small panel to its left. At the start of each render, the open flag is
 * recomputed from the mouse position. Each equipment slot is then moved into view or back
 * off-screen. The background pass draws two frames only when the flag is set. Closing the screen
 * clears the flag and hides the slots again.
 */
package com.lanbetec.blitz.mixin;

import com.lanbetec.blitz.BlitzEquipmentSlot;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryScreen.class)
public abstract class InventoryScreenMixin extends AbstractContainerScreen<InventoryMenu> {

	/**
	 * Shared between render and renderBg in the same frame. It is written at the start of render,
	 * before the background is drawn.
	 */
	private boolean blitz$equipmentPanelOpen;

	/**
	 * Exists only so the class can extend the screen's superclass and reach leftPos, topPos and
	 * menu. Mixin classes are never constructed.
	 */
	private InventoryScreenMixin(InventoryMenu menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);
	}

	@Inject(method = "render", at = @At("HEAD"))
	private void blitz$updateEquipmentSlotPanel(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
		int chestX = this.leftPos + 8;
		int chestY = this.topPos + 26;
		int panelX = this.leftPos - 30;
		int panelY = this.topPos + 25;
		// The panel strip overlaps the chest slot. With leftPos 100, the strip spans x 70 to 109
		// and the chest slot spans 108 to 125. Sliding the mouse from the chest into the panel
		// therefore keeps it open.
		this.blitz$equipmentPanelOpen = blitz$isInside(mouseX, mouseY, chestX, chestY, 18, 18)
				|| blitz$isInside(mouseX, mouseY, panelX, panelY, 40, 20);

		int slotIndex = 0;
		for (Slot slot : this.menu.slots) {
			if (slot instanceof BlitzEquipmentSlot blitzSlot) {
				if (this.blitz$equipmentPanelOpen) {
					// Slot coordinates are relative to leftPos. The equipment slots land at x -29
					// and -11, one pixel inside the frames drawn at -30 and -12. The index counts
					// only equipment slots.
					blitzSlot.setClientPosition(-29 + slotIndex * 18, 26, true);
				} else {
					blitzSlot.setClientPosition(-1000, -1000, false);
				}
				slotIndex++;
			}
		}
	}

	@Inject(method = "renderBg", at = @At("TAIL"))
	private void blitz$renderEquipmentSlotPanel(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY, CallbackInfo callbackInfo) {
		if (!this.blitz$equipmentPanelOpen) {
			return;
		}

		// Copies an 18x18 region from (7, 83) of the inventory texture behind each equipment slot.
		guiGraphics.blit(INVENTORY_LOCATION, this.leftPos - 30, this.topPos + 25, 7, 83, 18, 18);
		guiGraphics.blit(INVENTORY_LOCATION, this.leftPos - 12, this.topPos + 25, 7, 83, 18, 18);
	}

	@Inject(method = "removed", at = @At("HEAD"))
	private void blitz$hideEquipmentSlotPanel(CallbackInfo callbackInfo) {
		this.blitz$equipmentPanelOpen = false;
		// The player's inventory menu outlives this screen, so the slots are moved off-screen here
		// rather than left in view.
		for (Slot slot : this.menu.slots) {
			if (slot instanceof BlitzEquipmentSlot blitzSlot) {
				blitzSlot.setClientPosition(-1000, -1000, false);
			}
		}
	}

	private static boolean blitz$isInside(int mouseX, int mouseY, int x, int y, int width, int height) {
		// The bounds are half-open: a width of 18 covers x through x + 17.
		return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
	}
}
