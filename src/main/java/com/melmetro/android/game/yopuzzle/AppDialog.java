/*
 * Builds a dialog in code: a vertical layout with an optional bold title, then either the supplied
 * view or the message text, then a row of up to three buttons. Each button writes its code into
 * the dialog's result and dismisses it, and the dismiss listener passes that result on, so a close
 * by the back key or an outside touch reports the default. The builder's fields are read when
 * create runs, except the listener, which is read when the dialog is dismissed.
 */
package com.melmetro.android.game.yopuzzle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetro.android.game.yopuzzleIceCream.R;

/**
 * The app's dialog. Its listener hears once how it closed: 2 positive, 3 negative, 4 "more",
 * 1 closed without a button. getAction gives the type it was created with.
 */
public class AppDialog extends Dialog {
	private final int action;
	/**
	 * Stays 1 when the dialog is dismissed without a button, for example by the back key while
	 * cancelable.
	 */
	private int result = 1;

	private AppDialog(Context context, int action) {
		super(context);
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private View view;
		private String positive;
		private String negative;
		private boolean cancelable = true;
		private boolean modal = true;
		private DialogInterface.OnClickListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** A dialog that is not modal lets touches outside it through to the screen behind. */
		public Builder setModal(boolean modal) {
			this.modal = modal;
			return this;
		}

		public Builder setListener(DialogInterface.OnClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setPositiveButton(String text) {
			positive = text;
			return this;
		}

		public Builder setPositiveButton(int textId) {
			// The string is looked up at once, so the id must name an existing string resource.
			return setPositiveButton(context.getString(textId));
		}

		public Builder setNegativeButton(String text) {
			negative = text;
			return this;
		}

		public Builder setNegativeButton(int textId) {
			return setNegativeButton(context.getString(textId));
		}

		public AppDialog create(int type) {
			return create(type, false);
		}

		/** withMore adds a third button, "More games". */
		public AppDialog create(int type, boolean withMore) {
			final AppDialog dialog = new AppDialog(context, type);
			// Must come before setContentView below, since Android refuses window features once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// The padding is in raw pixels, not density-independent units.
			layout.setPadding(32, 32, 32, 32);
			if (title != null && !title.isEmpty()) {
				TextView text = new TextView(context);
				text.setText(title);
				text.setTypeface(Typeface.DEFAULT_BOLD);
				layout.addView(text);
			}
			// A supplied view takes the place of the message, which is then ignored; the view must
			// have no other parent, so it can go into only one created dialog.
			if (view != null) {
				layout.addView(view);
			} else if (message != null) {
				TextView text = new TextView(context);
				text.setText(message);
				layout.addView(text);
			}
			// The row keeps LinearLayout's default horizontal orientation; buttons with null text
			// are skipped, so it may stay empty.
			LinearLayout buttons = new LinearLayout(context);
			addButton(dialog, buttons, positive, 2);
			addButton(dialog, buttons, negative, 3);
			addButton(dialog, buttons, withMore ? context.getString(R.string.btn_more_games) : null, 4);
			layout.addView(buttons);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			// FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind, and
			// clearing FLAG_DIM_BEHIND leaves the screen behind undimmed.
			if (!modal) {
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			// The builder's listener field is read only now, so setListener called after create
			// still reaches dialogs made earlier.
			dialog.setOnDismissListener(d -> {
				if (listener != null)
					listener.onClick(dialog, dialog.result);
			});
			return dialog;
		}

		/**
		 * which is stored in result before dismiss, so the dismiss listener sees the button's code
		 * rather than the default.
		 */
		private void addButton(final AppDialog dialog, LinearLayout buttons, String text, final int which) {
			if (text == null)
				return;
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(v -> {
				dialog.result = which;
				dialog.dismiss();
			});
			// Width 0 with weight 1 shares the row equally, so two buttons get half each and three
			// a third each.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
