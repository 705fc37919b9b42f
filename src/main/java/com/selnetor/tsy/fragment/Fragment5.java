/*
 * Shows the version text through FragmentHome's text view.
 */
package com.selnetor.tsy.fragment;

import com.selnetor.tsy.R;

/**
 * The app's version.
 */
public class Fragment5 extends FragmentHome {

	public Fragment5() {
		super(R.string.version_text);
	}
}
