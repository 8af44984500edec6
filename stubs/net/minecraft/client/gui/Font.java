// Stand-in for Minecraft's Font: the stand-in GuiGraphics draws text in java.awt's default font.
package net.minecraft.client.gui;

public class Font {
}
