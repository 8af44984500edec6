/*
 * Shows a timed full-screen overlay on the client HUD, made of a tinted backdrop, a jittering and
 * flickering picture read from thelibrary/webcam/snapshot.jpg under the directory in mc.f_91069_,
 * and two lines of text. triggerWebcamOverlay picks a message and one of five variants, loads the
 * picture and sets a deadline. onRenderOverlay draws once per frame until the counter from
 * mc.f_91073_.m_46467_() reaches that deadline. onClientTick clears the deadline. The picture is
 * decoded into three textures: the plain image, a red-shadow copy and a deep-shadow copy. They are
 * rebuilt only when the file's modification time changes.
 */
package com.evdatra.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thelibrary", value = Dist.CLIENT)
public class HorrorRenderer {
    /**
     * One generator is shared by message choice, variant choice and the per-frame jitter.
     */
    private static final Random RANDOM = new Random();
    private static final String[] MESSAGE_POOL = {
            "is this you?",
            "we saved your face",
            "the archive remembers this",
            "you were already here",
            "look at yourself"
    };

    /**
     * Deadline compared against mc.f_91073_.m_46467_(); the overlay draws only while it is greater
     * than the current counter, so 0 means nothing shows.
     */
    private static long overlayUntilTick = 0L;
    private static String overlayMessage = "is this you?";
    /**
     * Range 0 to 4. It selects the backdrop color, the texture copy, jitter size, flicker period,
     * tint and text color.
     */
    private static int overlayVariant = 0;
    private static DynamicTexture snapshotTexture;
    private static DynamicTexture snapshotTextureRedShadow;
    private static DynamicTexture snapshotTextureDeepShadow;
    private static ResourceLocation snapshotTextureLocation;
    private static ResourceLocation snapshotTextureRedShadowLocation;
    private static ResourceLocation snapshotTextureDeepShadowLocation;
    /**
     * Modification time of the file behind the current textures; -1 means none has been loaded
     * yet.
     */
    private static long snapshotLastModified = -1L;

