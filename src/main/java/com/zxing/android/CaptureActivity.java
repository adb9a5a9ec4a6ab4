package com.zxing.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.weizhu.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;

import org.zenmevan.R;

/**
 * 扫描访客二维码: 识别图片(extra bitmap_path 的文件, 或相册选择的图片), 结果交给 FkeActivity(fkeinfo)
 */
public class CaptureActivity extends BaseActivity {
	LinearLayout linear_returns;
	Button btn_picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		setContentView(R.layout.activity_capture);
		linear_returns = (LinearLayout) findViewById(R.id.returns);
		linear_returns.setOnClickListener(this);
		btn_picture = (Button) findViewById(R.id.btn_piture);
		btn_picture.setOnClickListener(this);
		String path = getIntent().getStringExtra("bitmap_path");
		if (path != null) {
			Bitmap bitmap = null;
			try {
				FileInputStream in = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			decode(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returns:
			finish();
			break;
		case R.id.btn_piture:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 200);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			decode(bitmap);
		}
	}

	// 识别二维码, 成功后打开访客通行证
	private void decode(Bitmap bitmap) {
		String text = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			try {
				Result result = new MultiFormatReader().decode(new BinaryBitmap(
						new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
				text = result.getText();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("扫描结果........" + text);
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, FkeActivity.class);
		intent.putExtra("fkeinfo", text);
		startActivity(intent);
		finish();
	}
}
