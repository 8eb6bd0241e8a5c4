/*
 * Round-trips a payload through CODEC: encoding into a fresh buffer and decoding it must give back
 * the mods list and the configs entries in the same order, with no bytes left unread.
 */
package com.lansanor.guardmod.network;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GuardResponsePayloadTest {

    @Test
    void theCodecCarriesModsAndConfigsInOrder() {
        // A LinkedHashMap fixes the insertion order that decoding must keep.
        Map<String, String> configs = new LinkedHashMap<>();
        configs.put("xaerominimap.entity_radar", "true");
        configs.put("voxelmap.cave_mode", "false");
        GuardResponsePayload sent = new GuardResponsePayload(List.of("guardmod", "sodium"), configs);
        class_2540 buf = new class_2540(Unpooled.buffer());
        GuardResponsePayload.CODEC.encode(buf, sent);
        GuardResponsePayload received = GuardResponsePayload.CODEC.decode(buf);
        assertEquals(sent.mods(), received.mods());
        // Entry lists are compared rather than maps, so order counts.
        assertEquals(List.copyOf(configs.entrySet()), List.copyOf(received.configs().entrySet()));
        assertEquals(0, buf.readableBytes());
    }
}
