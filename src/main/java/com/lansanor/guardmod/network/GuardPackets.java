package com.lansanor.guardmod.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Registra los dos tipos de payload en Fabric Networking v1.
 * Llamar DESPUÉS de crear los records, ANTES de registrar receptores.
 */
public class GuardPackets {

    public static void register() {

        // ── Servidor → Cliente: challenge ─────────────────────────────────────
        PayloadTypeRegistry.playS2C().register(
                GuardChallengePayload.ID,
                GuardChallengePayload.CODEC
        );

        // ── Cliente → Servidor: response ──────────────────────────────────────
        PayloadTypeRegistry.playC2S().register(
                GuardResponsePayload.ID,
                GuardResponsePayload.CODEC
        );
    }
}
