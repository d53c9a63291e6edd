/* Stand-in for the Baidu location SDK's BDLocation: a location result; no fix is ever made here. */
package com.baidu.location;

/** A location result with address and coordinates. */
public class BDLocation {
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mAddrStr;
    private double mLatitude;
    private double mLongitude;

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
