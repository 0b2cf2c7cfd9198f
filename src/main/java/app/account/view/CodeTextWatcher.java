/*
 * Mirrors a CodeEditText's input into its digit cells after each edit and forwards the full text
 * to the view's listener.
 */
package app.account.view;

import android.text.Editable;

import cn.garbevan.smartask.login.views.CodeEditText;

import app.common2.SimpleTextWatcher;

public class CodeTextWatcher extends SimpleTextWatcher {

	public final CodeEditText codeEditText;

	public CodeTextWatcher(CodeEditText codeEditText) {
		this.codeEditText = codeEditText;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		String text = this.codeEditText.editText.getText().toString();
		// Four cells are assumed, so digitViews and digitBackgrounds need at least four entries.
		// Extra characters are forwarded but not shown: "12" fills cells 0 and 1 at full opacity
		// and blanks cells 2 and 3 at half.
		for (int i = 0; i < 4; i++) {
			if (i >= text.length()) {
				this.codeEditText.digitViews.get(i).setText("");
				this.codeEditText.digitBackgrounds.get(i).setAlpha(0.5f);
			} else {
				this.codeEditText.digitViews.get(i).setText(String.valueOf(text.charAt(i)));
				this.codeEditText.digitBackgrounds.get(i).setAlpha(1.0f);
			}
		}

		if (this.codeEditText.listener != null) {
			this.codeEditText.listener.onTextInput(text);
		}
	}
}
