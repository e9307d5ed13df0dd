/*
 * File utilities for recursive deletion, for copying a content URI's data to a file path, and for
 * wiping the app data directory so the database is rebuilt.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.synolor.pehd.provider.PeDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * 文件操作相关工具类
 */
public class FileHelper {

	private static final Logger LOG = Logger.create("FileHelper");
	private static final String TAG = "";

	/**
	 * 递归删除文件或文件夹
	 * @param directory 可指定一个文件或文件夹
	 */
	public static void deleteRecursively(File directory) {
		// Missing paths are ignored. Children are deleted first because File.delete fails on a
		// directory that still holds entries.
		if (directory.exists()) {
			if (directory.isFile()) {
				directory.delete();
			} else if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				for (int i = 0; i < files.length; ++i) {
					deleteRecursively(files[i]);
				}
				directory.delete();
			}
		}
	}

	/**
	 * When path names a directory, the file is created inside it under filename; otherwise path
	 * itself is the target. A path with no parent, such as a bare relative name, throws before
	 * anything is written, and the input is still closed.
	 */
	public final static void saveAttachmentToFile(String filename,
			ContentResolver resolver, Uri uri, String path) throws IOException {
		InputStream is = resolver.openInputStream(uri);
		File file = new File(path);
		if (file.isDirectory()) {
			file = new File(file.getAbsoluteFile() + File.separator + filename);
		}
		String parent = file.getParent();
		FileOutputStream fos = null;
		try {
			if (parent == null)
				throw new IOException("Error destination path!");
			fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int c;
			// Copies in 1024-byte chunks until read reports no more bytes.
			while ((c = is.read(buf)) > 0) {
				fos.write(buf, 0, c);
			}
		} finally {
			// The nested finally closes the input stream even if closing the output stream throws.
			try {
				if (fos != null)
					fos.close();
			} finally {
				is.close();
			}
		}
		File afile = file;
		// For targets under /local, chmod 777 is run on the path as given, which is the directory
		// when one was passed; exec failures are rethrown as IOException with the cause kept.
		if (afile.getAbsolutePath().startsWith("/local")) {
			String[] cmd = { "chmod", "777", new File(path).getAbsolutePath() };
			try {
				Runtime.getRuntime().exec(cmd);
			} catch (Exception e) {
				IOException ioe = new IOException(
						"Exception during change file permission");
				ioe.initCause(e);
				throw ioe;
			}
		}
	}

	/**
	 * 删除应用数据目录并重建数据库
	 * @param ctx 当前context
	 * @return true操作正常，false操作出错
	 */
	public static boolean resetDatabase(Context ctx) {
		boolean flag = false;
		try {
			// Closes the database first, then deletes the whole app data directory and reopens the
			// helper's database so it is created again.
			PeDatabaseHelper.getInstance(ctx).getWritableDatabase().close();
			// 将当前数据库目录下的数据全部删除
			File file = new File("/data/data/" + ctx.getPackageName());
			FileUtils.deleteDirectory(file);
			// 重新创建数据库
			PeDatabaseHelper.getInstance(ctx).getWritableDatabase();
			flag = true;
		} catch (Exception e) {
			// On any failure the shell fallback runs, but the method still returns false; exec
			// does not wait for these commands to finish.
			try {
				Runtime.getRuntime().exec(
						"chmod 777 /data/data/" + ctx.getPackageName());
				Runtime.getRuntime().exec(
						"rm -rf /data/data/" + ctx.getPackageName());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return flag;
	}

}
