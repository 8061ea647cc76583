/*
 * Wraps a caller-supplied View in a dialog, reading the title and modal flag from the arguments
 * set by newInstance. The content view is held only in a field and must be set with setContentView
 * before the dialog is shown; when it is missing, onCreateView dismisses the dialog instead.
 */
package com.pm.android.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.peoplemedia.ldsplanet.R;

/**
 * A dialog for displaying a generic view
 */
public class GenericDialog  extends DialogFragment {
	private String title;
	/**
	 * Not put in the arguments bundle, so a recreated fragment has no content view.
	 */
	private View contentView;
	private boolean modal;

	public final View getContentView() {
		return contentView;
	}

	public final void setContentView(View view) {
		contentView = view;
	}

	public static GenericDialog newInstance(String title) {
		return newInstance(title, false);
	}

	public static GenericDialog newInstance(String title, boolean modal) {
		GenericDialog dialog = new GenericDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putBoolean("modal", modal);

		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		readArguments();
		setCancelable(!modal);

		if (this.getContentView() != null) {
			View view = inflater.inflate(R.layout.dialog_iminterested_criteria, null);
			// A title of two characters or fewer, such as "" or "OK", counts as no title, and the
			// title bar is removed.
			if (title.length() > 2) {
				getDialog().setTitle(title);
			} else {
				this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			}
			view = inflater.inflate(R.layout.dialog_generic, container, false);
			((LinearLayout)view.findViewById(R.id.layout_main)).addView(this.getContentView());
			return view;
		}

		// A dialog recreated without its view (rotation, process restore) cannot rebuild it, so it
		// is dismissed instead of being shown empty.
		setShowsDialog(false);
		dismiss();
		return null;
	}

	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString("title");
			modal = args.getBoolean("modal", false);
		}

	}
}
