// Stand-in for the AmbilWarna colour picker, which no registry serves: a dialog whose slider sets
// the hue of the given colour.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog
{
	public interface OnAmbilWarnaListener
	{
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	private final AlertDialog dialog;
	private final float[] hsv = new float[3];
	private int color;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener)
	{
		this.color = color;
		Color.colorToHSV(color, hsv);
		final View swatch = new View(context);
		swatch.setBackgroundColor(color);
		// Only the hue can be changed here; saturation, value and alpha stay those of the given
		// colour, whereas the library's picker also lets the user choose saturation and value.
		SeekBar hue = new SeekBar(context);
		hue.setMax(359);
		hue.setProgress((int)hsv[0]);
		hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
			{
				hsv[0] = progress;
				AmbilWarnaDialog.this.color = Color.HSVToColor(Color.alpha(AmbilWarnaDialog.this.color), hsv);
				swatch.setBackgroundColor(AmbilWarnaDialog.this.color);
			}

			public void onStartTrackingTouch(SeekBar bar)
			{
			}

			public void onStopTrackingTouch(SeekBar bar)
			{
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		layout.addView(hue);
		dialog = new AlertDialog.Builder(context)
			.setView(layout)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which)
				{
					listener.onOk(AmbilWarnaDialog.this, AmbilWarnaDialog.this.color);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which)
				{
					listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface d)
				{
					listener.onCancel(AmbilWarnaDialog.this);
				}
			})
			.create();
	}

	/** Shows the picker. */
	public void show()
	{
		dialog.show();
	}
}
