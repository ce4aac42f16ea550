/*
 * Fetches one whole HTTP resource into memory when constructed, then serves it byte by byte. The
 * constructor opens a socket, sends a HEAD request and sizes a buffer from Content-Length.
 * readFileToBuffer then sends a GET on the same connection, and URLread skips the reply header and
 * fills the buffer. Socket reads block at most five seconds.
 */
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

public class HttpInputStream extends InputStream {
	public static final String useragent = "HttpInputStream 0.01b";
	private InputStream is;
	private BufferedOutputStream os;
	private int fpos = 0;
	private String url;
	private Socket sk;
	private String host;
	private int port;
	private byte[] inbuf;
	private long len = 0;

	public int read() {
		try {
			// Past the buffer end the index error becomes -1, the end-of-stream value.
			return inbuf[fpos++] & 0xff;
		} catch (ArrayIndexOutOfBoundsException e) {
			return -1;
		}
	}

	/**
	 * Closes socket, input and output in turn; if a close fails, the later ones are still tried
	 * and that error is rethrown, except a failing output close, which is swallowed.
	 */
	public void close() throws IOException {
		url = "";
		try {
			if (sk != null) sk.close();
		} catch (IOException e) {
			try {
				if (is != null) is.close();
			} catch (IOException ee) {
			}
			try {
				if (os != null) os.close();
			} catch (IOException ee) {
			}
			sk = null;
			is = null;
			os = null;
			throw e;
		}
		sk = null;
		try {
			if (is != null) is.close();
		} catch (IOException e) {
			try {
				if (os != null) os.close();
			} catch (IOException ee) {
			}
			is = null;
			os = null;
			throw e;
		}
		is = null;
		try {
			if (os != null) os.close();
		} catch (IOException e) {
			os = null;
		}
	}

	private int URLread(InputStream is) throws IOException
	// Skips the HTTP header up to the first empty line and stores the following data in 'inbuf'.
	// Returns the number of data bytes read, or -1 if no end of header was found.
	{
		int rc = -1;
		int buflen = 0;
		int b;
		while ((b = is.read()) >= 0) {
			// Each read in the test consumes a byte, so a partial CR LF CR LF run is skipped, not
			// rescanned.
			if (b == 13 && is.read() == 10 && is.read() == 13 && is.read() == 10) {
				rc = 0;
				break;
			}
		}
		// Bytes beyond the buffer's length stay unread on the socket.
		while (buflen < inbuf.length && (b = is.read()) >= 0) {
			rc++;
			inbuf[buflen++] = (byte) b;
		}
		return rc;
	}

	private void URLwrite(BufferedOutputStream os, String s) throws IOException {
		for (int i = 0; i < s.length(); i++) os.write(s.charAt(i));
		os.flush();
	}

	private void readFileToBuffer() throws IOException {
		String request =
			"GET " + url + " HTTP/1.1" + "\r\n" +
			"User-Agent: " + useragent + "\r\n" +
			"Host: " + host + ":" + port + "\r\n" +
			"\r\n";
		URLwrite(os, request);
		int rc = URLread(is);
		// A reply with no header end gets one retry over a new connection.
		if (rc < 0) {
			reconnect();
			URLwrite(os, request);
			rc = URLread(is);
		}
		// Anything but exactly Content-Length data bytes is an error.
		if (rc != len)
			throw new IOException(
				"HTTP read failed with HTTP response " + rc + ". Read " + rc + " bytes, requested " + len + " bytes."
			);
	}

	private void reconnect() throws IOException {
		System.err.println("reconnecting...");
		sk.close();
		sk = new Socket(host, port);
		sk.setSoTimeout(5000);
		is = sk.getInputStream();
		os = new BufferedOutputStream(sk.getOutputStream());
	}

	public HttpInputStream(String s) throws IOException {
		String test;
		String lens;
		int l;
		url = s;
		sk = null;
		try {
			URL u = new URL(s);
			host = u.getHost();
			port = u.getPort();
			// A URL without a port gives -1, so port 80 is used.
			if (port < 0) port = 80;
			sk = new Socket(host, port);
			String request =
				"HEAD " + url + " HTTP/1.1" + "\r\n" +
				"User-Agent: " + useragent + "\r\n" +
				"Host: " + host + ":" + port + "\r\n" +
				"\r\n";
			sk.setSoTimeout(5000);
			is = sk.getInputStream();
			os = new BufferedOutputStream(sk.getOutputStream());
			URLwrite(os, request);
			test = "";
			// Reads the HEAD reply one char at a time until the blank line that ends the header.
			for (int c; !test.endsWith("\r\n\r\n") && (c = is.read()) >= 0;) test += (char) c;
			// Searched in lower case at the same offset; the value runs to the next newline and is
			// trimmed, so Content-Length: 1024 followed by CR LF gives 1024.
			l = test.toLowerCase().indexOf("content-length:");
			if (l < 0) {
				sk.close();
				throw new IOException("'Content-Length:' missing in HTTP-response");
			}
			lens = test.substring(l + "Content-Length:".length());
			len = Long.parseLong(lens.substring(0, lens.indexOf("\n")).trim());
			if (len < 0)
				throw new IOException("Invalid file length " + len + " in HTTP-response.");
			// The buffer is one byte array, so it cannot exceed Java's largest array index.
			if (len > Integer.MAX_VALUE)
				throw new IOException(
					"Unable to handle files with a length of more " + "than "
						+ Integer.MAX_VALUE
						+ " bytes. File length "
						+ "is "
						+ len
						+ " bytes."
				);
			inbuf = new byte[(int) len];
			readFileToBuffer();
		} catch (MalformedURLException e) {
			throw new IOException("URL not valid: " + s);
		} catch (NumberFormatException e) {
			throw new IOException("Unexpected error in determinig length of file.");
		} catch (SecurityException e) {
			throw new IOException("Access denied: " + e.getMessage());
		}
	}
}
