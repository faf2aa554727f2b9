/*
 * Shows the image file at the given path in a dialog inflated from dialog_share. The dialog's
 * positive button opens a chooser for an ACTION_SEND intent with a PNG type that carries the
 * file's Uri as EXTRA_STREAM.
 */
package vn.torvirex.status.utils.async;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import vn.torvirex.status.R;

/**
 * Shows a saved picture with a button that shares it.
 */
public class CustomImageDialogShare {

	public static void start(final Activity activity, final String path) {
		// The layout is inflated with no parent, and the builder then sets it as the dialog's
		// view.
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_share, null);
		((ImageView) view.findViewById(R.id.share_image)).setImageURI(Uri.fromFile(new File(path)));
		new AlertDialog.Builder(activity)
		 .setView(view)
		 .setPositiveButton("Chia sẻ", new DialogInterface.OnClickListener() {
			 @Override public void onClick(DialogInterface dialog, int which) {
				 Intent share = new Intent(Intent.ACTION_SEND);
				 share.setType("image/png");
				 share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				 activity.startActivity(Intent.createChooser(share, "Chia sẻ"));
			 }
		 })
		 .show();
	}
}
