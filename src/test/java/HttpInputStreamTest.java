/*
 * Runs a local HTTP server on a free port to check that HttpInputStream returns all bytes of a
 * file sent in two parts with a pause between them. It also checks that the constructor throws
 * IOException for a port nobody listens on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpInputStreamTest {
   @Test
   public void readsServedFile() throws IOException {
      final byte[] data = new byte[5000];
      // i * 7 cut to a byte gives a varied pattern, so lost or reordered bytes fail the
      // comparison.
      for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
      // Port 0 lets the system pick a free port, read back through getAddress.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/towns01.gz", ex -> {
         ex.getResponseHeaders().set("Content-Length", "" + data.length);
         boolean head = ex.getRequestMethod().equals("HEAD");
         // -1 tells HttpServer there is no body, as a HEAD reply needs; GET gets the exact length.
         ex.sendResponseHeaders(200, head ? -1 : data.length);
         if (!head) {
            // the second half comes later, as over a slow network
            ex.getResponseBody().write(data, 0, 2500);
            ex.getResponseBody().flush();
            // A 600 ms gap, so a reader must wait instead of ending after the first half.
            try { Thread.sleep(600); } catch (InterruptedException e) { }
            ex.getResponseBody().write(data, 2500, 2500);
         }
         ex.close();
      });
      server.start();
      try {
         HttpInputStream in = new HttpInputStream("http://127.0.0.1:" + server.getAddress().getPort() + "/towns01.gz");
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         // Reads byte by byte until -1.
         for (int b; (b = in.read()) != -1;) out.write(b);
         in.close();
         assertArrayEquals(data, out.toByteArray());
      } finally {
         server.stop(0);
      }
   }

   @Test(expected = IOException.class)
   public void closedPortFails() throws IOException {
      int port;
      // The port is bound and then released, so nothing listens there when the stream connects.
      try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
         port = s.getLocalPort();
      }
      // The constructor itself must throw.
      new HttpInputStream("http://127.0.0.1:" + port + "/x");
   }
}
