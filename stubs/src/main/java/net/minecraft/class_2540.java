// Sustituto (stubs/) de Minecraft: class_2540, el búfer de paquetes, sobre un ByteBuf de Netty.
// Una cadena se escribe como su longitud en bytes UTF-8 (int) seguida de esos bytes.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class class_2540 {

    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public int readInt() {
        return buf.readInt();
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public class_2540 method_53002(int value) {
        buf.writeInt(value);
        return this;
    }

    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** Lee una cadena de como mucho {@code max} caracteres. */
    public String method_10800(int max) {
        String value = buf.readCharSequence(buf.readInt(), StandardCharsets.UTF_8).toString();
        if (value.length() > max) {
            throw new IllegalStateException("Cadena de " + value.length() + " caracteres; el máximo es " + max);
        }
        return value;
    }
}
