// Stand-in for mezz.jei.api.gui.drawable.IDrawable (JEI): something JEI can draw at a position.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
