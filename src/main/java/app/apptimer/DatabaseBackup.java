package app.apptimer;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import app.storage.AppEventStore;
import app.model.ArchiveRecord;
import app.device.DeviceUtils;
import app.sort.ScanResultComparator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/** Helferklasse um Backups der Datenbank anzulegen. */
public abstract class DatabaseBackup {
	/**
	 * The fields run from year to second, so the names sort by time as plain text.
	 * SimpleDateFormat is not thread-safe, so this shared instance must not format from two
	 * threads at once.
	 */
	public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("'apptimer_'" +
																						"yyyyMMdd_HHmmss'.db'");

	/**
	 * 备份数据库
	 *
	 * Creates a backup and registers the backup in the archive.
	 *
	 * @param d Context.
	 * @throws IOException Falls das Backup scheitert.
	 */
	public static void backup(Context d) throws IOException {
		// 原本的 sqlite 数据库文件 databases/dearapps.db
		File dbfile = getDatabaseFile(d);

		// 归档目录
		File dir = getArchiveDir(d);

		// 当前时间
		Date now = new Date();

		// 文件名
		File target = new File(dir, fileNameFormat.format(now));

		AppEventStore appEventStore = new AppEventStore(d, 1);

		ArchiveRecord archive = new ArchiveRecord();

		/*
			原档案文件名
		*/
		archive.fileName = target.getName();

		/*
			归档时间
		*/
		archive.createTime = now.getTime();


		/*
			这个数据库的版本号
		*/
		archive.version = 29;

		/*
			档案大小
		*/
		archive.size = dbfile.length();

		/*
			设备识别码
		*/
		archive.clientId = DeviceUtils.getDeviceId(d);
		/*
			设备品牌和型号
		 */
		archive.clientBrand = Build.BRAND;
		archive.clientModel = Build.MODEL;

		// The record is inserted before the copy. If the copy fails, the record has no file, and
		// syncArchive deletes such records.
		appEventStore.insertArchive(archive);
		copyFile(dbfile, target);
	}

	/**
	 * Copies a file.
	 * @param from From (source)
	 * @param to To (destination)
	 * @throws IOException If the copy fails.
	 */
	public static void copyFile(File from, File to) throws IOException {

		FileChannel source = null;
		FileChannel destination = null;
		try {
			// Both channels are closed in finally even when the copy throws. Closing a channel
			// closes its stream.
			source = new FileInputStream(from).getChannel();
			destination = new FileOutputStream(to).getChannel();
			source.transferTo(0, source.size(), destination);
		} finally {
			if (source != null)
				source.close();
			if (destination != null)
				destination.close();
		}
	}

	/**
	 * 构造文件位置
	 * 获取本地档案的路径：files/archive/
	 *
	 * @param d			Application context.
	 * @return Das Verzeichnis.
	 */
	public static File getArchiveDir(Context d) {

		File dir = new File(d.getFilesDir(), "archive");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * Return the app's primary app database.
	 * @param d			Application context.
	 * @return A file object
	 */
	public static File getDatabaseFile(Context d) {

		// getDataDir needs API 24 (N). Older versions build the same path from the data directory
		// and package name.
		File dbfile = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? new File(d.getDataDir(),"databases/dearapps.db")
				: new File(Environment.getDataDirectory() + "/data/" + d.getPackageName() +
						"/databases/dearapps.db");


		return dbfile;
	}


	/*下面这个是用来同步的*/
	/**
	 * Fills the backup table with all the information of the directory.
	 * 根据本地的备份文件，扫描其中每个备份文件的信息并登记，删除已不存在文件的记录。
	 * @param d Context.
	 * @throws IOException Wenn irgendwas geht schief.
	 */
	public static void syncArchive(Context d) throws IOException {

		AppEventStore store = new AppEventStore(d, 1);
		// 之前的所有存档
		ArrayList<ArchiveRecord> archives = store.queryArchives(-1);

		File[] files;

		// 仅当存档目录存在，取出里面的全部文件
		File archiveDir = getArchiveDir(d);
		if (archiveDir.exists()) {
			files = archiveDir.listFiles();

			Comparator<? super File> comp = new ScanResultComparator(7);
			Arrays.sort(files, comp);

			// 遍历扫描目录
			for (int i = 0; i < files.length; i++) {

				// 遍历表里存档
				boolean found = false;
				// Files and records are matched by file name only.
				for (ArchiveRecord archive : archives) {
					// 如果这个档案在列表存在
					if (archive.fileName.equals(files[i].getName())) {
						found = true;
						break;
					}
				}
				// 否则就新建一个档案
				if (!found) {
					File file = files[i];
					ArchiveRecord archive = new ArchiveRecord();

					// 获取档案信息
					// 1. 新建文件
					File tmp = new File(getDatabaseFile(d).getParentFile(), "_" +
																					file.getName());


					// 2. 复制
					copyFile(file, tmp);


					// 3. 用数据库方式打开文件
					SQLiteDatabase db = d.openOrCreateDatabase(tmp.getName(),
							Context.MODE_PRIVATE, null);

					// 4. 存好这个档案的数据库版本信息
					archive.version = db.getVersion();
					archive.fileName = file.getName();
					archive.size = file.length();
					archive.createTime = file.lastModified();
					archive.clientBrand = archive.clientModel = archive.clientId = "";


					// 5. 看数据库版本
					if (archive.version >= 27) {
						try {
							Cursor cursor = db.rawQuery("SELECT f_key, f_value from t_config",
									null);
							while (cursor.moveToNext()) {
								String key = cursor.getString(0);
								String value = cursor.getString(1);
								if (key.equals("device_brand")) {
									archive.clientBrand = value;
								} else if (key.equals("device_id")) {
									archive.clientId = value;
								} else if (key.equals("device_model")) {
									archive.clientModel = value;
								}
							}
							cursor.close();
						} catch (SQLException e) {
							// Device info stays empty
							tmp.getName();
						}
					}

					// 6. 关闭数据库，删除临时文件
					db.close();
					// The temporary copy is deleted only after the database is closed.
					tmp.delete();

					store.insertArchive(archive);
				}
			}
		} else {
			// With no archive directory every record lacks a file and is deleted below.
			files = new File[0];
		}

		// 删除不存在的文件
		for (ArchiveRecord archive : archives) {
			boolean found = false;

			// 如果没找到这个档案对应的文件
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().equals(archive.fileName)) {
					found = true;
					break;
				}
			}

			// Records whose file is no longer in the archive directory are removed.
			if (!found)
				store.deleteById(archive.id);
		}

	}
}
