/*
 * Encodes each network payload with its CODEC into a class_9129 and decodes it back, comparing
 * with equals. Two copies are written back to back, so a codec that reads too much or too little
 * fails on the second decode. The config snapshot is checked one switch at a time, and an
 * over-long abort reason is refused at encode.
 */
package com.cobblemon.flytransitions.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cobblemon.flytransitions.config.ServerConfigSnapshot;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    private static <T> void assertRoundTrip(class_9139<class_9129, T> codec, T payload) {
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        codec.encode(buffer, payload); // read back to back: the first read must take exactly what was written
        // Both decodes must equal the original, so each payload type has to compare by value.
        assertEquals(payload, codec.decode(buffer));
        assertEquals(payload, codec.decode(buffer));
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        UUID id = UUID.randomUUID();
        class_2960 nether = class_2960.method_60656("the_nether");
        // A negative fractional y and a z of 29,999,000.75 check that coordinates keep their full
        // value.
        class_243 destination = new class_243(1.25D, -64.5D, 29_999_000.75D);
        assertRoundTrip(StartFlyTransitionPayload.CODEC, new StartFlyTransitionPayload(id, nether, destination, 12.5F, -30.0F));
        assertRoundTrip(FinishFlyTransitionPayload.CODEC, new FinishFlyTransitionPayload(id, nether, destination, -170.0F, 45.0F));
        assertRoundTrip(ReadyToTeleportPayload.CODEC, new ReadyToTeleportPayload(id));
        assertRoundTrip(AbortFlyTransitionPayload.CODEC, new AbortFlyTransitionPayload(id, "replaced by a newer transition"));
        assertRoundTrip(MapTeleportFeedbackPayload.CODEC, new MapTeleportFeedbackPayload("message.cobblemon_fly_transitions.map_teleport.cooldown"));
        for (int only = 0; only < 11; only++) { // each switch alone, so no two can swap places unseen
            boolean[] s = new boolean[11];
            s[only] = true;
            // The 11 switches go to the constructor in order, so s[only] sets exactly one of them.
            ServerConfigSnapshot snapshot = new ServerConfigSnapshot(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10]);
            assertRoundTrip(OpenConfigScreenPayload.CODEC, new OpenConfigScreenPayload(snapshot));
            assertRoundTrip(UpdateServerConfigPayload.CODEC, new UpdateServerConfigPayload(snapshot));
            // Turning the snapshot into a config and back must give the same snapshot, so toConfig
            // and from map each switch to the same field.
            assertEquals(snapshot, ServerConfigSnapshot.from(snapshot.toConfig()));
        }
        // A 257-character reason is refused with IllegalArgumentException instead of being
        // written.
        assertThrows(IllegalArgumentException.class,
                () -> AbortFlyTransitionPayload.CODEC.encode(new class_9129(), new AbortFlyTransitionPayload(id, "x".repeat(257))));
    }
}
