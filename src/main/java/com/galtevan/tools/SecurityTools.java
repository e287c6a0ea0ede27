/*
 * Hashes a file, byte array or stream with a named MessageDigest algorithm and returns the digest
 * as lowercase hex. Two extractors unpack ZIP data from a stream or from a file into a directory.
 * A third routine writes a destination file by subtracting one from each byte read from the
 * source. The methods are static and independent; failures are printed and reported through the
 * return value (empty string, null or false) instead of being thrown.
 */
package com.galtevan.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 加密解密类
 * 
 * 使用说明:
 * 	1.加密大文件时，推荐使用encrypt(String srcPath , String md5Style)
 * 	2.加密数组时，推荐使用encrypt(byte[] srcDatas , String encMode)
 *  3.加密流时，推荐使用encrypt(InputStream is , String encMode)
 */
public class SecurityTools {
	
	/**
	 * 用指定加密的方式加密文件内容
	 * @param srcPath	原文件路径
	 * @param md5Style	加密方式:MD5/SHA-1/SHA-256
	 * @return
	 */
	public static String encrypt(String srcPath , String md5Style){
		// Unlike the other two overloads there is no MD5 default: an unknown or empty algorithm
		// name is caught below and leaves the result as an empty string.
		String encDest="";
		try{
			MessageDigest msgDigest = MessageDigest.getInstance(md5Style);
			byte[] bytes = new byte[1024];
			int byteCount = 0;
			FileInputStream fis = new FileInputStream(new File(srcPath));
			// Reads in 1 KB chunks, so large files are hashed without being loaded whole.
			while((byteCount = fis.read(bytes))>0){
				msgDigest.update(bytes,0,byteCount);
			}
			// BigInteger with signum 1 treats the digest as a positive number; its hex form drops
			// leading zeros, so an MD5 result can be shorter than 32 characters.
			encDest = new BigInteger(1, msgDigest.digest()).toString(16);
			fis.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return encDest;
	}
	
	/**
	 * 用指定的加密方式加密数组内容
	 * @param srcDatas  源数组
	 * @param encMode	加密方式:MD5/SHA-1/SHA-256
	 * @return
	 */
	public static String encrypt(byte[] srcDatas , String encMode){
		
		String strDes = null;
		byte[] bt = srcDatas;  
        try {  
        	// A null or empty mode falls back to MD5; any other unknown name leaves the result
        	// null.
        	if(encMode == null || encMode.equals("")){
        		encMode = "MD5";
        	}
            MessageDigest md = MessageDigest.getInstance(encMode);  
            md.update(bt);  
            strDes = new BigInteger(1, md.digest()).toString(16); //to HexString
        } catch (NoSuchAlgorithmException e) {  
            System.out.println("Invalid algorithm.");  
        }  
        return strDes;
	}
	
	/**
	 * 用指定的加密方式加密流的内容
	 * @param is        源流
	 * @param encMode	加密方式:MD5/SHA-1/SHA-256
	 * @return
	 */
	public static String encrypt(InputStream is , String encMode){
		String strDes = null;
		try {
			// Closing this buffered wrapper at the end also closes the caller's stream; an I/O
			// failure returns null.
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] bt = new byte[1024];
			int byteCount = 0;
            if(encMode == null || encMode.equals("")){
        		encMode = "MD5";
        	}
            MessageDigest md = MessageDigest.getInstance(encMode);  
            while((byteCount = bis.read(bt))>0){
            	md.update(bt,0,byteCount);
            }
            strDes = new BigInteger(1, md.digest()).toString(16);
            bis.close();
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Invalid algorithm.");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strDes;
	}
	
	/**
	 * 解压流数据到指定目录
	 * @param is
	 * @param dirPath
	 * @return
	 */
	public static boolean decompressInputStream(InputStream is,String dirPath){
		ZipInputStream zis = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		String entryName = "";
		String outPath = "";
		File outFile = null;
		byte[] dataBytes = new byte[1024];
		int count;
		ZipEntry tmpEntry;
		boolean isDir = false;
		try{
			zis = new ZipInputStream(is);
			bis = new BufferedInputStream(zis);
			// The canonical form resolves .. segments, so the prefix test below compares real
			// locations. The extra separator in that test stops a sibling such as out2 from
			// matching out.
			String destDirPath = new File(dirPath+File.separator).getCanonicalPath();
			while((tmpEntry = zis.getNextEntry()) != null){
				entryName = tmpEntry.getName();
				outPath = dirPath+File.separator+entryName;
				outFile = new File(outPath);
				// 跳过会写到解压目录之外的条目
				if(!outFile.getCanonicalPath().startsWith(destDirPath+File.separator)){
					continue;
				}
				if(tmpEntry.isDirectory()){
					if(!outFile.exists()){
						outFile.mkdirs();
					}
					// Directory entries only create the folder; the flag makes the next check skip
					// the copy step and then resets itself for the next entry.
					isDir = true;
				}
				if(isDir){
					isDir = false;
					continue;
				}
				if(outFile.exists()){
					outFile.delete();
				}
				bos = new BufferedOutputStream(new FileOutputStream(outFile));
				// bis reads through zis, so this loop ends at the end of the current entry and
				// getNextEntry then moves on.
				while((count = bis.read(dataBytes, 0, 1024)) != -1){
					bos.write(dataBytes, 0, count);
					bos.flush();
				}
				bos.close();
			}
			zis.close();
			bis.close();
			// true once every entry has been handled, including those skipped by the directory
			// test.
			return true;
		}catch(ZipException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
			if(zis!=null){
				zis.close();
			}
			if(bis != null){
				bis.close();
			}
			if(bos != null){
				bos.close();
			}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Chunk size for decryptFileWithSalt; the shift by 10 below equals dividing by this value only
	 * while it stays 1024.
	 */
	private static final int DATA_PIECE_SIZE = 1024;
	
	/**
	 * 解密带盐的流文件
	 * @param srcFileName
	 * @param destFileName
	 * @return
	 */
	public static String decryptFileWithSalt(String srcFileName , String destFileName){
		File srcFile = new File(srcFileName);
		if(!srcFile.exists()){
			return null;
		}
		File destFile = new File(destFileName);
		// getParentFile is null for a bare file name, so destFileName needs a directory part.
		if(!destFile.getParentFile().exists()){
			destFile.getParentFile().mkdirs();
		}
		FileInputStream fis;
		try {
			fis = new FileInputStream(srcFileName);
			FileOutputStream fos = new FileOutputStream(destFileName);
			byte[] datas = new byte[DATA_PIECE_SIZE];
			byte[] desDatas = new byte[DATA_PIECE_SIZE];
			int readSize = 0;
			byte srcByte = '0';
			byte byteChar = 1;
			long fileSize = srcFile.length();
			// Worked example: a 2500-byte file gives remainder 452 and 2 full chunks, so forCount
			// is 3; a 2048-byte file gives remainder 0 and forCount 2.
			int remainderSize = (int)(fileSize % DATA_PIECE_SIZE);
			int addOne = 1;
			if(remainderSize == 0){
				addOne = 0;
			}
			int forCount = (int)(fileSize >> 10)+addOne;//除以1024
			int realSize = 0;
			for(int i = 1;i <= forCount; i++){
				realSize = 0;
				readSize = fis.read(datas);
				if(readSize <= 0){
					break;
				}
				// On the last pass the count is forced to the remainder, for example 452 for a
				// 2500-byte file.
				if(remainderSize != 0 && i == forCount){
					readSize = remainderSize;
				}
				for(int j = 0; j < readSize ; j++){
					srcByte = datas[j];
					// This subtracts one with byte wraparound: 0 becomes -1 (0xFF) explicitly,
					// 0x41 becomes 0x40, and -128 wraps to 127.
					if(srcByte == 0){
						srcByte = -1;
					}else{
						srcByte = (byte)(srcByte - byteChar);
					}
					desDatas[j] = srcByte;
					realSize++;
				}
				fos.write(desDatas , 0 , realSize);
			}
			fos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// null when the source is missing or an I/O failure stops the output.
		return destFileName;
	}
	/**
	 * 解压文件到指定目录
	 * @param fileName	源文件路径
	 * @param dirPath   解压目录
	 */
	public static boolean decompressFile(String fileName,String dirPath){
		ZipFile zipFile = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		String entryName = "";
		String outPath = "";
		File srcFile = new File(fileName);
		File outFile = null;
		byte[] dataBytes = new byte[1024];
		int count;
		ZipEntry tmpEntry;
		boolean isDir = false;
		Enumeration<?> enums;
		try{
			zipFile = new ZipFile(srcFile);
			enums = zipFile.entries();
			// Same containment test as in decompressInputStream, applied to the entries that
			// ZipFile lists.
			String destDirPath = new File(dirPath+File.separator).getCanonicalPath();
			while(enums.hasMoreElements()){
				tmpEntry = (ZipEntry)enums.nextElement();
				entryName = tmpEntry.getName();
				outPath = dirPath+File.separator+entryName;
				outFile = new File(outPath);
				// 跳过会写到解压目录之外的条目
				if(!outFile.getCanonicalPath().startsWith(destDirPath+File.separator)){
					continue;
				}
				if(tmpEntry.isDirectory()){
					if(!outFile.exists()){
						outFile.mkdirs();
					}
					isDir = true;
				}
				if(isDir){
					isDir = false;
					continue;
				}
				if(outFile.exists()){
					outFile.delete();
				}
				// Each entry gets its own input stream from the ZipFile, closed together with the
				// output before the next entry.
				bis = new BufferedInputStream(zipFile.getInputStream(tmpEntry));
				bos = new BufferedOutputStream(new FileOutputStream(outFile));
				while((count = bis.read(dataBytes, 0, 1024)) != -1){
					bos.write(dataBytes, 0, count);
					bos.flush();
				}
				bis.close();
				bos.close();
			}
			// ZIP open or read errors are printed and lead to false; entries already written stay
			// on disk.
			return true;
		}catch(ZipException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
			if(bis != null){
				bis.close();
			}
			if(bos != null){
				bos.close();
			}
			if(zipFile != null){
				zipFile.close();
			}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return false;
	}
}
