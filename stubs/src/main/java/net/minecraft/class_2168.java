// Sustituto (stubs/) de Minecraft: class_2168, quien ejecuta un comando (un jugador, o la consola).
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class class_2168 {

    private final class_3222 entity;
    private final Consumer<String> output;

    /** {@code entity} es null para la consola; {@code output} recibe las respuestas. */
    public class_2168(class_3222 entity, Consumer<String> output) {
        this.entity = entity;
        this.output = output;
    }

    public class_3222 method_9228() {
        return entity;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get().getString());
    }
}
