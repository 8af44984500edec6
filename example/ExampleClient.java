// Stand-in for the game with Forge: loads the mod, triggers the overlay and runs frames and ticks until it is gone.
import com.evdatra.TheLibrary;
import com.evdatra.client.HorrorRenderer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Drives the mod on the stub game: a world at game time 1 and a player are set up, the mod's
 * handlers are collected by reflection, the overlay is triggered for args[1] ticks with optional
 * text args[2], and then a rendered frame and an end tick alternate. load fills the shared
 * handlers list that every post reads, so it must run before any event is posted. Once a frame
 * comes out all sky, the first frame is saved as screenshots/overlay.png under the game directory
 * args[0].
 */
public class ExampleClient {
    private static final int SKY = 0xFF78A7FF;
    /**
     * Static handler methods found by load; post calls each one whose parameter accepts the event.
     */
    private static final List<Method> handlers = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        File gameDir = new File(args[0]);
        Minecraft mc = new Minecraft(gameDir);
        // Game time starts at 1, so the first frame is no flicker frame.
        mc.f_91073_ = new ClientLevel(1L);
        mc.f_91074_ = new LocalPlayer();
        load(TheLibrary.class, HorrorRenderer.class);

        HorrorRenderer.triggerWebcamOverlay(Integer.parseInt(args[1]), args.length > 2 ? args[2] : null);

        BufferedImage first = null;
        int shown = 0;
        while (true) {
            BufferedImage screen = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
            GuiGraphics gg = new GuiGraphics(mc, screen);
            // Every pixel starts as SKY so the check below can tell whether any handler drew.
            gg.m_280509_(0, 0, 854, 480, SKY);
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                post(new RenderGuiOverlayEvent.Post(gg, overlay));
            }
            if (first == null) {
                first = screen;
            }
            // A frame where every pixel is still SKY means the overlay is gone, and it is not
            // counted in shown.
            if (Arrays.stream(screen.getRGB(0, 0, 854, 480, null, 0, 854)).allMatch(c -> c == SKY)) {
                break;
            }
            shown++;
            // Time advances before the end tick, so handlers see the new tick's game time.
            mc.f_91073_.gameTime++;
            post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        File out = new File(gameDir, "screenshots/overlay.png");
        out.getParentFile().mkdirs();
        ImageIO.write(first, "png", out);
        System.out.println("overlay shown for " + shown + " ticks");
    }

    // As Forge does: construct the @Mod class, then register the static handlers of its client subscriber.
    private static void load(Class<?> modClass, Class<?> subscriber) throws Exception {
        // A class with no @Mod annotation makes getAnnotation return null and this line throw.
        String modId = modClass.getAnnotation(Mod.class).value();
        modClass.getDeclaredConstructor().newInstance();
        Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
        // A subscriber for another mod id or without the client side leaves handlers empty, so
        // nothing is ever drawn.
        if (!sub.modid().equals(modId) || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
            return;
        }
        // getMethods lists only public methods, and they are invoked with a null receiver, so each
        // must be static.
        for (Method m : subscriber.getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class)) {
                handlers.add(m);
            }
        }
    }

    private static void post(Object event) throws Exception {
        for (Method m : handlers) {
            if (m.getParameterTypes()[0].isInstance(event)) {
                m.invoke(null, event);
            }
        }
    }
}
