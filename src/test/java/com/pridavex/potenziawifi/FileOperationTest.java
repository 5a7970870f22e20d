/*
 * Checks the config-file helper against config.txt in Robolectric's external storage. A write with
 * both flags false replaces the contents, and a write with both flags true appends after a
 * newline. Only the first line is read back. A missing path, or a directory in its place, makes
 * reads return null and writes or deletes report false.
 */
package com.pridavex.potenziawifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {

	private final FileOperation fo = new FileOperation();
	private final File file = new File(Environment.getExternalStorageDirectory(), "config.txt");

	@Test
	public void appendsOnNewLineAndReadsFirstLine() throws Exception {
		assertTrue(fo.writeToFile("true", false, false));
		assertTrue(fo.writeToFile("second", true, true));
		// Reads the raw bytes rather than using readFromFile, since readFromFile only shows the
		// first line.
		assertEquals("true\nsecond", new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
		assertEquals("true", fo.readFromFile());

		assertTrue(fo.writeToFile("false", false, false));
		assertEquals("false", new String(Files.readAllBytes(file.toPath()), "US-ASCII"));
	}

	@Test
	public void missingOrUnusableFileReadsNullAndFailsToWrite() {
		assertNull(fo.readFromFile());
		assertFalse(fo.deleteFile());

		// A directory at the same path makes the path exist without being a usable file.
		assertTrue(file.mkdir());
		assertNull(fo.readFromFile());
		assertFalse(fo.writeToFile("true", false, false));
	}
}
