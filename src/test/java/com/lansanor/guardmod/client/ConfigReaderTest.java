/*
 * Checks which map settings ConfigReader.readAll reports. Each test loads the stub loader on a
 * fresh temporary game directory, so the reader sees only that directory's config files and mods/
 * jars. Together the tests show that a map is reported when its config file exists or its mod is
 * loaded.
 */
package com.lansanor.guardmod.client;

import com.lansanor.guardmod.GuardModTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConfigReaderTest {

    @TempDir
    Path game;

    @Test
    void reportsTheMapSettingsItReads() throws IOException {
        Path config = Files.createDirectories(game.resolve("config"));
        // TRUE is reported lowercased as "true".
        Files.writeString(config.resolve("voxelmap.properties"), "cavemapEnabled=TRUE\n");
        Files.writeString(config.resolve("xaerominimap.txt"), "entityRadar:true\n");
        Files.writeString(config.resolve("xaeroworldmap.txt"), "caveMode:true\n");
        FabricLoader.load(game);
        // voxelmap.entity_radar has no line in the file and is reported as "false".
        assertEquals(Map.of("voxelmap.cave_mode", "true", "voxelmap.entity_radar", "false",
                "xaerominimap.entity_radar", "true", "xaerominimap.cave_mode", "false",
                "xaeroworldmap.cave_mode", "true"), ConfigReader.readAll());
    }

    @Test
    void anInstalledMapWithoutItsFileReportsFalseAndAMissingOneNothing() throws IOException {
        GuardModTest.modJar(game.resolve("mods"), "voxelmap");
        GuardModTest.modJar(game.resolve("mods"), "xaeroworldmap");
        FabricLoader.load(game);
        assertEquals(Map.of("voxelmap.cave_mode", "false", "voxelmap.entity_radar", "false",
                "xaeroworldmap.cave_mode", "false"), ConfigReader.readAll());
    }
}
