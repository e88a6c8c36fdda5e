/*
 * Wraps one stream connection, either handed in or opened from a URL through Connector.open,
 * together with its input and output streams. writeString and readString exchange a one-byte
 * length followed by the string's bytes in the platform default encoding, and readFully loops
 * until every requested byte arrives. close shuts both streams and the connection, and isClosed
 * reports whether close has run.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class StreamLink {
	private String url;
	private InputStream input;
	private OutputStream output;
	private StreamConnection connection;
	private String host;
	private String path;
	
	public StreamLink(StreamConnection connection, String host, String path) throws IOException {
		this.host = host;
		this.path = path;
		this.url = "";
		this.connection = connection;
		openStreams();
	}
	
	public StreamLink(String url, String host, String path) throws IOException {
		this.host = host;
		this.path = path;
		this.url = url;
		openConnection();
	}
	
	private void openConnection() throws IOException {
		this.connection = (StreamConnection) Connector.open(url);
		openStreams();
	}

	/**
	 * If the output stream fails to open, the input stream already opened and the connection are
	 * closed before the error is rethrown, so a failed constructor leaves nothing open.
	 */
	private void openStreams() throws IOException {
		try {
			this.input = connection.openInputStream();
			this.output = connection.openOutputStream();
		} catch (IOException e) {
			if (input != null) {
				input.close();
			}
			connection.close();
			throw e;
		}
	}
	
	public synchronized void close() {
                try {
                        output.close();
                }
                catch(IOException e) { }

                try {
                        input.close();
                }
                catch(IOException e) { }

                try {
                        if (connection != null) {
                                connection.close();
                                connection = null;
                        }
                }
                catch(IOException e) { }
        }
	
	public InputStream getInputStream() {
		return this.input;
	}
	
	public OutputStream getOutputStream() {
		return this.output;
	}
	
	protected void setPath(String path) {
		this.path = path;
	}
	
	// Writes a one-byte length prefix followed by the string's bytes.
	public void writeString(String s) throws IOException {
		byte[] buffer = s.getBytes();
		// write(int) sends only the low eight bits, so only lengths 0 to 255 come back intact
		// through readString.
		output.write(buffer.length);
		output.write(buffer);
		output.flush();
	}

	public String readString() throws IOException {
		int count = input.read();
		if (count < 0) {
			throw new EOFException();
		}
		byte[] buffer = new byte[count];
		readFully(buffer, count);
		return new String(buffer);
	}

	public boolean isClosed() {
		if (this.connection == null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * read may return fewer bytes than asked, so this loops and advances off by each chunk. For
	 * count 10 delivered as 4 and then 6, it reads twice.
	 */
	public void readFully(byte[] buffer, int count) throws IOException {
		int off = 0;

		while (count > 0) {
			int i = input.read(buffer, off, count);
			if (i < 0) {
				throw new EOFException();
			}
			count -= i;
			off += i;
		}
	}
	
}
