// Stand-in for mezz.jei.api.gui.drawable.IDrawableStatic (JEI): a drawable that does not animate.
package mezz.jei.api.gui.drawable;

public interface IDrawableStatic extends IDrawable {
}
