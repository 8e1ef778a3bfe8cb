/* Stand-in for the ColorPickerView library's dialog: an AlertDialog showing a ColorPickerView. Only the members this app calls. */
package afzkl.development.colorpickerview.dialog;

import afzkl.development.colorpickerview.view.ColorPickerView;
import android.app.AlertDialog;
import android.content.Context;

/** AlertDialog whose view is a ColorPickerView; buttons come from AlertDialog. */
public class ColorPickerDialog extends AlertDialog {

	private final ColorPickerView mColorPicker;

	public ColorPickerDialog(Context context, int initialColor,
			ColorPickerView.OnColorChangedListener listener) {
		super(context);
		mColorPicker = new ColorPickerView(context);
		mColorPicker.setColor(initialColor);
		mColorPicker.setOnColorChangedListener(listener);
		setView(mColorPicker);
	}

	public void setAlphaSliderVisible(boolean visible) {
		mColorPicker.setAlphaSliderVisible(visible);
	}
}
