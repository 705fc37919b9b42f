package com.selnetor.tsy.fragment;

/**
 * Lists the Yuan qu as Fragment1 does.
 */
public class Fragment3 extends Fragment1 {

	public Fragment3() {
		// Number 3 goes to ResultActivity; "yuanqu" names the API path.
		super(3, "yuanqu");
	}
}
