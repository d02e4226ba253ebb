/*
 * Reads and writes one JSON text as UTF-8 in a named file under the app's files folder. The path
 * is fixed at construction from AppConfig.appContext, so appContext must be set first.
 */
package com.prirovio.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A JSON text kept in a file of the app's private files folder.
 */
public class JsonFileCache {
	public final File file;

	public JsonFileCache(String name) {
		file = new File(AppConfig.appContext.getFilesDir(), name);
	}

	public void write(String json) throws IOException {
		// Replaces the whole file; read throws an IOException if nothing was written yet.
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	public String read() throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
