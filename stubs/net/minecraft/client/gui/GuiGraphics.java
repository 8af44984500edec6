// Stand-in for Minecraft's GuiGraphics: draws with java.awt onto a BufferedImage that is the screen, blending by alpha.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final BufferedImage screen;
    private final Graphics2D g;

    public GuiGraphics(Minecraft minecraft, BufferedImage screen) {
        this.minecraft = minecraft;
        this.screen = screen;
        this.g = screen.createGraphics();
    }

    public int m_280182_() {
        return screen.getWidth();
    }

    public int m_280206_() {
        return screen.getHeight();
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        DynamicTexture registered = minecraft.m_91097_().get(texture);
        NativeImage pixels = registered == null ? null : registered.getPixels();
        if (pixels != null) {
            // u, v, width and height are in units where the texture is textureWidth by textureHeight.
            int w = pixels.m_84982_();
            int h = pixels.m_85084_();
            g.drawImage(pixels.image, x, y, x + width, y + height, (int)(u * w / textureWidth), (int)(v * h / textureHeight),
                    (int)((u + width) * w / textureWidth), (int)((v + height) * h / textureHeight), null);
        }
    }

    /**
     * The font argument is ignored and no shadow is drawn, unlike the game, which draws with that
     * font and a drop shadow.
     */
    public void m_280137_(Font font, String text, int centreX, int y, int argb) {
        g.setColor(new Color(argb, true));
        g.drawString(text, centreX - g.getFontMetrics().stringWidth(text) / 2, y + g.getFontMetrics().getAscent());
    }
}
