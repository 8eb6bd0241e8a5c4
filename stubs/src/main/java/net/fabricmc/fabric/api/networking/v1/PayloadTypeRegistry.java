// Sustituto (stubs/) de Fabric API: los codecs de payload de cada sentido (S2C, C2S), y cómo
// viaja un payload por la conexión del sustituto: id, longitud y los bytes que escribe su codec.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {

    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();

    private final Map<String, class_9139<? super class_2540, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        codecs.put(id.id().toString(), codec);
    }

    @SuppressWarnings("unchecked")
    public void write(DataOutputStream out, class_8710 payload) throws IOException {
        String id = payload.method_56479().id().toString();
        ByteBuf buf = Unpooled.buffer();
        ((class_9139<class_2540, class_8710>) codecs.get(id)).encode(new class_2540(buf), payload);
        out.writeUTF(id);
        out.writeInt(buf.readableBytes());
        buf.readBytes(out, buf.readableBytes());
    }

    /** Lee un payload; null si su id no tiene codec en este lado (se descarta). */
    public class_8710 read(DataInputStream in) throws IOException {
        String id = in.readUTF();
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        var codec = codecs.get(id);
        return codec == null ? null : codec.decode(new class_2540(Unpooled.wrappedBuffer(bytes)));
    }
}
