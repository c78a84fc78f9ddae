package it.valsavik.ambrogiocore.library.communication;

import android.util.Log;

import it.valsavik.ambrogiocore.library.communication.protocol.Command;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

/**
 * The link to the robot over a connection's streams (a Bluetooth socket's on a phone).
 * A request is the service, the command's code, the length of the arguments and the arguments in
 * order; a reply is a status, the length of its payload and the payload.
 */
public class Client {
    private static final String TAG = "Client";

    public static final byte STATUS_OK = 0x00;
    public static final byte STATUS_UNKNOWN_COMMAND = 0x01;

    private final DataInputStream in;
    private final OutputStream out;
    private final ByteBuffer uuid;
    private byte service;

    public Client(InputStream in, OutputStream out, UUID uuid) {
        this.in = new DataInputStream(in);
        this.out = out;
        this.uuid = ByteBuffer.wrap(ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array());
    }

    /** Selects the service (a ProgramID) that the following commands go to. */
    public void setService(byte service) {
        this.service = service;
    }

    /** This phone's id, as the commands that take an "id" send it. */
    public ByteBuffer getUUID() {
        return uuid.duplicate();
    }

    /**
     * Sends the command with its arguments (Byte, byte[] or ByteBuffer), trying up to retries
     * times. Returns the reply, its status byte followed by its payload, or null when the robot
     * could not be reached.
     */
    public synchronized byte[] command(Command command, Map<String, Object> args, int retries) {
        for (int attempt = 0; attempt < Math.max(1, retries); attempt++) {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                for (String name : command.getArguments()) {
                    frame.write(bytesOf(args.get(name)));
                }
                byte[] arguments = frame.toByteArray();
                out.write(new byte[] {service, command.getCode(), (byte) arguments.length});
                out.write(arguments);
                out.flush();

                byte status = in.readByte();
                byte[] reply = new byte[1 + in.readUnsignedByte()];
                reply[0] = status;
                in.readFully(reply, 1, reply.length - 1);
                return reply;
            } catch (IOException e) {
                Log.w(TAG, "command failed", e);
            }
        }
        return null;
    }

    private static byte[] bytesOf(Object value) {
        if (value instanceof Byte) {
            return new byte[] {(Byte) value};
        }
        if (value instanceof ByteBuffer) {
            ByteBuffer buffer = ((ByteBuffer) value).duplicate();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        }
        return (byte[]) value;
    }
}
