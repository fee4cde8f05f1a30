/*
 * Wraps an EditText and adds setters for hint, input type, cursor and editability, plus keyboard
 * hiding and revalidation. Storing a focus, key or text listener is kept apart from hooking it up.
 * The set…Listener methods only store the callback. The matching …Enabled(true) call attaches a
 * platform listener that reads the stored field when each event arrives, so a callback can be
 * swapped while listening stays on. The number-suffixed setters forward to the plain ones.
 */
package app.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An EditText widget: hint, input type, cursor, keyboard, and focus, key and text listeners
 * that are called only while their listening is enabled.
 */
public class EditTextWidget extends TextWidget {

	private BaseView.FocusChangeListener focusChangeListener;
	private BaseView.KeyListener keyListener;
	private TextWidget.TextChangeListener textChangeListener;
	private TextWatcher watcher;

	public EditTextWidget(Context context) {
		super(context);
	}

	@Override
	public EditText onCreateView(Context context) {
		return new EditText(context);
	}

	@Override
	public EditText getView() {
		return (EditText) view;
	}

	public void setHint(String hint) {
		getView().setHint(hint);
	}

	public void setHint2(String hint) {
		setHint(hint);
	}

	public void setHintTextColor(int color) {
		getView().setHintTextColor(color);
	}

	public void setHintTextColor2(int color) {
		setHintTextColor(color);
	}

	public void setInputType2(int type) {
		getView().setInputType(type);
	}

	public void setSingleLine(boolean singleLine) {
		getView().setSingleLine(singleLine);
	}

	public void setSingleLine3(boolean singleLine) {
		setSingleLine(singleLine);
	}

	public void setCursorVisible(boolean visible) {
		getView().setCursorVisible(visible);
	}

	public void setCursorVisible2(boolean visible) {
		setCursorVisible(visible);
	}

	/** Whether the user can focus the field and type into it. */
	public void setEditable(boolean editable) {
		// Turning editing off removes focusability both in general and in touch mode, and hides
		// the cursor. Turning it on restores all three together.
		getView().setFocusable(editable);
		getView().setFocusableInTouchMode(editable);
		getView().setCursorVisible(editable);
	}

	public void clearFocus() {
		getView().clearFocus();
	}

	public void hideKeyboard() {
		// The keyboard is hidden for the window that holds this view. If no input method service
		// is returned, nothing happens.
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Runs the current text through the input filters again (length, allowed characters). */
	public void validate() {
		// Setting the text back to its own string makes the EditText apply its input filters
		// again. It also replaces any spans with plain text and fires the text watcher if that is
		// enabled.
		getView().setText(getText2());
	}

	public void setFocusChangeListener(BaseView.FocusChangeListener listener) {
		focusChangeListener = listener;
	}

	public void setFocusChangeListenerEnabled(boolean enabled) {
		// Each enable installs a new platform listener. Disabling removes it but keeps the stored
		// focusChangeListener, so a later enable resumes calling it.
		if (enabled)
			view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (focusChangeListener != null)
						focusChangeListener.dispatch(hasFocus);
				}
			});
		else
			view.setOnFocusChangeListener(null);
	}

	public void setKeyListener(BaseView.KeyListener listener) {
		keyListener = listener;
	}

	public void setKeyListenerEnabled(boolean enabled) {
		if (enabled)
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning false when no listener is stored lets the view handle the key
					// itself.
					return keyListener != null && keyListener.dispatch(keyCode, event);
				}
			});
		else
			view.setOnKeyListener(null);
	}

	public void setTextChangeListener(TextWidget.TextChangeListener listener) {
		textChangeListener = listener;
	}

	/** While enabled, every change of the text calls the TextChangeListener. */
	public void setTextChangeListenerEnabled(boolean enabled) {
		// The previous watcher is removed first, so enabling twice does not leave two watchers
		// that would call the listener twice per change.
		if (watcher != null)
			getView().removeTextChangedListener(watcher);
		watcher = null;
		if (enabled) {
			watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only afterTextChanged dispatches, once per edit, and the listener receives
					// no arguments.
					if (textChangeListener != null)
						textChangeListener.dispatch();
				}
			};
			getView().addTextChangedListener(watcher);
		}
	}

}
