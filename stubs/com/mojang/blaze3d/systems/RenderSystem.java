// Stand-in for Minecraft's RenderSystem: the stand-in GuiGraphics always blends by alpha, so these only mark the calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
