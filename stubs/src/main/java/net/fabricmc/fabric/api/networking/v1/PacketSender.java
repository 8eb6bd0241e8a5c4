// Sustituto (stubs/) de Fabric API: quien envía paquetes a un jugador (el mod no lo usa).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
