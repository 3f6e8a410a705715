/*
 * Declares a support fragment with no members beyond those it inherits.
 */
package com.u17.comic.fragment;

import android.support.v4.app.Fragment;

public class VipBuyFragment extends Fragment {

}
