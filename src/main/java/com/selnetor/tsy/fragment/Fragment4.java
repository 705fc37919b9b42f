package com.selnetor.tsy.fragment;

import com.selnetor.tsy.R;

/**
 * The user agreement that the first-launch dialog asks to accept.
 */
public class Fragment4 extends FragmentHome {

	public Fragment4() {
		// Only the string resource differs; FragmentHome inflates and shows it.
		super(R.string.agreement_text);
	}
}
