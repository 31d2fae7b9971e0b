/*
 * A Properties map bound to one file: getInstance creates the file if needed and loads it, and
 * each later setProperty, put or remove rewrites the whole file. write stores a serializable
 * object as Base64 text of its Java serialisation, and read reverses that while resolving only
 * ArrayList, MyImageInfo and float arrays. Errors while loading or saving are printed and
 * swallowed, so an in-memory change stays even when the file write fails.
 */
package avatar.q.avatar.animefactory;

import android.annotation.SuppressLint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Properties;

public class MyPropertiesConfig extends Properties {

	private static final long serialVersionUID = 1L;

	String propertyPath = "";

	private MyPropertiesConfig(String propertyPath) {
		this.propertyPath = propertyPath;
	}

	/**
	 * Uses a fixed file on the SD card root named by MyData.MYPROPERTIESCONFIG.
	 */
	@SuppressLint("SdCardPath")
	public static MyPropertiesConfig getInstance() {
		return getInstance("/sdcard/" + MyData.MYPROPERTIESCONFIG);
	}

	/**
	 * A missing file is created empty first; a failed create or load still returns an instance,
	 * possibly empty.
	 */
	public static MyPropertiesConfig getInstance(String PropertyPath) {
		File file = new File(PropertyPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MyPropertiesConfig config = new MyPropertiesConfig(PropertyPath);
		try {

			InputStream input = new FileInputStream(file);

			config.load(input);
			input.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return config;
	}

	@Override
	public Object setProperty(String key, String value) {
		super.setProperty(key, value);
		try (FileOutputStream out = new FileOutputStream(propertyPath)) {
			this.store(out, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Same write-through for String arguments; a put with other argument types resolves to the
	 * inherited method and is not saved.
	 */
	public Object put(String key, String value) {
		super.put(key, value);
		try (FileOutputStream out = new FileOutputStream(propertyPath)) {
			this.store(out, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * read runs first, so a missing key or a value that does not decode and deserialise returns
	 * false and leaves the entry in place; true means the entry was removed and the file
	 * rewritten.
	 */
	public Boolean remove(String key) {

		Boolean b = false;
		try {
			Object object = read(key);
			super.remove(key);
			try (FileOutputStream out = new FileOutputStream(propertyPath)) {
				this.store(out, "utf-8");
			}
			b = true;
		} catch (Exception e) {

		}
		return b;
	}

	/**
	 * The object must be Serializable or writeObject throws; Base64 DEFAULT inserts line breaks,
	 * which store escapes in the file.
	 */
	public void write(String key, Object object) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(object);
		String objectVal = new String(android.util.Base64.encode(out.toByteArray(), android.util.Base64.DEFAULT));

		this.setProperty(key, objectVal);

	}

	/**
	 * A missing key passes null to Base64.decode, which throws; a class outside the allowed list
	 * stops reading with InvalidClassException.
	 */
	public Object read(String key) throws IOException, ClassNotFoundException, NullPointerException {

		byte[] buffer = android.util.Base64.decode((String) this.get(key), android.util.Base64.DEFAULT);
		ByteArrayInputStream in = new ByteArrayInputStream(buffer);
		// Only a stored layer list is read back: an ArrayList of MyImageInfo with its float[] colours.
		ObjectInputStream ois = new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!name.equals(ArrayList.class.getName()) && !name.equals(MyImageInfo.class.getName()) && !name.equals("[F")) {
					throw new InvalidClassException(name, "not part of a stored layer list");
				}
				return super.resolveClass(desc);
			}
		};
		Object object = ois.readObject();

		return object;
	}

}
