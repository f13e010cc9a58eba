// Stand-in for mezz.jei.api.gui.ingredient.IRecipeSlotsView (JEI): the filled slots of a laid-out recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
