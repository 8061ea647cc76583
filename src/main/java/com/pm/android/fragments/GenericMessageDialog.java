/*
 * Shows a header, HTML content and an OK button that dismisses the dialog. newInstance stores the
 * header, content and modal flag in the arguments. onCreateView reads them, sets cancelability and
 * removes the title bar before inflating the layout, and bindViews then fills the views.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.peoplemedia.ldsplanet.R;

/**
 * A dialog for displaying a generic message with a Header / Content and OK button
 */
public class GenericMessageDialog extends DialogFragment {
	private String header, content;
	private boolean modal;

	private Button okButton;
	private TextView headerView, contentView;

	/**
	 * The two-argument form gives a cancelable dialog.
	 */
	public static GenericMessageDialog newInstance(String title, String content) {
		return newInstance(title, content, false);
	}

	public static GenericMessageDialog newInstance(String header, String content, boolean modal) {
		GenericMessageDialog dialog = new GenericMessageDialog();
		Bundle args = new Bundle();
		args.putString("header", header);
		args.putString("content", content);
		args.putBoolean("modal", modal);

		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		readArguments();
		// With modal true the user cannot cancel the dialog, so OK is its own way to close.
		setCancelable(!modal);
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.dialog_genericmessage, container, false);
		bindViews(view);
		return view;
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			header = args.getString("header");
			content = args.getString("content");
			modal = args.getBoolean("modal", false);
		}
	}

	private void bindViews(View view) {
		okButton = (Button)view.findViewById(R.id.dialog_genericmessage_btn_ok);
		headerView = (TextView)view.findViewById(R.id.dialog_genericmessage_txt_header);
		contentView = (TextView)view.findViewById(R.id.dialog_genericmessage_txt_content);

		// The header is shown as plain text, unlike the content.
		headerView.setText(header);
		// The content is parsed as HTML, so tags such as <b> or <a href> are rendered; the link
		// movement method makes those links respond to taps.
		contentView.setText(Html.fromHtml(content));
		contentView.setMovementMethod(LinkMovementMethod.getInstance());

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}
}
