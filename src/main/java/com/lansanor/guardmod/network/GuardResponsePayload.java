/*
 * Carries the client's mod id list and config map to the server and defines the hand-written codec
 * for them. Encode writes the mod count and each id, then the config count and each key followed
 * by its value; decode reads in exactly that order, so both sides must change together. The ID
 * names the channel that GuardPackets registers and the server receiver listens on.
 */
package com.lansanor.guardmod.network;

import com.lansanor.guardmod.GuardMod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Packet Client → Server: el cliente envía su lista de mods y sus configs críticas.
 *
 * Codec manual: cada colección se escribe como un entero con su tamaño
 * seguido de sus strings.
 */
public record GuardResponsePayload(
        /** Lista de IDs de mods instalados (ej: ["voxelmap", "jei"]) */
        List<String> mods,
        /** Mapa de "modid.nombreOpcion" → "valorEncontrado" */
        Map<String, String> configs
) implements class_8710 {

    public static final class_8710.class_9154<GuardResponsePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(GuardMod.MOD_ID, "response"));

    public static final class_9139<class_2540, GuardResponsePayload> CODEC =
            new class_9139<class_2540, GuardResponsePayload>() {
                @Override
                public GuardResponsePayload decode(class_2540 buf) {
                    int modCount = buf.readInt();
                    // Initial capacity is clamped between zero and the readable byte count; a
                    // count of 1000000 with 40 bytes left reserves 40 slots, and a negative count
                    // reserves 0 and the loop never runs.
                    List<String> mods = new ArrayList<>(Math.max(0, Math.min(modCount, buf.readableBytes())));
                    for (int i = 0; i < modCount; i++) {
                        mods.add(buf.method_10800(256));
                    }
                    int cfgCount = buf.readInt();
                    Map<String, String> configs = new LinkedHashMap<>(Math.max(0, Math.min(cfgCount, buf.readableBytes())));
                    for (int i = 0; i < cfgCount; i++) {
                        // Keys are read with the 256 limit and values with 512; a repeated key
                        // keeps the later value.
                        configs.put(buf.method_10800(256), buf.method_10800(512));
                    }
                    return new GuardResponsePayload(mods, configs);
                }

                @Override
                public void encode(class_2540 buf, GuardResponsePayload payload) {
                    buf.method_53002(payload.mods().size());
                    for (String m : payload.mods()) {
                        buf.method_10814(m);
                    }
                    buf.method_53002(payload.configs().size());
                    for (Map.Entry<String, String> e : payload.configs().entrySet()) {
                        buf.method_10814(e.getKey());
                        buf.method_10814(e.getValue());
                    }
                }
            };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
