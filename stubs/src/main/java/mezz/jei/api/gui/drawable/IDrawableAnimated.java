// Stand-in for mezz.jei.api.gui.drawable.IDrawableAnimated (JEI): a drawable that changes over time.
package mezz.jei.api.gui.drawable;

public interface IDrawableAnimated extends IDrawable {
}
