package vn.torvirex.status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import vn.torvirex.status.ui.activity.ToolActivity;

/**
 * Starts the editor in Robolectric as the screen that writes the text would, with the text of
 * -Ddata, and draws the screen to target/start.png. The host's part: the MediaPlayer is told that
 * the music lasts a second.
 */
@RunWith(RobolectricTestRunner.class) @GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent intent = new Intent().putExtra("data", System.getProperty("data", "Xin chào"));
		View screen = Robolectric.buildActivity(ToolActivity.class, intent).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
	}
}
