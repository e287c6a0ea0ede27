/*
 * Checks SecurityTools against known results: hex digests of a file, a byte array and a stream,
 * zip extraction from a stream and from a path, and salted-file decryption. Each test gets a fresh
 * TemporaryFolder. isOpen reads this process's open descriptors to show that decompressFile lets
 * go of the archive.
 */
package com.galtevan.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SecurityToolsTest {

	private static final byte[] ABC = "abc".getBytes();
	/**
	 * This is the MD5 of the three bytes of "abc" as lowercase hex. The same digest is expected
	 * when the algorithm is empty or null.
	 */
	private static final String ABC_MD5 = "900150983cd24fb0d6963f7d28e17f72";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, byte[] data) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), data);
		return file;
	}

	/**
	 * Takes names and contents in pairs, so the argument count must be even. A name ending in a
	 * slash with empty text makes a directory entry.
	 */
	private static byte[] zip(String... namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zip.write(namesAndTexts[i + 1].getBytes());
			}
		}
		return bytes.toByteArray();
	}

	private static boolean isOpen(File file) throws Exception {
		// Each entry under /proc/self/fd links to something this process has open, so this works
		// only on Linux. toRealPath resolves links in the temporary folder's path so the two paths
		// compare equal.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					if (Files.readSymbolicLink(fd).equals(file.toPath().toRealPath())) {
						return true;
					}
				} catch (IOException closedMeanwhile) {
				}
			}
		}
		return false;
	}

	@Test
	public void hashesFileBytesAndStream() throws Exception {
		assertEquals(ABC_MD5, SecurityTools.encrypt(write("abc", ABC).getPath(), "MD5"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SecurityTools.encrypt(ABC, "SHA-1"));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				SecurityTools.encrypt(new ByteArrayInputStream(ABC), "SHA-256"));
		assertEquals(ABC_MD5, SecurityTools.encrypt(ABC, ""));
		assertEquals(ABC_MD5, SecurityTools.encrypt(new ByteArrayInputStream(ABC), null));
		// available() tells only the first part here
		assertEquals(ABC_MD5, SecurityTools.encrypt(new SequenceInputStream(
				new ByteArrayInputStream("a".getBytes()), new ByteArrayInputStream("bc".getBytes())), "MD5"));
	}

	@Test
	public void unknownAlgorithmGivesNoHash() throws Exception {
		// For an unknown algorithm, the path overload returns an empty string, while the byte and
		// stream overloads return null.
		assertEquals("", SecurityTools.encrypt(write("abc", ABC).getPath(), "MD6"));
		assertNull(SecurityTools.encrypt(ABC, "MD6"));
		assertNull(SecurityTools.encrypt(new ByteArrayInputStream(ABC), "MD6"));
	}

	@Test
	public void unzipsStreamAndFileSkippingEntriesOutsideFolder() throws Exception {
		// The ../evil.txt entry would land beside the out folder. Each destination sits one level
		// down, as s/out and f/out, so that spot stays inside the temporary folder and can be
		// checked.
		byte[] zip = zip("data/", "", "data/a.txt", "A", "../evil.txt", "E");
		File zipFile = write("in.zip", zip);
		File[] outs = {folder.newFolder("s", "out"), folder.newFolder("f", "out")};

		assertTrue(SecurityTools.decompressInputStream(new ByteArrayInputStream(zip), outs[0].getPath()));
		assertTrue(SecurityTools.decompressFile(zipFile.getPath(), outs[1].getPath()));
		assertFalse(isOpen(zipFile));
		for (File out : outs) {
			assertEquals("A", new String(Files.readAllBytes(new File(out, "data/a.txt").toPath())));
			assertFalse(new File(out.getParentFile(), "evil.txt").exists());
		}
		// Here b/c.txt comes with no entry for its folder b/, and extraction is expected to report
		// failure.
		assertFalse(SecurityTools.decompressInputStream(new ByteArrayInputStream(zip("b/c.txt", "C")),
				folder.newFolder("nodir").getPath()));
	}

	@Test
	public void decryptLowersEveryByteOverSeveralPieces() throws Exception {
		byte[] plain = new byte[2500];
		byte[] salted = new byte[plain.length];
		// Each stored byte is one above the plain byte and wraps around. At i = 255 the plain byte
		// is -1 and the stored byte is 0, so decryption must wrap back.
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) i;
			salted[i] = (byte) (i + 1);
		}
		File src = write("birds.spn", salted);
		String dest = new File(folder.getRoot(), "out/birds").getPath();

		assertEquals(dest, SecurityTools.decryptFileWithSalt(src.getPath(), dest));
		try (FileInputStream in = new FileInputStream(dest)) {
			assertArrayEquals(plain, in.readAllBytes());
		}
		// A missing source file yields null instead of the destination path.
		assertNull(SecurityTools.decryptFileWithSalt(new File(folder.getRoot(), "none").getPath(), dest));
	}
}
