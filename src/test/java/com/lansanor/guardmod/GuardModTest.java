/*
 * Runs GuardMod end to end: startServer, once for the class, loads the stub loader on tmp/server,
 * calls every "main" entrypoint and starts a MinecraftServer on a free port. Each client is its
 * own JVM in tmp/<name>. GuardMod's classes are kept on or dropped from its classpath, extra mod
 * jars go in mods/, and its output lands in salida.txt. Tests check the GuardServer and
 * GuardConfig statics, the console through command(), and kicks through that output.
 * restoreTemplate resets the shared config after each test.
 */
package com.lansanor.guardmod;

import com.lansanor.guardmod.server.GuardConfig;
import com.lansanor.guardmod.server.GuardServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Los trabajos de GuardMod de punta a punta: un servidor con el mod, y cada cliente como lo lanza
 * un jugador, en su propio proceso y directorio de juego.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class GuardModTest {

    @TempDir
    static Path tmp;
    static Path config;
    static int port;
    static MinecraftServer server;

    @BeforeAll
    static void startServer() throws Exception {
        Path game = Files.createDirectories(tmp.resolve("server"));
        config = game.resolve("config/guardmod.toml");
        // load makes tmp/server the game directory before the entrypoints run, so its config dir
        // holds the guardmod.toml that config points to.
        FabricLoader.load(game).getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        // Port 0 makes the OS pick a free port. The socket is closed right away so the server can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new MinecraftServer(port);
    }

    @AfterEach
    void restoreTemplate() throws IOException {
        // Removes whatever the test wrote and reloads, so the next test starts from the config the
        // mod produces when the file is missing, as the @Order(1) test sees after start.
        Files.deleteIfExists(config);
        command("guardmod reload");
    }

    @Test
    @Order(1)
    void startWritesTheTemplateAndLoadsIt() throws IOException {
        assertTrue(Files.readString(config).contains("required_mods = [\"guardmod\"]"));
        // Thirteen allowed mods and these two rule keys are what the template holds, so these
        // numbers change together with the template.
        assertEquals(13, GuardConfig.get().allowedMods.size());
        assertEquals(Set.of("voxelmap.cave_mode", "voxelmap.entity_radar"), GuardConfig.get().rules.keySet());
    }

    @Test
    void playerWithGuardModIsVerifiedUntilHeLeaves() throws Exception {
        Process client = client("Alex", true);
        // The UUID comes from a player object built with the same name, so it has to match the one
        // the server gives the client named Alex.
        UUID id = new class_3222("Alex", null).method_5667();
        // Polls for up to 20 seconds until the server marks this player verified.
        await(() -> GuardServer.isVerified(id));
        client.getOutputStream().close(); // sale del juego
        // The client must exit within 20 seconds before the check that leaving clears
        // verification.
        assertTrue(client.waitFor(20, TimeUnit.SECONDS));
        await(() -> !GuardServer.isVerified(id));
    }

    @Test
    void playerWithAModNotAllowedIsKicked() throws Exception {
        // Steve has GuardMod plus a jar whose fabric.mod.json declares the id xray, which the
        // template does not allow.
        assertTrue(kick("Steve", true, "xray").contains("Mod no permitido detectado: §exray"));
    }

    @Test
    void playerWithoutGuardModIsKickedAfterTheTimeout() throws Exception {
        // Replaces the template with only a 1-second timeout, so a client without GuardMod is
        // kicked well within kick's 20-second wait.
        Files.writeString(config, "timeout_seconds = 1\n");
        command("guardmod reload");
        assertTrue(kick("Nadie", false).contains("No se detectó GuardMod en tu cliente."));
    }

    @Test
    void consoleShowsStatusAndOnlyTheConsoleReloads() throws IOException {
        // Relies on restoreTemplate, since the template's timeout is 10 seconds.
        assertTrue(command("guardmod status").contains("§7Timeout: §f10s"));
        Files.writeString(config, "allowed_mods = [\"guardmod\"]\nrequired_mods = []\n");
        // With allowed_mods holding one id and no [rules] section, the reload reports 1 allowed
        // mod and 0 rules.
        assertEquals("§a[GuardMod] Config recargada. 1 mods permitidos, 0 reglas activas.", command("guardmod reload"));
        class_2168 player = new class_2168(new class_3222("Alex", null), line -> {});
        // A source with a player entity fails the reload node's requirement, and the stub
        // dispatcher answers that with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> server.dispatcher.execute("guardmod reload", player));
    }

    static String command(String line) {
        List<String> out = new ArrayList<>();
        // A null entity makes the source the console. Each feedback line is collected and the
        // lines are joined with newlines.
        server.dispatcher.execute(line, new class_2168(null, out::add));
        return String.join("\n", out);
    }

    /**
     * Un cliente en su directorio de juego; GuardMod le llega por el classpath, los demás mods por mods/.
     * Lo que imprime queda en salida.txt.
     */
    static Process client(String name, boolean withGuardMod, String... mods) throws Exception {
        Path game = Files.createDirectories(tmp.resolve(name));
        for (String mod : mods) modJar(game.resolve("mods"), mod);
        // Where GuardMod's classes were loaded from, either a directory or a jar on this JVM's
        // classpath.
        Path modClasses = Path.of(GuardMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The child gets this JVM's classpath, minus that entry when withGuardMod is false, so
        // only jars in mods/ can add mods beyond it.
        String classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> withGuardMod || !Path.of(entry).equals(modClasses))
                .collect(Collectors.joining(File.pathSeparator));
        // Uses the same Java runtime, with the working directory set to the client's game
        // directory and stderr merged into stdout, both written to salida.txt.
        return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classpath, "net.minecraft.client.main.Main", "--name", name, "--port", String.valueOf(port))
                .directory(game.toFile()).redirectErrorStream(true).redirectOutput(game.resolve("salida.txt").toFile()).start();
    }

    /** Lo que imprime el cliente hasta que lo echan; si en 20 s no lo echan, se cierra. */
    static String kick(String name, boolean withGuardMod, String... mods) throws Exception {
        Process client = client(name, withGuardMod, mods);
        // A timeout here is not an error. destroy then ends a client that was never kicked, and
        // the file holds whatever it printed.
        client.waitFor(20, TimeUnit.SECONDS);
        client.destroy();
        return Files.readString(tmp.resolve(name).resolve("salida.txt"));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 200 times 100 ms, about 20 seconds. The condition is tested once more, so
        // a timeout fails through assertTrue.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Escribe en dir el jar de un mod que solo tiene su fabric.mod.json. */
    public static void modJar(Path dir, String id) throws IOException {
        Files.createDirectories(dir);
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve(id + ".jar")))) {
            jar.putNextEntry(new JarEntry("fabric.mod.json"));
            // The id is inserted into the JSON as is, so it may not contain quotes or backslashes.
            jar.write(("{\"schemaVersion\": 1, \"id\": \"" + id + "\", \"version\": \"1.0\"}").getBytes(StandardCharsets.UTF_8));
        }
    }
}
