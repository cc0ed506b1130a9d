import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the card reader, a device this machine lacks. It listens on 127.0.0.1 at the port
 * given first, reads frames in the library's layout (code, two-byte length, data), prints each as
 * one line of hex, code then data, and answers command 80 with the firmware version given second.
 * Run: java stubs/ReaderStandIn.java PORT VERSION, e.g. 5555 070B63.
 */
public class ReaderStandIn {
    public static void main(final String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final byte[] version = new byte[args[1].length() / 2];
        for (int i = 0; i < version.length; ++i) {
            version[i] = (byte)Integer.parseInt(args[1].substring(i * 2, i * 2 + 2), 16);
        }
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            System.out.println("reader stand-in on 127.0.0.1:" + port);
            while (true) {
                try (Socket socket = server.accept()) {
                    final DataInputStream input = new DataInputStream(socket.getInputStream());
                    final OutputStream output = socket.getOutputStream();
                    while (true) {
                        final int code;
                        try {
                            code = input.readUnsignedByte();
                        }
                        catch (EOFException ex) {
                            break;
                        }
                        final byte[] data = new byte[input.readUnsignedShort()];
                        input.readFully(data);
                        final StringBuilder line = new StringBuilder(String.format("%02X ", code));
                        for (final byte b : data) {
                            line.append(String.format("%02X", b & 0xFF));
                        }
                        System.out.println(line);
                        if (code == 80) {
                            output.write(new byte[] { 80, (byte)(version.length >> 8), (byte)version.length });
                            output.write(version);
                            output.flush();
                        }
                    }
                }
            }
        }
    }
}
