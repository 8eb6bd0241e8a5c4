// Sustituto (stubs/) de Minecraft: class_2170, el gestor de comandos.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public class class_2170 {

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    /** Dónde se registran los comandos; el sustituto solo tiene servidor dedicado. */
    public enum class_5364 {
        DEDICATED
    }
}
