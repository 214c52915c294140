/*
 * Builds a one-button message dialog entirely in code, as a rounded white card centred in a
 * transparent window that fills the screen. The title, message and button views exist from
 * construction, so the setters can store text and update the views either before or after build().
 * build() assembles the card, sets it as the content view and posts a pass that caps the card's
 * width to a fraction of the screen. Tapping the button only notifies the listener; nothing in
 * onClick dismisses the dialog, and it cannot be cancelled by back or by an outside touch.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stringdecoder.StringDecoder;

public class MessageDialog extends Dialog implements View.OnClickListener {
	private String title = StringDecoder.decode(new byte[]{},
			new byte[]{});
	private String message = ""; 
	private String buttonText = StringDecoder.decode(new byte[]{}, new byte[]{});
	private ConfirmListener listener;
	private LinearLayout container;
	/**
	 * Field initialisers run after the Dialog constructor, so getContext() already returns the
	 * themed context here.
	 */
	private final TextView titleView = new TextView(getContext());
	private final TextView messageView = new TextView(getContext());
	private final Button confirmButton = new Button(getContext());

	public MessageDialog(@NonNull Context context) {
		// The theme style id is looked up by name through ResourceHelper.
		super(context, ResourceHelper.getStyle(context, StringDecoder.decode(new byte[]{}, new byte[]{})));
		int decoderFlag = StringDecoder.flag;
	}

	@Override
	protected void onCreate(Bundle savedInstaceState) {
		super.onCreate(savedInstaceState);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// The transparent background and full-screen size make the window act as a backdrop, and
		// the card's CENTER gravity places it in the middle of the screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Call build() once, before show(). The title, message and button views get a parent here, so
	 * a second call would try to add them to a new container while they are still attached.
	 */
	public MessageDialog build() {
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadius((int)dpToPx(6f));
		drawable.setColor(Color.WHITE);
		container.setBackground(drawable);
		container.setOrientation(LinearLayout.VERTICAL);
		// Minimum width of 280 dp; adjustWidth may only narrow the card below its measured width,
		// never widen it.
		container.setMinimumWidth((int) dpToPx(280));
		FrameLayout.LayoutParams conparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		setContentView(container, conparams);

		int space = (int) dpToPx(16);
		int spaceTop = (int) dpToPx(32);

		titleView.setTextSize(16f);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
		titleView.setText(title);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLP.setMargins(0, spaceTop, 0, 0);
		container.addView(titleView, titleLP);

		// The bottom padding is twice the side padding, for example 32 px at 16 px spacing, which
		// leaves extra room above the divider.
		messageView.setPadding(space, space, space, space + space);
		messageView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
		messageView.setTextSize(14f);
		messageView.setText(message);
		// Weight 1.0 lets the message take any spare vertical space in the card.
		LinearLayout.LayoutParams messageLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		container.addView(messageView, messageLP);

		// One-pixel grey divider above the button
		FrameLayout divider = new FrameLayout(getContext());
		divider.setBackgroundColor(Color.LTGRAY);
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		container.addView(divider);

		int spaceBtn = (int) dpToPx(12);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
		confirmButton.setTextSize(15f);
		confirmButton.setText(buttonText);  
		confirmButton.setPadding(0, spaceBtn, 0, spaceBtn);

		confirmButton.setBackground(
			ButtonBackgroundFactory.createBackground()
		);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER;
		container.addView(confirmButton, btnParams);
		confirmButton.setOnClickListener(this);
		// Deferred through the view's message queue so the container has been measured before
		// adjustWidth reads getMeasuredWidth.
		container.post(new Runnable() {
			@Override
			public void run() {
				adjustWidth(MessageDialog.this);
			}
		});
		return this;
	}

	/**
	 * Converts density-independent pixels to pixels; at density 2.0, 16 dp becomes 32 px.
	 */
	private float dpToPx(float valueInDP) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDP, metrics);
	}

	/**
	 * The width limit is 75% of the screen width in portrait and 46% otherwise; a 1080 px wide
	 * portrait screen gives 810 px. The container's layout width is set to that limit only when it
	 * measured wider, so a narrower card keeps its own size.
	 */
	static void adjustWidth(MessageDialog dialog) {
		Configuration configuration = dialog.getContext().getResources().getConfiguration();
		double percentage = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
				? 0.75 : 0.46;
		DisplayMetrics metrics = new DisplayMetrics();
		dialog.getWindow().getWindowManager()
				.getDefaultDisplay()
				.getMetrics(metrics);

		WindowManager.LayoutParams attrib = dialog.getWindow().getAttributes();
		attrib.width = (int) (metrics.widthPixels * percentage);
		if (dialog.container.getMeasuredWidth() > attrib.width) {
			ViewGroup.LayoutParams pl = dialog.container.getLayoutParams();
			pl.width = attrib.width;
			dialog.container.setLayoutParams(pl);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the confirm button has this dialog as its click listener.
		if (v == confirmButton) {
			if (listener != null) {
				listener.onConfirm(this);
			}
		}
	}

	public MessageDialog setTitleText(String title) {
		this.title = title;
		if (titleView != null) {
			this.titleView.setText(title);
		}
		return this;
	}

	public MessageDialog setMessage(String message) {
		this.message = message;
		if (messageView != null) {
			this.messageView.setText(message);
		}
		return this;
	}

	/**
	 * Unlike the text setters, gravity goes straight onto the view and is not stored, and build()
	 * never resets it.
	 */
	public MessageDialog setMessageGravity(int textGravity) {
		messageView.setGravity(textGravity);
		return this;
	}

	public MessageDialog setButtonText(String buttonText) {
		this.buttonText = buttonText;
		if (confirmButton != null) {
			this.confirmButton.setText(buttonText);
		}
		return this;
	}

	public MessageDialog setListener(ConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Receives the dialog, so the handler can dismiss it or read its state.
	 */
	public interface ConfirmListener {
		void onConfirm(MessageDialog dialog);
	}


}
