/*
 * Stores data in the app's internal files directory. A single S4MStackData object is kept by Java
 * serialization in the file named FILE_DIR, and byte arrays are kept under caller-given names,
 * with a size limit applied to the whole directory. Because cacheData's cleanup deletes any
 * top-level files in that directory, it can also remove the serialized object file. serialize and
 * deserialize convert objects to and from bytes in memory.
 */
package com.dorvarix.utils;

import android.content.Context;

import com.dorvarix.model.S4MStackData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CacheManager {

	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes, the directory total that cacheData keeps under.
	 */
	private static final long MAX_SIZE = 5 * 1024 * 1024; // 5mb
	private static final String FILE_DIR = "sam4mobileCache"; 

	private CacheManager() {
	}

	/**
	 * Loads an object from internal storage
	 * 
	 * @param context
	 * @return S4MStackData object, a new one if none could be read
	 */
	public static S4MStackData getObject(Context context) {
		// Never returns null: a missing file, a read error or an object of another class all give
		// a new S4MStackData.
		S4MStackData object = null;
		File cacheDir = context.getFilesDir();
		File cacheFile = new File(cacheDir, FILE_DIR);
		
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(cacheFile);
			ois = new ObjectInputStream(fis);
			Object readObj = ois.readObject();
			if (readObj != null && readObj instanceof S4MStackData)
				object = (S4MStackData) readObj;
		} catch (Exception e) {
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (ois != null)
					ois.close();
			} catch (Exception e) {
			}
		}
		if (object == null)
			return new S4MStackData();
		return object;
	}

	/**
	 * Saves and S4MStackData object into the internal storage
	 * 
	 * @param context
	 * @param data S4MStackData object
	 * @return true if the object was written
	 */
	public static boolean saveObject(Context context, S4MStackData data) {
		// Overwrites the FILE_DIR file. On failure it closes the streams and deletes the file so a
		// partial write is not read later, then returns false.
		File cacheDir = context.getFilesDir();
		File cacheFile = new File(cacheDir, FILE_DIR);
		
		FileOutputStream fos = null;
		ObjectOutputStream ois = null;
		try {
			fos = new FileOutputStream(cacheFile);
			ois = new ObjectOutputStream(fos);
			ois.writeObject(data);
			
			return true;
		} catch (Exception e) {
			try {
				if (ois != null)
					ois.close();
				if (fos != null)
					fos.close();
				
				if (cacheFile != null)
					cacheFile.delete();
			} catch (Exception e2) {
				e2.getMessage();
			}
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.getMessage();
			}
		}
		
		return false;
	}
	
	/**
	 * Adds the new data size to the sizes of the directory's top-level files and frees the excess
	 * first. For example, 5,000,000 existing bytes plus 500,000 new bytes gives 5,500,000, so at
	 * least 257,120 bytes of files are deleted. A file with the same name is then overwritten.
	 */
	public static void cacheData(final Context context, final byte[] pData, final String name)
			throws IOException {
		final File cacheDir = context.getFilesDir();
		long totalSize = getDirSize(cacheDir) + pData.length;
		if (totalSize > MAX_SIZE) {
			cleanDir(cacheDir, totalSize - MAX_SIZE);
		}
		final File dataFile = new File(cacheDir, name);
		final FileOutputStream fis = new FileOutputStream(dataFile);
		try {
			fis.write(pData);
		} finally {
			fis.flush();
			fis.close();
		}
	}

	/**
	 * Returns null when no file has that name; otherwise the buffer is sized to the file's length.
	 */
	public static byte[] retrieveData(final Context context, final String name)
			throws IOException {
		final File cacheDir = context.getFilesDir();
		final File dataFile = new File(cacheDir, name);
		if (!dataFile.exists())
			return null;

		final byte[] data = new byte[(int) dataFile.length()];
		final FileInputStream fis = new FileInputStream(dataFile);
		try {
			fis.read(data);
		} finally {
			fis.close();
		}
		return data;
	}
	
	/**
	 * A missing or empty file gives null; bytes are decoded with the platform default charset.
	 */
	public static String retrieveStrData(final Context context, final String name)
			throws IOException {
		final byte[] source = retrieveData(context, name);
		if (source == null || source.length <= 0)
			return null;
		
		return new String(source);
	}

	/**
	 * Deletes entries in listFiles order, adding up their lengths, and stops once the total
	 * reaches bytes.
	 */
	private static void cleanDir(final File dir, final long bytes) {
		long bytesDeleted = 0;
		final File[] files = dir.listFiles();
		for (File file : files) {
			bytesDeleted += file.length();
			file.delete();
			if (bytesDeleted >= bytes) {
				break;
			}
		}
	}

	/**
	 * Counts only regular files directly in dir; subdirectory contents are not included.
	 */
	private static long getDirSize(final File dir) {
		long size = 0;
		final File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				size += file.length();
			}
		}
		return size;
	}

	/**
	 * obj and everything it references must be Serializable, or writeObject throws.
	 */
	public static byte[] serialize(final Object obj) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final ObjectOutputStream os = new ObjectOutputStream(out);
		os.writeObject(obj);
		return out.toByteArray();
	}

	public static Object deserialize(final byte[] data) throws IOException,
			ClassNotFoundException {
		final ByteArrayInputStream in = new ByteArrayInputStream(data);
		final ObjectInputStream is = new ObjectInputStream(in);
		return is.readObject();
	}
}
