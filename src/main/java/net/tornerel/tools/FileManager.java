/*
 * Stores and loads single strings as Java-serialized objects, either under the app's internal
 * files directory or under a named directory on external storage. Reads go through
 * openStringInputStream, which accepts only string content. Every I/O failure is printed and
 * swallowed: reads return null and writes return nothing, so callers cannot tell a missing file
 * from a rejected or broken one.
 */
package net.tornerel.tools;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;

public class FileManager {
	
	/**
	 * Strings are serialized without a class descriptor, so readObject returns them without
	 * calling resolveClass; any other object, array, enum or proxy makes resolution throw
	 * InvalidClassException, which the readers catch as an IOException.
	 */
	private static ObjectInputStream openStringInputStream(FileInputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				throw new InvalidClassException(desc.getName(), "Only strings are read from this file");
			}
			
			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Only strings are read from this file");
			}
		};
	}
	
	/**
	 * Checks if a file exists in specified context
	 * @param c
	 * @param filename
	 * @return true if exists false if not
	 */
	public static boolean checkIfFileExists(Context c, String filename) {
		// The path is the files directory plus "/" plus filename, so a filename containing "/"
		// points into a subdirectory.
		File file = new File(c.getFilesDir().getPath() + "/" + filename);
		return file.exists();
	}
	
	public static boolean deleteStringFile(Context c, String filename) {
		File file = new File(c.getFilesDir().getPath() + "/" + filename);
		// File.delete returns false when the file does not exist or cannot be removed.
		return file.delete();
	}
	
	public static String readStringFile(Context c, String filename) {
		File file = new File(c.getFilesDir().getPath() + "/" + filename);
		// Stays null on any failure, including a missing file, since FileNotFoundException is
		// caught as an IOException.
		String value = null;
		ObjectInputStream ois;
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ois =  openStringInputStream(fis);
				// A stored null comes back as null, because null is also written without a class
				// descriptor.
				value = (String) ois.readObject();
				ois.close();
			} finally {
				// Runs even when readObject throws, so the file handle is released; after
				// ois.close it closes an already closed stream, which FileInputStream allows.
				fis.close();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static void writeStringFile(Context c, String filename, String data) {
		ObjectOutputStream oos;
		try {
			// Opening the stream truncates an existing file, so each write replaces the previous
			// string.
			FileOutputStream fos = new FileOutputStream(new File(c.getFilesDir().getPath() + "/" + filename));
			try {
				oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
				oos.flush();
				oos.close();
			} finally {
				fos.close();
			}
			
			Log.e("FileManager has...", "just written the " + filename + " object.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String readStringFileOnSDCard(Context c, String dirName, String filename) {
		// The path sits under the external storage root, e.g. dirName "notes" and filename "a.dat"
		// give root/notes/a.dat.
		File file = new File(Environment.getExternalStorageDirectory(), "/" + dirName +"/" + filename);
		String value = null;
		ObjectInputStream ois;
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ois =  openStringInputStream(fis);
				value = (String) ois.readObject();
				ois.close();
			} finally {
				fis.close();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	/**
	 * Writes Java-serialized data, as writeStringFile does, and replaces existing content. The mkdirs
	 * result is ignored, so a missing directory surfaces only as a printed FileNotFoundException.
	 */
	public static void writeStringFileOnSDCard(Context c, String dirName, String filename, String data) {
		try {
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root, "/" + dirName + "/");
			dir.mkdirs();
			File file = new File(dir, filename);
			if (!file.exists()) {
				file.createNewFile();
			}	
			FileOutputStream fos = new FileOutputStream(file);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
				oos.close();
			} finally {
				fos.close();
			}
			
			Log.e("FileManager has...", "just written the " + filename + " object.");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
