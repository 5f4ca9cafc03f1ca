package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavafen.hub.BaseHubActivity;
import com.quavafen.hub.R;

/**
 * Simple Dialog which contains an ImageView and button
 */

public final class ImageViewerDialog {

	/**
	 * Shows an Image with a text
	 * @param activity Parent activity of dialog
	 * @param tag     Depending on tag type, image will be either Bitmap
	 *            (Bitmap) or Resource Identifier(Integer)
	 * @param msgResId Id of Message string resource, shown if not negative
	 * @param buttonResId Id of Button string resource
	 * @param listener OnClick handler of the button
	 */
	public static void showImageDialog(final BaseHubActivity activity, final Object tag, final int msgResId, final int buttonResId,
	        final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme);
		builder.setCancelable(true);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_image_viewer, null);
		TextView tvText = (TextView) view.findViewById(R.id.text);
		// A negative id leaves the text as inflated.
		if (msgResId >= 0)
			tvText.setText(msgResId);
		ImageView imageHolder = (ImageView) view.findViewById(R.id.image);
		// Any other tag, including null, leaves the image empty.
		if (tag instanceof Bitmap) {
			imageHolder.setImageBitmap((Bitmap) tag);
		} else if (tag instanceof Integer) {
			imageHolder.setImageResource((Integer) tag);
		}

		builder.setView(view);
		builder.setPositiveButton(buttonResId, listener);
		Dialog dialog = builder.create();
		// The window exists after create. Sizing it before show makes the dialog fill the screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.show();
	}

}
