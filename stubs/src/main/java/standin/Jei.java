// Stand-in example of the host's part (not a class of the game): runs the JEI plugins the loader found through the JEI stand-in and lists its pages.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.library.JeiStandIn;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.neoforged.fml.loading.ModLoader;

/**
 * Builds each plugin class the loader found with its public no-argument constructor, runs them
 * through JeiStandIn once and keeps that runtime in a static field. clickArea and pages both read
 * the shared runtime, and a plugin that cannot be built stops the run with an
 * IllegalStateException.
 */
final class Jei {
    private static JeiStandIn jei;

    private Jei() {
    }

    static JeiStandIn runtime(ModLoader loader) {
        if (jei == null) {
            List<IModPlugin> plugins = new ArrayList<>();
            for (Class<?> type : loader.jeiPlugins) {
                try {
                    plugins.add((IModPlugin) type.getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("JEI plugin " + type.getName() + " can't be built", e);
                }
            }
            jei = JeiStandIn.run(plugins);
        }
        return jei;
    }

    /** What a click at that point of the screen opens, when it is on one of the click areas registered for the screen; else null. */
    static String clickArea(ModLoader loader, Screen screen, double x, double y) {
        if (!(screen instanceof AbstractContainerScreen<?> s)) return null;
        JeiStandIn runtime = runtime(loader);
        for (JeiStandIn.ClickArea area : runtime.clickAreas) {
            double relX = x - s.getGuiLeft();
            double relY = y - s.getGuiTop();
            if (area.screenClass().isInstance(s) && relX >= area.x() && relY >= area.y() && relX < area.x() + area.width() && relY < area.y() + area.height()) {
                return "JEI shows " + area.recipeTypes().stream().map(t -> t.getUid() + " (" + runtime.recipes.getOrDefault(t, List.of()).size() + " recipes)").toList();
            }
        }
        return null;
    }

    static List<String> pages(ModLoader loader) {
        JeiStandIn runtime = runtime(loader);
        List<String> lines = new ArrayList<>();
        for (Map.Entry<RecipeType<?>, IRecipeCategory<?>> e : runtime.categories.entrySet()) {
            List<Object> recipes = runtime.recipes.getOrDefault(e.getKey(), List.of());
            lines.add("category " + e.getKey().getUid() + " \"" + e.getValue().getTitle().getString() + "\": " + recipes.size() + " recipes, catalysts "
                    + runtime.catalysts.getOrDefault(e.getKey(), List.of()).stream().map(TextGame::describe).toList());
        }
        lines.add(runtime.ingredientInfo.size() + " info pages");
        for (JeiStandIn.ClickArea area : runtime.clickAreas) {
            lines.add("click area on " + area.screenClass().getSimpleName() + " at " + area.x() + "," + area.y() + " " + area.width() + "x" + area.height());
        }
        lines.addAll(runtime.errors);
        return lines;
    }
}
