// Stand-in for Minecraft's NativeImage: pixels packed as ABGR, kept in an ARGB BufferedImage that GuiGraphics draws.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class NativeImage {
    public final BufferedImage image;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        NativeImage out = new NativeImage(read.getWidth(), read.getHeight(), false);
        int w = read.getWidth();
        out.image.setRGB(0, 0, w, read.getHeight(), read.getRGB(0, 0, w, read.getHeight(), null, 0, w), 0, w);
        return out;
    }

    public int m_84982_() {
        return image.getWidth();
    }

    public int m_85084_() {
        return image.getHeight();
    }

    public int m_84985_(int x, int y) {
        return swapRedBlue(image.getRGB(x, y));
    }

    public void m_84988_(int x, int y, int abgr) {
        image.setRGB(x, y, swapRedBlue(abgr));
    }

    // ARGB and ABGR differ only in where red and blue sit, so one swap converts either way.
    private static int swapRedBlue(int c) {
        return (c & 0xFF00FF00) | (c >>> 16 & 0xFF) | (c & 0xFF) << 16;
    }
}
