package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.internal.jni.CoreNMEASatelliteInfo;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;

/**
 * Information for an individual satellite, as reported by a {@link NmeaGnssSystem GPS system}.
 */
public final class NmeaSatelliteInfo {

  private final CoreNMEASatelliteInfo mCoreNmeaSatelliteInfo;

  /**
   * Instances are made only through createFromInternal, which turns a null core object into a null
   * result.
   */
  private NmeaSatelliteInfo(CoreNMEASatelliteInfo internal) {
    this.mCoreNmeaSatelliteInfo = internal;
  }

  public static NmeaSatelliteInfo createFromInternal(CoreNMEASatelliteInfo internal) {
    return (internal == null) ? null : new NmeaSatelliteInfo(internal);
  }

  /**
   * Gets the azimuth of the satellite.
   *
   * @return azimuth of the satellite.
   */
  public double getAzimuth() {
    // Values come straight from the core object on each call; nothing is cached here.
    return mCoreNmeaSatelliteInfo.getAzimuth();
  }

  /**
   * Gets the elevation of the satellite.
   *
   * @return elevation of the satellite.
   */
  public double getElevation() {
    return mCoreNmeaSatelliteInfo.getElevation();
  }

  /**
   * Gets the identifier of the satellite.
   *
   * @return identifier of the satellite.
   */
  public int getId() {
    return mCoreNmeaSatelliteInfo.getId();
  }

  /**
   * @return CoreNMEASatelliteInfo object.
   * @exclude
   */
  public CoreNMEASatelliteInfo getInternal() {
    return mCoreNmeaSatelliteInfo;
  }

  /**
   * Gets the GNSS system of the satellite.
   *
   * @return GNSS system of the satellite.
   */
  public NmeaGnssSystem getSystem() {
    // The core enum value is converted on every call.
    return EnvelopeConverter.toNmeaGnssSystem(
        mCoreNmeaSatelliteInfo.getSystem());
  }

  /**
   * If true, this satellite is being used to produce a location fix.
   *
   * @return true if this satellite is being in use
   */
  public boolean isInUse() {
    return mCoreNmeaSatelliteInfo.isInUse();
  }
}