    /**
     * Returns without effect when mc or mc.f_91074_ is null. A null or blank message is replaced
     * by a random pool entry.
     */
    public static void triggerWebcamOverlay(int durationTicks, String message) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return;
        }
        overlayMessage = (message == null || message.isBlank()) ? MESSAGE_POOL[RANDOM.nextInt(MESSAGE_POOL.length)] : message;
        overlayVariant = RANDOM.nextInt(5);
        // Loads before the deadline is set, so the first frame can already use a fresh picture if
        // one exists.
        loadSnapshotTexture(mc);
        // Duration is at least 20, so a request for 10 still lasts 20. Math.max means a shorter
        // new request never cuts a running overlay short.
        overlayUntilTick = Math.max(overlayUntilTick, mc.f_91073_.m_46467_() + Math.max(durationTicks, 20));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // A deadline left from earlier cannot keep the overlay alive once both fields are set
        // again.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            overlayUntilTick = 0L;
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Post fires after each HUD element; only the last one draws, so once a frame and on top.
        if (event.getOverlay() != VanillaGuiOverlay.PLAYER_LIST.type() || mc.f_91073_ == null || mc.f_91074_ == null || overlayUntilTick <= mc.f_91073_.m_46467_()) {
            return;
        }

        GuiGraphics gg = event.getGuiGraphics();
        int sw = gg.m_280182_();
        int sh = gg.m_280206_();
        long now = mc.f_91073_.m_46467_();
        // Variants 3 and 4 hide the picture on every 6th counter value, the others on every 9th;
        // at counter 12 only variants 3 and 4 skip it.
        boolean flickerOff = (now % (overlayVariant >= 3 ? 6 : 9)) == 0L;
        int backColor;
        switch (overlayVariant) {
            case 1 -> backColor = 0xB0400000;
            case 2 -> backColor = 0xC0000000;
            case 3 -> backColor = 0xD0120000;
            case 4 -> backColor = 0xD8000000;
            default -> backColor = 0xB0000000;
        }
        gg.m_280509_(0, 0, sw, sh, backColor);

        // Variants 0 to 2 all use the plain image. When no snapshot has loaded, the location is
        // null and only the backdrop and text are drawn.
        ResourceLocation activeTexture = overlayVariant == 3
                ? snapshotTextureRedShadowLocation
                : overlayVariant == 4
                ? snapshotTextureDeepShadowLocation
                : snapshotTextureLocation;
        if (activeTexture != null && !flickerOff) {
            // Width is 62% or 58% of the screen, capped at 600. On a screen 1000 wide, variant 0
            // gives 580 and variant 3 gives 600. Height is three quarters of that, so 600 gives
            // 450.
            int targetW = Math.min((int)(sw * (overlayVariant >= 3 ? 0.62f : 0.58f)), 600);
            int targetH = (int)(targetW * 0.75f);
            int jitterAmp = overlayVariant >= 3 ? 7 : (overlayVariant == 2 ? 3 : 1);
            // With amplitude 7, nextInt(15) - 7 spans -7 to 7. With amplitude 1 it spans -1 to 1,
            // and it changes every frame.
            int jitterX = RANDOM.nextInt(jitterAmp * 2 + 1) - jitterAmp;
            int jitterY = RANDOM.nextInt(jitterAmp * 2 + 1) - jitterAmp;
            int x = (sw - targetW) / 2 + jitterX;
            // Centered, then raised by 10 to leave room for the text lines near the bottom.
            int y = (sh - targetH) / 2 - 10 + jitterY;
            RenderSystem.enableBlend();
            gg.m_280163_(activeTexture, x, y, 0.0f, 0.0f, targetW, targetH, targetW, targetH);
            // Each variant adds its own tint over the picture's rectangle. Variants 3 and 4 also
            // add a second full-screen layer.
            if (overlayVariant == 1) {
                gg.m_280509_(x, y, x + targetW, y + targetH, 0x30AA0000);
            } else if (overlayVariant == 2) {
                gg.m_280509_(x, y, x + targetW, y + targetH, 0x20660000);
            } else if (overlayVariant == 3) {
                gg.m_280509_(x, y, x + targetW, y + targetH, 0x55AA0000);
                gg.m_280509_(0, 0, sw, sh, 0x18080000);
            } else if (overlayVariant == 4) {
                gg.m_280509_(x, y, x + targetW, y + targetH, 0x66200000);
                gg.m_280509_(0, 0, sw, sh, 0x25000000);
            }
            RenderSystem.disableBlend();
        }

        Font font = mc.f_91062_;
        // Falls back to the default line in case the stored message is null or blank.
        String line = (overlayMessage == null || overlayMessage.isBlank()) ? "is this you?" : overlayMessage;
        int textColor = overlayVariant >= 3 ? 0xFFFF2A2A : (overlayVariant == 1 ? 0xFFFF4A4A : 0xFFAA2222);
        // Both lines are centered on sw / 2, at 58 and 42 above the bottom edge.
        gg.m_280137_(font, line, sw / 2, sh - 58, textColor);
        gg.m_280137_(font, "the archivist already saved this", sw / 2, sh - 42, 0xFFBBBBBB);
    }

    /**
     * Every failure, including a missing directory or an undecodable file, is swallowed and the
     * current textures stay as they are.
     */
    private static void loadSnapshotTexture(Minecraft mc) {
        try {
            Path path = mc.f_91069_.toPath()
                    .resolve("thelibrary")
                    .resolve("webcam")
                    .resolve("snapshot.jpg");
            // An absent or empty file keeps whatever textures were loaded earlier.
            if (!Files.exists(path) || Files.size(path) <= 0L) {
                return;
            }
            long modified = Files.getLastModifiedTime(path).toMillis();
            // Skips decoding when textures exist and the file's modification time is unchanged.
            if (snapshotTextureLocation != null && snapshotLastModified == modified) {
                return;
            }
            try (InputStream in = Files.newInputStream(path)) {
                NativeImage base = NativeImage.m_85058_(in);
                NativeImage redShadow = makeRedShadowVariant(base);
                NativeImage deepShadow = makeDeepShadowVariant(base);
                // Old textures are closed only after all three new images are built, so a decode
                // failure leaves the previous set usable.
                closeTextures();
                snapshotTexture = new DynamicTexture(base);
                snapshotTextureRedShadow = new DynamicTexture(redShadow);
                snapshotTextureDeepShadow = new DynamicTexture(deepShadow);
                snapshotTextureLocation = mc.m_91097_().m_118490_("thelibrary_webcam_snapshot", snapshotTexture);
                snapshotTextureRedShadowLocation = mc.m_91097_().m_118490_("thelibrary_webcam_snapshot_red_shadow", snapshotTextureRedShadow);
                snapshotTextureDeepShadowLocation = mc.m_91097_().m_118490_("thelibrary_webcam_snapshot_deep_shadow", snapshotTextureDeepShadow);
                // Recorded last, so a failure in any earlier step makes the next trigger try
                // again.
                snapshotLastModified = modified;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Vignettes the picture toward red. Shading falls from the center to the edge and also darkens
     * downward by up to 0.15, with a floor of 0.25.
     */
    private static NativeImage makeRedShadowVariant(NativeImage src) {
        NativeImage out = cloneImage(src);
        int w = out.m_84982_();
        int h = out.m_85084_();
        for (int y = 0; y < h; y++) {
            float vy = (float)y / Math.max(1, h - 1);
            for (int x = 0; x < w; x++) {
                // pixels are stored as ABGR
                int abgr = out.m_84985_(x, y);
                int a = (abgr >>> 24) & 0xFF;
                int r = abgr & 0xFF;
                int g = (abgr >>> 8) & 0xFF;
                int b = (abgr >>> 16) & 0xFF;

                float lum = (0.2126f * r + 0.7152f * g + 0.0722f * b) / 255.0f;
                float vignette = 1.0f - edgeFactor(x, y, w, h) * 0.72f;
                // At the bottom-left corner, edge is 1, so the vignette is 0.28. Subtracting 0.15
                // gives 0.13, which is raised to the floor of 0.25.
                float shadow = Math.max(0.25f, vignette - vy * 0.15f);

                // The added 55 keeps some red even in black areas: a black pixel becomes red 55
                // with green and blue 0. A white center pixel gives red 255 after clamping, green
                // 76 and blue 66.
                int nr = clamp((int)((r * 0.55f + lum * 255.0f * 0.65f) * shadow + 55.0f));
                int ng = clamp((int)((g * 0.18f + lum * 255.0f * 0.12f) * shadow));
                int nb = clamp((int)((b * 0.16f + lum * 255.0f * 0.10f) * shadow));
                out.m_84988_(x, y, (a & 0xFF) << 24 | (nb & 0xFF) << 16 | (ng & 0xFF) << 8 | (nr & 0xFF));
            }
        }
        return out;
    }

    /**
     * Harsher than the red variant: green and blue are almost removed and shading reaches a floor
     * of 0.18 at the edges, with no vertical term.
     */
    private static NativeImage makeDeepShadowVariant(NativeImage src) {
        NativeImage out = cloneImage(src);
        int w = out.m_84982_();
        int h = out.m_85084_();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // pixels are stored as ABGR
                int abgr = out.m_84985_(x, y);
                int a = (abgr >>> 24) & 0xFF;
                int r = abgr & 0xFF;
                int g = (abgr >>> 8) & 0xFF;
                int b = (abgr >>> 16) & 0xFF;

                float edge = edgeFactor(x, y, w, h);
                // At an edge, 1 - 0.85 = 0.15 is raised to 0.18; at the center the factor is 1.
                float shadow = Math.max(0.18f, 1.0f - edge * 0.85f);
                float lum = (0.2126f * r + 0.7152f * g + 0.0722f * b) / 255.0f;

                // Adding 40 turns a black pixel into red 40, below the 55 of the red variant.
                int nr = clamp((int)((r * 0.42f + lum * 255.0f * 0.58f) * shadow + 40.0f));
                int ng = clamp((int)((g * 0.09f + lum * 255.0f * 0.05f) * shadow));
                int nb = clamp((int)((b * 0.09f + lum * 255.0f * 0.04f) * shadow));
                out.m_84988_(x, y, (a & 0xFF) << 24 | (nb & 0xFF) << 16 | (ng & 0xFF) << 8 | (nr & 0xFF));
            }
        }
        return out;
    }

    /**
     * Distance from the image center, scaled so the middle of each side is 1. Corners would reach
     * about 1.41 but are capped at 1.
     */
    private static float edgeFactor(int x, int y, int w, int h) {
        float nx = (x - w * 0.5f) / (w * 0.5f);
        float ny = (y - h * 0.5f) / (h * 0.5f);
        return Math.min(1.0f, (float)Math.sqrt(nx * nx + ny * ny));
    }

    /**
     * Copies pixel by pixel, so the shadow variants write into a new image and leave the source
     * that becomes the plain texture untouched.
     */
    private static NativeImage cloneImage(NativeImage src) {
        NativeImage out = new NativeImage(src.m_84982_(), src.m_85084_(), false);
        for (int y = 0; y < src.m_85084_(); y++) {
            for (int x = 0; x < src.m_84982_(); x++) {
                out.m_84988_(x, y, src.m_84985_(x, y));
            }
        }
        return out;
    }

    /**
     * Limits a channel to 0 to 255, since the brightness-weighted sums plus offsets can exceed
     * 255.
     */
    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static void closeTextures() {
        if (snapshotTexture != null) {
            snapshotTexture.close();
        }
        if (snapshotTextureRedShadow != null) {
            snapshotTextureRedShadow.close();
        }
        if (snapshotTextureDeepShadow != null) {
            snapshotTextureDeepShadow.close();
        }
    }
}
