package com.quararex.location.basetype;

/**
 * A located position and its address text.
 */
public class Address {
	public double mLat;
	public double mLng;
	public float mAcc;
	public String mAddress;
}
