// Sustituto (stubs/) de Minecraft: class_310, el cliente, conectado al servidor de este equipo.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class class_310 {

    private static class_310 instance;

    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "Render thread"));
    private final Socket socket;
    private final DataOutputStream out;

    /** Se conecta al servidor de este equipo en ese puerto y da el nombre del jugador. */
    public class_310(int port, String playerName) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        out.writeUTF(playerName);
        out.flush();
        instance = this;
    }

    public static class_310 getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    public synchronized void send(class_8710 payload) {
        try {
            PayloadTypeRegistry.playC2S().write(out, payload);
            out.flush();
        } catch (IOException e) {
            // La conexión ya está cerrada: run() termina
        }
    }

    /** Atiende al servidor hasta que desconecta; devuelve el motivo, o null si la conexión se cerró sin él. */
    public String run() throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        try {
            while (in.readBoolean()) {
                class_8710 payload = PayloadTypeRegistry.playS2C().read(in);
                if (payload != null) ClientPlayNetworking.receive(this, payload);
            }
            return in.readUTF();
        } catch (EOFException | SocketException e) {
            return null;
        }
    }

    /** Salir del juego: cierra la conexión. */
    public void close() throws IOException {
        socket.close();
    }
}
