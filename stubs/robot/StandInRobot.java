/*
 * Stand-in for the robot (a device): the other end of Client's streams, over a loopback socket.
 * It answers each frame as Client writes it: it records the key of every Keypress and answers
 * Pair by its own setting (accept, refuse, or unknown command, as firmware without pairing does).
 */
package robot;

import it.valsavik.ambrogiocore.library.communication.Client;
import it.valsavik.ambrogiocore.library.communication.protocol.protocols.Remote;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class StandInRobot implements Closeable {

  public enum Pairing { ACCEPT, REFUSE, UNKNOWN_COMMAND }

  private final Socket phone;
  private final Socket robot;
  private final List<Byte> keys = new ArrayList<>();
  private final Pairing pairing;
  private volatile byte service;

  public StandInRobot(Pairing pairing) throws IOException {
    this.pairing = pairing;
    InetAddress loopback = InetAddress.getLoopbackAddress();
    try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
      phone = new Socket(loopback, server.getLocalPort());
      robot = server.accept();
    }
    Thread thread = new Thread(this::serve, "stand-in robot");
    thread.setDaemon(true);
    thread.start();
  }

  /** The phone's end of the connection. */
  public InputStream getInputStream() throws IOException {
    return phone.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return phone.getOutputStream();
  }

  /** The keys received so far, in order. */
  public List<Byte> getKeys() {
    synchronized (keys) {
      return new ArrayList<>(keys);
    }
  }

  /** The service of the last frame. */
  public byte getService() {
    return service;
  }

  private void serve() {
    byte pair = new Remote.Pair().getCode();
    byte keypress = new Remote.Keypress().getCode();
    try (DataInputStream in = new DataInputStream(robot.getInputStream());
         OutputStream out = robot.getOutputStream()) {
      while (true) {
        service = in.readByte();
        byte code = in.readByte();
        byte[] arguments = new byte[in.readUnsignedByte()];
        in.readFully(arguments);
        if (code == keypress) {
          synchronized (keys) {
            keys.add(arguments[arguments.length - 1]);
          }
          out.write(new byte[] {Client.STATUS_OK, 0});
        } else if (code == pair && pairing != Pairing.UNKNOWN_COMMAND) {
          out.write(new byte[] {Client.STATUS_OK, 1, (byte) (pairing == Pairing.ACCEPT ? 1 : 0)});
        } else {
          out.write(new byte[] {Client.STATUS_UNKNOWN_COMMAND, 0});
        }
        out.flush();
      }
    } catch (IOException e) {
      // The phone closed the connection.
    }
  }

  @Override
  public void close() throws IOException {
    phone.close();
    robot.close();
  }
}
