/*
 * Checks GuardConfig.reload against a guardmod.toml written into the stub loader's config
 * directory.
 */
package com.lansanor.guardmod.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GuardConfigTest {

    @TempDir
    Path game;

    @Test
    void readsAListOverSeveralLinesTheTimeoutAndOnlyTheRulesSection() throws IOException {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/guardmod.toml"), """
                allowed_mods = [
                    "GuardMod",
                    # dentro de la lista
                    "sodium"
                ]
                required_mods = ["guardmod"]
                timeout_seconds = 5
                [rules]
                "VoxelMap.cave_mode" = "FALSE"
                [otra]
                clave = "valor"
                """);
        // Loading first makes the config directory this test's own before reload reads it.
        FabricLoader.load(game);
        GuardConfig cfg = GuardConfig.reload();
        // Ids come back lowercased, and the # line inside the list is skipped.
        assertEquals(List.of("guardmod", "sodium"), cfg.allowedMods);
        assertEquals(List.of("guardmod"), cfg.requiredMods);
        assertEquals(5, cfg.timeoutSeconds);
        // Rule keys and values are lowercased, and keys under [otra] are not taken as rules.
        assertEquals(Map.of("voxelmap.cave_mode", "false"), cfg.rules);
    }
}
