/*
 * Checks HorrorRenderer's static handlers by calling them directly on the stub game, with no event
 * bus. Each test gets a fresh temporary game directory and Minecraft, whose new TextureManager
 * numbers texture names from _1. frame(t) sets the world's game time and renders every HUD overlay
 * onto a sky-filled screen, and untouched tells whether anything was drawn. writePhoto places an
 * image with a chosen modification time where the mod reads its snapshot.
 */
package com.evdatra;

import static org.junit.jupiter.api.Assertions.*;

import com.evdatra.client.HorrorRenderer;
import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HorrorRendererTest {
    private static final int SKY = 0xFF78A7FF;
    @TempDir
    Path gameDir;
    private Minecraft mc;

    @BeforeEach
    void newGame() {
        mc = new Minecraft(gameDir.toFile());
        // HorrorRenderer's state is static: a tick with no world clears a deadline left by another test.
        tick(TickEvent.Phase.END);
        mc.f_91073_ = new ClientLevel(1L);
        mc.f_91074_ = new LocalPlayer();
    }

    @Test
    void triggeredOverlayIsDrawnUntilItsDeadline() throws IOException {
        writePhoto(0xFFFFFFFF, 1000L);
        // Triggered at game time 1 for 60 ticks: frames at times 1 to 60 show the overlay and 61
        // does not.
        HorrorRenderer.triggerWebcamOverlay(60, "is this you?");
        assertOverlay(frame(1), true);
        // 18 is a multiple of both 6 and 9, so every variant hides the photo.
        assertOverlay(frame(18), false);
        assertFalse(untouched(frame(60)));
        assertTrue(untouched(frame(61)));
    }

    @Test
    void photoBecomesThreeTexturesKeepingAlpha() throws IOException {
        // Half-transparent black; the three textures' centres show that the alpha byte 0x80
        // survives each conversion.
        writePhoto(0x80000000, 2000L);
        HorrorRenderer.triggerWebcamOverlay(20, null);
        // ABGR: a half-transparent black photo, its red shadow (55, 0, 0) and its deep shadow (40, 0, 0).
        assertEquals(0x80000000, centre("thelibrary_webcam_snapshot_1"));
        assertEquals(0x80000037, centre("thelibrary_webcam_snapshot_red_shadow_1"));
        assertEquals(0x80000028, centre("thelibrary_webcam_snapshot_deep_shadow_1"));
    }

    @Test
    void endTickWithNoWorldOrPlayerForgetsTheDeadline() {
        // A trigger at time 100 for 60 ticks gives a deadline of 160, so frame 50 lies inside it.
        mc.f_91073_.gameTime = 100L;
        HorrorRenderer.triggerWebcamOverlay(60, "x");
        mc.f_91073_ = null;
        // A start tick with no world leaves the deadline in place, as frame 50 still shows.
        tick(TickEvent.Phase.START);
        mc.f_91073_ = new ClientLevel(50L);
        assertFalse(untouched(frame(50)));
        mc.f_91074_ = null;
        // An end tick with a world but no player forgets it.
        tick(TickEvent.Phase.END);
        mc.f_91074_ = new LocalPlayer();
        assertTrue(untouched(frame(50)));

        mc.f_91073_.gameTime = 100L;
        HorrorRenderer.triggerWebcamOverlay(60, "x");
        mc.f_91073_ = null;
        // An end tick with no world forgets it too.
        tick(TickEvent.Phase.END);
        mc.f_91073_ = new ClientLevel(50L);
        assertTrue(untouched(frame(50)));
    }

    @Test
    void forgeRegistersTheClientSubscriberUnderTheModsId() throws IOException {
        String id = TheLibrary.class.getAnnotation(Mod.class).value();
        Mod.EventBusSubscriber subscriber = HorrorRenderer.class.getAnnotation(Mod.EventBusSubscriber.class);
        assertEquals(id, subscriber.modid());
        assertArrayEquals(new Dist[] {Dist.CLIENT}, subscriber.value());
        String toml = new String(getClass().getResourceAsStream("/META-INF/mods.toml").readAllBytes());
        assertTrue(toml.contains("modId = \"" + id + "\""));
        // Exactly two public methods carry @SubscribeEvent, the same set ExampleClient.load would
        // register.
        assertEquals(2, Arrays.stream(HorrorRenderer.class.getMethods())
                .filter(m -> m.isAnnotationPresent(SubscribeEvent.class)).count());
    }

    @Test
    void deadlineLastsAtLeastTwentyTicksAndNeverMovesEarlier() {
        // With no player the trigger is ignored, so frame 1 stays untouched.
        mc.f_91074_ = null;
        HorrorRenderer.triggerWebcamOverlay(60, "x");
        mc.f_91074_ = new LocalPlayer();
        assertTrue(untouched(frame(1)));

        // At game time 1 a 5-tick request still runs 20 ticks: frame 20 is drawn and 21 is not.
        HorrorRenderer.triggerWebcamOverlay(5, "x");
        assertFalse(untouched(frame(20)));
        assertTrue(untouched(frame(21)));

        // The world is at time 21 from the last frame: 100 ticks gives deadline 121, and the
        // 20-tick request after it, ending at 41, leaves 121 in place.
        HorrorRenderer.triggerWebcamOverlay(100, "x");
        HorrorRenderer.triggerWebcamOverlay(20, "x");
        assertFalse(untouched(frame(120)));
        assertTrue(untouched(frame(121)));
    }

    @Test
    void photoReloadsOnlyWhenChangedAndKeepsTheLastGoodOne() throws IOException {
        Path photo = writePhoto(0xFFFFFFFF, 3000L);
        HorrorRenderer.triggerWebcamOverlay(20, "x");
        // The file is unchanged since the first trigger, so no second texture is registered.
        HorrorRenderer.triggerWebcamOverlay(20, "x");
        assertNull(texture("thelibrary_webcam_snapshot_2"));

        // Each write or delete changes the file, but an empty file, text that is not an image and
        // a missing file all fail to load, so no _2 appears and frame 1 still shows the first
        // photo.
        Files.write(photo, new byte[0]);
        HorrorRenderer.triggerWebcamOverlay(20, "x");
        Files.writeString(photo, "not an image");
        HorrorRenderer.triggerWebcamOverlay(20, "x");
        Files.delete(photo);
        HorrorRenderer.triggerWebcamOverlay(20, "x");
        assertNull(texture("thelibrary_webcam_snapshot_2"));
        assertOverlay(frame(1), true);

        writePhoto(0xFFFFFFFF, 4000L);
        // A readable photo with a new modification time is loaded again, under _2.
        HorrorRenderer.triggerWebcamOverlay(20, "x");
        assertNotNull(texture("thelibrary_webcam_snapshot_2"));
    }

    private void tick(TickEvent.Phase phase) {
        HorrorRenderer.onClientTick(new TickEvent.ClientTickEvent(phase));
    }

    private BufferedImage frame(long gameTime) {
        mc.f_91073_.gameTime = gameTime;
        BufferedImage screen = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics gg = new GuiGraphics(mc, screen);
        gg.m_280509_(0, 0, 854, 480, SKY);
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            HorrorRenderer.onRenderOverlay(new RenderGuiOverlayEvent.Post(gg, overlay));
        }
        return screen;
    }

    private static boolean untouched(BufferedImage screen) {
        return Arrays.stream(screen.getRGB(0, 0, 854, 480, null, 0, 854)).allMatch(c -> c == SKY);
    }

    // A corner darkened once, not twice, a bright white photo in the middle or not, and the second text line in its grey.
    private static void assertOverlay(BufferedImage screen, boolean photo) {
        // SKY's blue byte is 0xFF; darkening must bring it below 0x80 but not under 28.
        int blue = screen.getRGB(5, 5) & 0xFF;
        assertTrue(blue < 0x80 && blue >= 28);
        assertEquals(photo, (screen.getRGB(427, 230) >> 16 & 0xFF) > 110);
        // Rows 430 to 459 must hold at least one pixel of the second text line's exact grey.
        assertTrue(Arrays.stream(screen.getRGB(0, 430, 854, 30, null, 0, 854)).anyMatch(c -> c == 0xFFBBBBBB));
    }

    private Path writePhoto(int argb, long modified) throws IOException {
        Path path = gameDir.resolve("thelibrary/webcam/snapshot.jpg");
        Files.createDirectories(path.getParent());
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[32 * 24];
        Arrays.fill(pixels, argb);
        image.setRGB(0, 0, 32, 24, pixels, 0, 32);
        // PNG bytes keep the alpha; the mod reads the file by its content, not its name.
        ImageIO.write(image, "png", path.toFile());
        // A distinct time per write lets the renderer's change check tell one photo from the next.
        Files.setLastModifiedTime(path, FileTime.fromMillis(modified));
        return path;
    }

    private DynamicTexture texture(String name) {
        return mc.m_91097_().get(new ResourceLocation("minecraft", "dynamic/" + name));
    }

    private int centre(String name) {
        NativeImage image = texture(name).getPixels();
        // Reads the middle pixel, (16, 12) for the 32x24 photo, as ABGR.
        return image.m_84985_(image.m_84982_() / 2, image.m_85084_() / 2);
    }
}
