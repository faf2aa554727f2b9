package vn.torvirex.status.utils.async;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;

import vn.torvirex.status.base.HandleResult;

/**
 * Draws the layout (the picture with its text) into a bitmap and writes it as a PNG under the
 * external storage's pictures folder. The file's path goes to onSuccessful, a failure to onFail.
 */
public class SaveBitmapAsyncTask extends AsyncTask<Void, Void, String> {

	private final RelativeLayout layout;
	private final HandleResult handleResult;
	private Bitmap bitmap;

	public SaveBitmapAsyncTask(RelativeLayout layout, HandleResult handleResult) {
		this.layout = layout;
		this.handleResult = handleResult;
	}

	// views are drawn on the main thread
	@Override protected void onPreExecute() {
		bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
	}

	@Override protected String doInBackground(Void... params) {
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File file = new File(dir, System.currentTimeMillis() + ".png");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file.getPath();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override protected void onPostExecute(String path) {
		if(path != null)
			handleResult.onSuccessful(path);
		else
			handleResult.onFail();
	}
}
