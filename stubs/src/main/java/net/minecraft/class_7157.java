// Sustituto (stubs/) de Minecraft: class_7157, el acceso a registros para los comandos (el mod no lo usa).
package net.minecraft;

public interface class_7157 {
}
