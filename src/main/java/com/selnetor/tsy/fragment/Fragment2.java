package com.selnetor.tsy.fragment;

/**
 * Lists the Song ci as Fragment1 does.
 */
public class Fragment2 extends Fragment1 {

	public Fragment2() {
		// Number 2 goes to ResultActivity; "songci" names the API path.
		super(2, "songci");
	}
}
