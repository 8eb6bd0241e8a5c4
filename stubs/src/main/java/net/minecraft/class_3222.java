// Sustituto (stubs/) de Minecraft: class_3222, un jugador en el servidor (modo sin conexión: el
// UUID sale del nombre).
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_3222 {

    public final class_3244 field_13987;
    private final String name;
    private final UUID uuid;

    public class_3222(String name, class_3244 handler) {
        this.name = name;
        this.field_13987 = handler;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String method_5820() {
        return name;
    }

    public UUID method_5667() {
        return uuid;
    }
}
