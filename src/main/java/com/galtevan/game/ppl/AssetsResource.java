/*
 * Loads bundled assets at startup. It reads the data config text into SecurityCheck.DATA_CONFIG
 * and unpacks the chapter and bird archives into the app's files directory. Each archive step is
 * skipped when its target folder already exists, so unpacking happens once unless that folder is
 * removed. IOException is caught and reported as false.
 */
package com.galtevan.game.ppl;

import android.content.Context;
import android.content.res.AssetManager;

import com.galtevan.jni.SecurityCheck;
import com.galtevan.tools.SecurityTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetsResource {

	private static final String DATA_CFG = "dataInfo.cfg";
	private static final String CHAPTER_DIR = "chapterjson";
	private static final String SPINE_DIR = "spine";
	private static AssetsResource instance = new AssetsResource();

	public static AssetsResource getInstance() {
		return instance;
	}
	
	public boolean initDataConfig(Context context) {
		boolean result = false;
			
		AssetManager assets = context.getAssets();
		try {
			
			InputStream is = assets.open(DATA_CFG);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] dataBytes = new byte[1024];
			ByteArrayOutputStream sBuff = new ByteArrayOutputStream();
			int count;
			// Reads the whole asset in 1024-byte chunks.
			while ((count = bis.read(dataBytes, 0, dataBytes.length)) != -1) {
				sBuff.write(dataBytes, 0, count);
			}
			System.out.println( "------initDataConfig-----: " + sBuff);
			bis.close();
			
			// An empty file counts as failure and leaves DATA_CONFIG unchanged.
			result = sBuff.size() > 0;
			if (result) {
				// toString decodes the bytes with the platform default charset.
				SecurityCheck.DATA_CONFIG = sBuff.toString();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public boolean initChapterRes(Context context) {
		// The existence check targets files/chapterjson, while the archive is unpacked into files
		// itself.
		File chapterDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + CHAPTER_DIR);
		System.out.println( "------initResources-----chapterDir.exists(): " + chapterDir.exists());
		boolean success = true;
		if ( !chapterDir.exists() ) {
			AssetManager assets = context.getAssets();
			try {
				InputStream is = assets.open(CHAPTER_DIR + ".zip");
				// The result of decompressInputStream becomes the method's result.
				success = SecurityTools.decompressInputStream(is, context.getFilesDir().getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}
	
	public boolean initBirdsRes(Context context) {

		File spineDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + SPINE_DIR);
		System.out.println( "------initResources-----spineDir.exists(): " + spineDir.exists());
		boolean success = true;
		if ( !spineDir.exists() ) {			
			String fileName = "birds.spn";
			AssetManager assets = context.getAssets();
			try {
				InputStream is = assets.open(fileName);
				success = SecurityTools.decompressInputStream(is, context.getFilesDir().getAbsolutePath());

				// Decrypt each unpacked file into a ".tmp" copy, then restore the original names
				File[] birdsFile = spineDir.listFiles();
				// Returns false if the spine folder still does not exist after unpacking.
				if (birdsFile == null) {
					return false;
				}
				for (File f : birdsFile) {
					// Decrypts each file into a ".tmp" sibling, then deletes the original; for
					// example, a.json becomes a.json.tmp.
					SecurityTools.decryptFileWithSalt(f.getAbsolutePath(), f.getAbsolutePath() + ".tmp");
					f.delete();
				}

				birdsFile = spineDir.listFiles();
				for (File f : birdsFile) {
					// Cuts the path at the last ".tmp", so ".../spine/a.json.tmp" is renamed back
					// to ".../spine/a.json".
					int index = f.getAbsolutePath().lastIndexOf(".tmp");
					String subStr = f.getAbsolutePath().substring(0, index);
					f.renameTo(new File(subStr));
				}
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
		}
		return success;
	}

}
