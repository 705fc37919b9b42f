/*
 * Shows the privacy policy text through FragmentHome's text view.
 */
package com.selnetor.tsy.fragment;

import com.selnetor.tsy.R;

/**
 * The privacy policy.
 */
public class Fragment6 extends FragmentHome {

	public Fragment6() {
		super(R.string.privacy_text);
	}
}
