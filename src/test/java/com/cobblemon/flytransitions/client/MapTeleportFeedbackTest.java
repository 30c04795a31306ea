/*
 * Requests a map teleport to an unexplored place, then reads the text lines each screenshot
 * reports: the refusal shows once on the HUD, still once over a screen opened 50 ticks later, and
 * not at all 15 ticks after that screen closes.
 */
package com.cobblemon.flytransitions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The server's map teleport feedback, shown on the HUD and over an open screen for a short while. */
class MapTeleportFeedbackTest extends ClientTestSupport {
    /**
     * Counts lines that begin with the not-explored message at its two-space indent; counting,
     * rather than a contains check, lets the screen check catch a message drawn twice.
     */
    private long notExploredLines(List<String> shown) {
        return shown.stream().filter(line -> line.startsWith("  [text] Map teleport: you have not explored that area yet.")).count();
    }

    @Test
    void notExploredFeedbackShowsOnTheHudAndOverAScreenThenGoes() {
        enableFlyToAndMapTeleport();
        run("cft mapteleport 5000 5000");
        assertEquals(1, notExploredLines(run("screenshot " + gameDir.resolve("hud.png"))), "on the HUD");

        run("modmenu", "tick 50");
        assertEquals(1, notExploredLines(run("screenshot " + gameDir.resolve("screen.png"))), "over the open screen, once");

        run("click Cancel", "tick 15");
        assertEquals(0, notExploredLines(run("screenshot " + gameDir.resolve("later.png"))), "gone after its time");
    }
}
