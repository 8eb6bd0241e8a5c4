package com.lansanor.guardmod;

import com.lansanor.guardmod.network.GuardPackets;
import com.lansanor.guardmod.server.GuardCommand;
import com.lansanor.guardmod.server.GuardServer;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto de entrada principal de GuardMod.
 * Se ejecuta en CLIENTE y SERVIDOR.
 */
public class GuardMod implements ModInitializer {

    public static final String MOD_ID = "guardmod";
    public static final Logger LOGGER = LoggerFactory.getLogger("GuardMod");

    @Override
    public void onInitialize() {
        LOGGER.info("GuardMod inicializando...");

        // Registrar los tipos de paquetes de red
        GuardPackets.register();

        // Servidor
        GuardServer.register();
        GuardCommand.register();

        LOGGER.info("GuardMod listo.");
    }
}
