package com.cobblemon.flytransitions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.fail;

import com.cobblemon.flytransitions.GameTestBase;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.flytransitions.network.StartFlyTransitionPayload;
import com.cobblemon.flytransitions.transition.CameraTarget;
import com.cobblemon.flytransitions.transition.FlyTransitionPhase;
import com.cobblemon.flytransitions.transition.FlyTransitionState;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_5498;

import org.junit.jupiter.api.BeforeEach;

/** What the client tests share: the transition's phase, a /flyto, ticking to a phase, screenshots and the player's options. */
abstract class ClientTestSupport extends GameTestBase {
    static final class_2960 OVERWORLD = class_2960.method_60655("minecraft", "overworld");
    static final class_243 DESTINATION = new class_243(100.0D, 70.0D, 100.0D);
    /**
     * This is DESTINATION printed to two decimals; change both together.
     */
    static final String ARRIVED = "[player] minecraft:overworld 100.00 70.00 100.00";
    static final int SKY = 0xFF86B0E0;

    /** The client outlives a game, options included: each test starts in first person with the HUD shown. */
    @BeforeEach
    void firstPersonWithHud() {
        game.client.field_1690.method_31043(class_5498.field_26664);
        game.client.field_1690.field_1842 = false;
    }

    /**
     * Null when the controller holds no state, so callers can compare with == against any phase,
     * null included.
     */
    static FlyTransitionPhase phase() {
        FlyTransitionState state = ClientFlyTransitionController.getState();
        return state == null ? null : state.phase();
    }

    /** Types /flyto to the destination with the command turned on. */
    List<String> flyto() {
        // Set on every call because each fresh game starts with the command off, as server.json's
        // default has it.
        ConfigManager.server().enableFlyToCommand = true;
        return run("flyto @s 100 70 100");
    }

    /** Hands the client a start packet no server transition stands behind. */
    static UUID startWithoutServer() {
        // A new random id that no server transition matches, so no finish packet will come and the
        // client must carry on or abort on its own.
        UUID id = UUID.randomUUID();
        ClientFlyTransitionController.start(new StartFlyTransitionPayload(id, OVERWORLD, DESTINATION, 0.0F, 0.0F));
        return id;
    }

    void tickUntil(FlyTransitionPhase wanted) {
        // At most 400 ticks, so a transition stuck in one phase fails the test instead of hanging
        // it.
        for (int i = 0; i < 400 && phase() != wanted; i++) {
            game.tick(1);
        }
        // Checked again because the loop also stops when it hits the limit.
        if (phase() != wanted) {
            fail("never reached " + wanted + ", at " + phase());
        }
    }

    BufferedImage screenshot(String name) {
        Path file = gameDir.resolve(name);
        run("screenshot " + file);
        try {
            return ImageIO.read(file.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Counts the pixels darker (sign -1) or lighter (sign 1) than the plain sky. */
    static int countAgainstSky(BufferedImage image, int sign) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Pixels exactly as bright as the sky count for neither sign; only a sign of 0
                // would count them.
                if (Integer.signum(brightness(image.getRGB(x, y)) - brightness(SKY)) == sign) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Red plus green plus blue, from 0 to 765, with alpha ignored: 0xFF102030 gives 16 + 32 + 48 =
     * 96.
     */
    static int brightness(int argb) {
        return (argb >> 16 & 0xFF) + (argb >> 8 & 0xFF) + (argb & 0xFF);
    }

    /** The player's own perspective (first person) and HUD (shown) are back. */
    void assertOptionsRestored() {
        assertEquals(class_5498.field_26664, game.client.field_1690.method_31044());
        assertFalse(game.client.field_1690.field_1842, "HUD still hidden");
    }

    double cameraDistanceFromEyes(CameraTarget target) {
        return Math.sqrt(target.position().method_1025(game.client.field_1724.method_33571()));
    }
}
