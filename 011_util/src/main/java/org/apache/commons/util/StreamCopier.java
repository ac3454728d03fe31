package org.apache.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>Copies a stream to another until the end of the input. Neither stream is closed, so a
 * zip stream can go on to its next entry.</p>
 */
public class StreamCopier {

	public static void copy(InputStream in, OutputStream out) throws IOException {
		in.transferTo(out);
		out.flush();
	}
}
