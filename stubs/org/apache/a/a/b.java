/*
 * Stand-in for a file utility class, known here only by its shortened name; not the real library.
 * It hands on to commons-io's FileUtils.
 */
package org.apache.a.a;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class b {
	/** Makes the file ready: creates its parent folders and the file itself if missing. */
	public static void b(File file) throws IOException {
		FileUtils.touch(file);
	}

	/** Writes the text to the file as UTF-8, replacing what it held. */
	public static void a(File file, String data) throws IOException {
		FileUtils.writeStringToFile(file, data, StandardCharsets.UTF_8);
	}
}
