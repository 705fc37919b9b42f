/*
 * Shows one string resource in a TextView inflated from fragment_text; the no-argument constructor
 * picks the home text, and subclasses pass their own through the protected one.
 */
package com.selnetor.tsy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnetor.tsy.R;

/**
 * The home page; Fragment4, Fragment5 and Fragment6 show their own text the same way.
 */
public class FragmentHome extends Fragment {

	private final int textId;

	public FragmentHome() {
		this(R.string.home_text);
	}

	protected FragmentHome(int textId) {
		this.textId = textId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root of fragment_text is cast to TextView, so that layout must be a bare TextView.
		TextView textView = (TextView) inflater.inflate(R.layout.fragment_text, container, false);
		textView.setText(textId);
		return textView;
	}
}
