// Stand-in for mezz.jei.api.helpers.IJeiHelpers (JEI): access to JEI's helpers.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
