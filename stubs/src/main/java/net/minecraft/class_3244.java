// Sustituto (stubs/) de Minecraft: class_3244, la conexión de juego de un jugador en el servidor.
// Cada mensaje al cliente empieza con un booleano: true, un payload; false, la desconexión y su motivo.
package net.minecraft;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class class_3244 implements PacketSender {

    public final class_3222 field_14140;
    private final Socket socket;
    private final DataOutputStream out;

    public class_3244(Socket socket, String playerName) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        this.field_14140 = new class_3222(playerName, this);
    }

    public synchronized void send(class_8710 payload) {
        try {
            out.writeBoolean(true);
            PayloadTypeRegistry.playS2C().write(out, payload);
            out.flush();
        } catch (IOException e) {
            // La conexión ya está cerrada: quien la lee lanza DISCONNECT
        }
    }

    /** Envía el motivo al cliente y cierra la conexión. */
    public synchronized void method_52396(class_2561 reason) {
        try (socket) {
            out.writeBoolean(false);
            out.writeUTF(reason.getString());
            out.flush();
        } catch (IOException e) {
            // Ya estaba cerrada
        }
    }
}
