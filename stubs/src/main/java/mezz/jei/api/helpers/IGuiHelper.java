// Stand-in for mezz.jei.api.helpers.IGuiHelper (JEI): makes JEI's standard drawables.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.gui.drawable.IDrawableStatic;

import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    IDrawable createDrawableItemLike(ItemLike itemLike);

    IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle);

    IDrawableStatic getSlotDrawable();

    IDrawableStatic getOutputSlot();
}
