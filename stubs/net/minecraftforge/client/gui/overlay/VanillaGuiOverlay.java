// Stand-in for Forge's VanillaGuiOverlay: the game's HUD elements in drawing order; type() stands for their NamedGuiOverlay.
package net.minecraftforge.client.gui.overlay;

public enum VanillaGuiOverlay {
    HOTBAR,
    PLAYER_LIST;

    public VanillaGuiOverlay type() {
        return this;
    }
}
