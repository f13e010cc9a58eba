/*
 * Shows how full a fluid tank block item is, using a durability-style bar, a bar color that
 * depends on the fluid, and a tooltip line, all read from the block entity data stored on the
 * stack. Each display method goes through getStoredFluidTag, which gets a copy of that tag by
 * reflection and then reads tank and then Fluid inside it. If any step is missing, the result is
 * empty, so an empty tank shows no bar and no tooltip.
 */
package com.lanbetec.blitz;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public class GlassFluidTankItem extends BlockItem {
   /**
    * Uses the same units as the stored amount; the tooltip divides both by 1000, so 6000 shows as
    * 6.
    */
   private static final int CAPACITY = 6000;

   public GlassFluidTankItem(Block block, Properties properties) {
      super(block, properties);
   }

   public boolean isBarVisible(ItemStack stack) {
      return getStoredAmount(stack) > 0;
   }

   public int getBarWidth(ItemStack stack) {
      // Scales the amount to the 13-pixel bar with rounding: 3000 of 6000 gives round(6.5) = 7.
      return Math.round(getStoredAmount(stack) * 13.0F / CAPACITY);
   }

   public int getBarColor(ItemStack stack) {
      String fluidId = getStoredFluidId(stack);
      // Any id containing "lava" gets orange; every other id, including the empty one, gets blue.
      return fluidId.contains("lava") ? 0xFF7A18 : 0x3F76E4;
   }

   public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
      int amount = getStoredAmount(stack);
      if (amount > 0) {
         // Integer division truncates, so 1500 shows as 1.
         tooltipComponents.add(Component.translatable("tooltip.blitz.glass_fluid_tank.amount", amount / 1000, CAPACITY / 1000)
            .withStyle(ChatFormatting.AQUA));
      }
   }

   private static int getStoredAmount(ItemStack stack) {
      CompoundTag fluidTag = getStoredFluidTag(stack);
      if (fluidTag == null) {
         return 0;
      } else if (fluidTag.contains("amount")) {
         return fluidTag.getInt("amount");
      } else {
         return fluidTag.getInt("Amount");
      }
   }

   private static String getStoredFluidId(ItemStack stack) {
      CompoundTag fluidTag = getStoredFluidTag(stack);
      return fluidTag == null ? "" : fluidTag.getString("id");
   }

   private static CompoundTag getStoredFluidTag(ItemStack stack) {
      Object data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
      if (data == null) {
         return null;
      }

      CompoundTag tag = copyBlockEntityTag(data);
      if (!tag.contains("tank")) {
         return null;
      }
      CompoundTag tankTag = tag.getCompound("tank");
      return tankTag.contains("Fluid") ? tankTag.getCompound("Fluid") : null;
   }

   private static CompoundTag copyBlockEntityTag(Object data) {
      try {
         // The method is looked up on the runtime class; if the lookup fails, the next method is
         // tried.
         Object result = data.getClass().getMethod("copyTagWithoutId").invoke(data);
         return result instanceof CompoundTag tag ? tag : new CompoundTag();
      } catch (ReflectiveOperationException ignored) {
      }

      try {
         Object result = data.getClass().getMethod("getUnsafe").invoke(data);
         // Copies the tag so that later reads cannot change the component's own tag.
         return result instanceof CompoundTag tag ? tag.copy() : new CompoundTag();
      } catch (ReflectiveOperationException ignored) {
         return new CompoundTag();
      }
   }
}
