package app.ui.widget;

import android.content.Context;
import android.widget.CheckBox;

/** A TextWidget showing an Android CheckBox with its label. */
public class CheckBoxWidget extends TextWidget {

	public CheckBoxWidget(Context context) {
		super(context);
	}

	@Override
	public CheckBox onCreateView(Context context) {
		return new CheckBox(context);
	}

	public boolean isChecked() {
		// The cast holds because onCreateView always makes a CheckBox for this widget.
		return ((CheckBox) view).isChecked();
	}
}
