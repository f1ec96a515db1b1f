// Stand-in for JEI's IngredientListOverlay, a version without the method Chloride's mixin looks for.
package mezz.jei.gui.overlay;

public class IngredientListOverlay {
    public boolean isListDisplayed() {
        // Always true here; JEI checks overlay state.
        return true;
    }
}
