// Stand-in for the chat kit's TextInputProvider: the text box and its 发送 button.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.message.TextMessage;

public class TextInputProvider extends InputProvider {

	private EditText editText;
	private String draft;

	public TextInputProvider(RongContext context) {
		super(context);
	}

	/** A new input row for a conversation screen: it becomes the one setEditTextContent fills. */
	public View onCreateView(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		editText = new EditText(context);
		editText.setHint("输入消息");
		if (draft != null) {
			editText.setText(draft);
			draft = null;
		}
		row.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		final EditText box = editText;
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = box.getText().toString();
				if (text.trim().length() > 0) {
					publish(new TextMessage(text));
					box.setText("");
				}
			}
		});
		row.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/** Puts the text into the shown text box (or into the next one, when none is shown yet). */
	public void setEditTextContent(String content) {
		if (editText == null) {
			draft = content;
			return;
		}
		editText.setText(content);
		editText.setSelection(editText.getText().length());
	}
}
