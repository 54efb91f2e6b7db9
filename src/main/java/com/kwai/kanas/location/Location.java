package com.kwai.kanas.location;

/**
 * Where the device is, as the host tells it.
 */
public class Location {
  public String mAddress;
  public String mCountry;
  public String mProvince;
  public String mCity;
  public String mCounty;
  public String mStreet;
  public double mLatitude;
  public double mLongitude;
}
