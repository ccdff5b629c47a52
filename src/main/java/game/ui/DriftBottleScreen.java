/*
 * Runs a two-page flipper: show inflates the layout once, wires the single button and resets the
 * flipper to page 0. setMessage puts text into page 1 and flips to it. Pressing the button sends
 * what=-1 to the owner's Handler. setMessage reads rootView, so show must have run before it.
 */
package game.ui;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melmetro.android.game.yopuzzleIceCream.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.SoundManager;

public class DriftBottleScreen {
	private Context context;
	private View rootView;
	private Handler handler;
	
	public DriftBottleScreen(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	public View getRootView() {	return rootView; }
	
	public void show() {
		if (null == rootView) {
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.drift_bottle, null, false);
		}

		rootView.setFocusable(false);
		rootView.setFocusableInTouchMode(false);
		rootView.setClickable(true);

		ViewFlipper flipper = rootView.findViewById(R.id.MasterFlipper);
		// Resets to the first page on every call, so a message shown earlier stays hidden until
		// setMessage runs again.
		flipper.setDisplayedChild(0);

		final Button btnMainMenu = rootView.findViewById(R.id.BtnMainMenu);
		btnMainMenu.setOnClickListener(mainMenuListener);
	}
	
	private View.OnClickListener mainMenuListener	= new View.OnClickListener() {		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.BtnMainMenu:
				handler.sendEmptyMessage(-1);
				break;
			}
			// The sound plays for any click routed here, not only for the matched button.
			SoundManager.playEffect(2);
		}
	};
	
	
	public void setMessage(String msg) {
		TextView tv = rootView.findViewById(R.id.TextBottleMsg);

		// This uses find, not matches, so one paired tag anywhere in the text is enough. "Hi
		// <b>there</b>!" is rendered as HTML with clickable links, while "a < b" or a lone "<br>"
		// falls through to plain text.
		Matcher m = htmlTagPattern.matcher(msg);
		if (m.find()) {
			tv.setText(Html.fromHtml(msg));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			tv.setText(msg);
		}
		
		ViewFlipper flipper = rootView.findViewById(R.id.MasterFlipper);
		flipper.setDisplayedChild(1);
	}
	
	/**
	 * The tag name must be lowercase and must repeat in the closing tag. Without DOTALL, the pair
	 * must sit on one line. Field initializers run during construction, so the pattern exists
	 * before setMessage can use it.
	 */
	private final Pattern htmlTagPattern = Pattern.compile("<([a-z][a-z0-9]*)\\b[^>]*>.*?</\\1>");
	
	
}
