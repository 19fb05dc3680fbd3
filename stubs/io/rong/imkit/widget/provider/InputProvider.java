// Stand-in for the chat kit's InputProvider: a part of the conversation screen's input bar (the text
// box, or a plugin button as ExtendProvider), working for the conversation screen it is attached to.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.MessageContent;

public abstract class InputProvider {

	/** A plugin: a button with a picture and a title in the conversation screen's extension area. */
	public static abstract class ExtendProvider extends InputProvider {

		public ExtendProvider(RongContext context) {
			super(context);
		}

		public abstract Drawable obtainPluginDrawable(Context context);

		public abstract CharSequence obtainPluginTitle(Context context);

		public abstract void onPluginClick(View view);
	}

	private final RongContext context;
	private ConversationFragment currentFragment;

	public InputProvider(RongContext context) {
		this.context = context;
	}

	public RongContext getContext() {
		return context;
	}

	/** The conversation screen that shows this provider now (the last one shown). */
	public void onAttached(ConversationFragment fragment) {
		currentFragment = fragment;
	}

	public ConversationFragment getCurrentFragment() {
		return currentFragment;
	}

	/** Starts an activity whose result comes back to this provider's onActivityResult. */
	public void startActivityForResult(Intent intent, int requestCode) {
		currentFragment.startActivityForResult(this, intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Sends the body into the current conversation. */
	public void publish(MessageContent content) {
		currentFragment.sendContent(content);
	}
}
