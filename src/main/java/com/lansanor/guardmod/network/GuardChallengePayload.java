package com.lansanor.guardmod.network;

import com.lansanor.guardmod.GuardMod;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Packet Server → Client: el servidor pide que el cliente demuestre qué mods/configs tiene.
 * Sin campos — es solo un "responde" enviado inmediatamente al entrar.
 */
public record GuardChallengePayload() implements class_8710 {

    public static final class_8710.class_9154<GuardChallengePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(GuardMod.MOD_ID, "challenge"));

    /** Codec vacío — no tiene campos */
    public static final class_9139<class_2540, GuardChallengePayload> CODEC =
            class_9139.method_56431(new GuardChallengePayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
