/*
 * Checks how starting AppActivity unpacks game data into the app's files folder. The data config
 * is loaded, chapter files are written to chapterjson and bird files to spine, a second start
 * leaves folders that already exist untouched, and unpacking the birds reports failure when the
 * files folder cannot be made. Each test resets static state first and builds a fresh activity.
 */
package com.galtevan.game.ppl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.galtevan.jni.SecurityCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	private File filesDir;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	private AppActivity start() {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Kept so that list() and the file reads look under the folder this activity unpacked
		// into.
		filesDir = activity.getFilesDir();
		return activity;
	}

	private String[] list(String dir) {
		String[] names = new File(filesDir, dir).list();
		// File.list gives no fixed order, so the names are sorted before they are compared with
		// the expected arrays.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void startLoadsConfigAndUnpacksChaptersAndBirds() throws Exception {
		AppActivity activity = start();

		assertEquals("version=1\nchapters=2\nbirds=2\n", SecurityCheck.DATA_CONFIG);
		assertArrayEquals(new String[] {"chapter1.json", "chapter2.json"}, list("chapterjson"));
		assertEquals("{\"chapter\":2,\"levels\":[{\"id\":1,\"birds\":15,\"shots\":25}]}\n",
				new String(Files.readAllBytes(new File(filesDir, "chapterjson/chapter2.json").toPath()), "UTF-8"));
		assertArrayEquals(new String[] {"bird1.json", "bird2.json"}, list("spine"));
		// birds.spn is a zip asset; each file entry in it is compared with the file of the same
		// name under the files folder.
		try (InputStream asset = activity.getAssets().open("birds.spn");
				ZipInputStream zip = new ZipInputStream(asset)) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (entry.isDirectory()) {
					continue;
				}
				byte[] packed = zip.readAllBytes();
				byte[] unpacked = Files.readAllBytes(new File(filesDir, entry.getName()).toPath());
				assertEquals(packed.length, unpacked.length);
				for (int i = 0; i < packed.length; i++) {
					// Each unpacked byte is the packed byte minus one, wrapping within a byte: a
					// packed 0x00 becomes 0xFF.
					assertEquals((byte) (packed[i] - 1), unpacked[i]);
				}
			}
		}
		// After that shift the first byte of bird1.json is '{', so the stored file reads as JSON.
		assertEquals('{', (char) Files.readAllBytes(new File(filesDir, "spine/bird1.json").toPath())[0]);
	}

	@Test
	public void secondStartKeepsUnpackedFolders() throws Exception {
		start();
		File chapter = new File(filesDir, "chapterjson/chapter1.json");
		// One chapter is edited and one bird file deleted, to show whether the second start writes
		// them again.
		Files.write(chapter.toPath(), "edited".getBytes());
		assertTrue(new File(filesDir, "spine/bird2.json").delete());

		start();
		assertEquals("edited", new String(Files.readAllBytes(chapter.toPath())));
		// Only bird1.json remains, so a spine folder that already exists is not filled in again.
		assertArrayEquals(new String[] {"bird1.json"}, list("spine"));
	}

	@Test
	public void birdsFailWhenFilesFolderCannotBeMade() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File notAFolder = new File(app.getFilesDir(), "notAFolder");
		// notAFolder is a plain file, so files/ under it cannot be made as a folder and
		// initBirdsRes must return false.
		assertTrue(notAFolder.createNewFile());
		Context context = new ContextWrapper(app) {
			@Override
			public File getFilesDir() {
				return new File(notAFolder, "files");
			}
		};
		assertFalse(AssetsResource.getInstance().initBirdsRes(context));
	}
}
