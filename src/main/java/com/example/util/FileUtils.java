/*
 * Keeps photos in one fixed folder under external storage. creatDir makes the folder on demand,
 * and saveBitmap writes a bitmap there as a JPEG at quality 90.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照图片的存放目录：应用自己的外部文件目录（不需要存储权限），以"/"结尾。
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/Android/data/org.zenmevan/files/photo/";

	// 创建并返回图片目录
	public static File creatDir() {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	// 保存图片为 SDPATH+name+".jpg"
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			// A file with the same name is overwritten, and any failure is only logged.
			File f = new File(creatDir(), name + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
