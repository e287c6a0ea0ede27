/*
 * Checks SecurityCheck. After start it holds the data config as text and as bytes, and gives MD5
 * keys of entries in the package file: the manifest, the packed chapter data and classes.dex. A
 * reported package error starts a 30-second countdown of toasts that ends with a call asking the
 * native game to exit, and a try-limit error shows its own toast.
 */
package com.galtevan.jni;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;

import com.galtevan.game.ppl.AppActivity;
import com.galtevan.game.ppl.AppState;
import com.galtevan.nativegame.ShadowJavaCallCpp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	private static String md5(byte[] data) throws Exception {
		// BigInteger(1, digest) reads the digest bytes as a positive number, and toString(16)
		// gives lowercase hex without leading zeros, so the keys must be formatted the same way to
		// match.
		return new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)).toString(16);
	}

	private static String md5OfEntry(String zipPath, String name) throws Exception {
		try (ZipFile zip = new ZipFile(zipPath)) {
			// A missing entry makes getEntry return null, and the read then throws.
			return md5(zip.getInputStream(zip.getEntry(name)).readAllBytes());
		}
	}

	@Test
	public void givesDataConfigAndPackageKeys() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals("version=1\nchapters=2\nbirds=2\n", SecurityCheck.getDataConfig());
		assertArrayEquals("version=1\nchapters=2\nbirds=2\n".getBytes(), SecurityCheck.getDataConfigBytes());

		String apk = app.getPackageCodePath();
		assertEquals(md5OfEntry(apk, "AndroidManifest.xml"), SecurityCheck.getAndroidManifestKey());
		assertEquals(md5OfEntry(apk, "assets/chapterjson.zip"), SecurityCheck.getLevelDataKey());
	}

	@Test
	public void classesDexKeyIsMd5OfPackagedDex() throws Exception {
		final File apk = folder.newFile("app.apk");
		byte[] dex = "dex\n035\0 classes".getBytes();
		// A small zip holding only classes.dex, given through getPackageCodePath, shows that the
		// key is the MD5 of that entry's bytes; the bytes need not form a real dex.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(dex);
		}
		SecurityCheck.init(new ContextWrapper(app) {
			@Override
			public String getPackageCodePath() {
				return apk.getPath();
			}
		});
		assertEquals(md5(dex), SecurityCheck.getClassesDexKey());
	}

	@Test
	public void apkErrorCountsDownThenExitsOncePerSequence() {
		// Two reports before the looper runs start only one countdown: one toast, for 30 seconds.
		SecurityCheck.sendApkError();
		SecurityCheck.sendApkError();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("游戏安装包已被修改，游戏将在30秒后退出", ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("游戏安装包已被修改，游戏将在15秒后退出", ShadowToast.getTextOfLatestToast());
		// Halfway through the countdown, no exit call has been made yet.
		assertEquals(Collections.emptyList(), ShadowJavaCallCpp.calls);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("游戏安装包已被修改，游戏将在1秒后退出", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("ExitGame()"), ShadowJavaCallCpp.calls);
		// The countdown showed three toasts in all, for 30, 15 and 1 seconds, and called ExitGame
		// once.
		assertEquals(3, ShadowToast.shownToastCount());

		// A report after the countdown has ended starts a new one, which shows three more toasts.
		SecurityCheck.sendApkError();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(6, ShadowToast.shownToastCount());
	}

	@Test
	public void tryTimesErrorShowsToast() {
		// The try-limit toast follows from idle() alone, with no wait.
		SecurityCheck.sendTryTimesError();
		shadowOf(getMainLooper()).idle();
		assertEquals("尝试次数已达上限，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
