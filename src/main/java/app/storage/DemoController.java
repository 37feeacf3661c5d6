package app.storage;

import com.game.core.util.AppUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A record store: numbered byte records (ids from 1) kept in a file of the app's private files,
 * so they survive a restart of the activity.
 */
public class DemoController {

	private final File file;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private DemoController(File file) throws IOException {
		this.file = file;
		if (file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					records.add(b);
				}
			} finally {
				in.close();
			}
		}
	}

	private static File fileOf(String name) {
		return new File(AppUtils.getContext().getFilesDir(), "rs_" + name + ".db");
	}

	/**
	 * Opens the store with this name. Without create, a store that does not exist throws.
	 */
	public static DemoController open(String name, boolean create) throws IOException {
		File f = fileOf(name);
		if (!create && !f.exists()) {
			throw new IOException("No record store " + name);
		}
		return new DemoController(f);
	}

	/**
	 * A demo run starts from empty stores.
	 */
	public static void init() {
		File[] files = AppUtils.getContext().getFilesDir().listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith("rs_")) {
					f.delete();
				}
			}
		}
	}

	public int size() {
		return records.size();
	}

	/**
	 * A copy of record id.
	 */
	public byte[] read(int id) {
		return records.get(id - 1).clone();
	}

	/**
	 * Replaces record id.
	 */
	public void write(int id, byte[] b, int off, int len) {
		records.set(id - 1, copy(b, off, len));
		save();
	}

	/**
	 * Appends a record and returns its id.
	 */
	public int write(byte[] b, int off, int len) {
		records.add(copy(b, off, len));
		save();
		return records.size();
	}

	public void close() {
	}

	private static byte[] copy(byte[] b, int off, int len) {
		byte[] r = new byte[len];
		System.arraycopy(b, off, r, 0, len);
		return r;
	}

	private void save() {
		try {
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(records.size());
				for (byte[] r : records) {
					out.writeInt(r.length);
					out.write(r);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
