// Sustituto (stubs/): lanzador del cliente (Minecraft con Fabric Loader). El directorio actual es
// el del juego (mods/, config/). Cerrar la entrada estándar (Ctrl+D) es salir del juego.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * Unlike the real client launcher, this stub opens no window: it runs every main and then every
 * client entrypoint from the working directory, connects on --port as --name, and exits once
 * standard input closes or the connection ends.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        String name = "Jugador";
        int port = 25565;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--name")) name = args[i + 1];
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        FabricLoader loader = FabricLoader.load(Path.of("").toAbsolutePath());
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);

        class_310 client = new class_310(port, name);
        Thread quit = new Thread(() -> {
            try {
                System.in.transferTo(OutputStream.nullOutputStream());
                client.close();
            } catch (IOException ignored) {
            }
        });
        quit.setDaemon(true);
        quit.start();

        String reason = client.run();
        System.out.println(reason == null ? "Desconectado." : "Desconectado: " + reason);
        System.exit(0);
    }
}
