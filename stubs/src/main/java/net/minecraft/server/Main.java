// Sustituto (stubs/): lanzador del servidor dedicado (Minecraft con Fabric Loader). El directorio
// actual es el del juego (mods/, config/). Cada línea de la entrada estándar es un comando de consola.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;

public class Main {

    public static void main(String[] args) throws Exception {
        int port = args.length == 2 && args[0].equals("--port") ? Integer.parseInt(args[1]) : 25565;
        FabricLoader.load(Path.of("").toAbsolutePath())
                .getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer(port);

        class_2168 console = new class_2168(null, System.out::println);
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = stdin.readLine()) != null; ) {
            String command = line.strip().replaceFirst("^/", "");
            if (command.isEmpty()) continue;
            server.execute(() -> {
                try {
                    server.dispatcher.execute(command, console);
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
            });
        }
    }
}
