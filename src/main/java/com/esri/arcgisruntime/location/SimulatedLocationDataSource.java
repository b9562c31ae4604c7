package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.internal.jni.CoreSimulatedLocationDataSource;
import com.esri.arcgisruntime.internal.util.NativeList;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;

import java.util.Collections;
import java.util.List;

/**
 * Simulates movement by supplying a sequence of locations. Inherits the {@link LocationDataSource}.
 * <p>
 * The locations are set from a {@link Polyline}, optionally with {@link SimulationParameters}, or from a sequence of
 * {@link Location}s.
 */
public final class SimulatedLocationDataSource extends LocationDataSource {

  private final CoreSimulatedLocationDataSource mCoreSimulatedLocationDataSource;
  private List<Location> mLocationList;

  /**
   * Creates a new SimulatedLocationDataSource instance.
   */
  public SimulatedLocationDataSource() {
    this(new CoreSimulatedLocationDataSource());
  }

  /**
   * Creates a strongly typed SimulatedLocationDataSource instance based on an unmanaged native
   * SimulatedLocationDataSource object. Meant to only be used internally.
   *
   * @param internal An instance of a CoreSimulatedLocationDataSource object.
   * @return SimulatedLocationDataSource
   * @exclude
   */
  public static SimulatedLocationDataSource createFromInternal(CoreSimulatedLocationDataSource internal) {
    return (internal != null) ? new SimulatedLocationDataSource(internal) : null;
  }

  private SimulatedLocationDataSource(CoreSimulatedLocationDataSource simulatedLocationDataSource) {
    super(simulatedLocationDataSource);
    mCoreSimulatedLocationDataSource = simulatedLocationDataSource;
  }

  /**
   * Gets the current index within the internal list of locations.
   *
   * @return the current index
   */
  public int getCurrentLocationIndex() {
    return mCoreSimulatedLocationDataSource.getCurrentLocationIndex();
  }

  /**
   * Gets the rate at which iterations through locations occur.
   *
   * @return the rate at which iterations through locations occur
   */
  public double getIterationRate() {
    return mCoreSimulatedLocationDataSource.getIterationRate();
  }

  /**
   * Gets the unmodifiable list of current Locations for this data source.
   *
   * @return the list of locations
   */
  public List<Location> getLocations() {
    // The list is read-only and kept until a setLocations call clears it, so the next call
    // rebuilds it from the new core locations.
    if (mLocationList == null) {
      mLocationList = Collections.unmodifiableList(new NativeList<>(mCoreSimulatedLocationDataSource.getLocations()));
    }
    return mLocationList;
  }

  /**
   * Reports the start as completed right away.
   *
   * @exclude
   */
  @Override
  protected void onStart() {
    onStartCompleted(null);
  }

  /**
   * Called when the data source stops; does nothing here.
   *
   * @exclude
   */
  @Override
  protected void onStop() {
    // nothing to do on stop
  }

  /**
   * Sets the current index within the internal list of locations.
   *
   * @param value the current index
   */
  public void setCurrentLocationIndex(int value) {
    // Only negative values are rejected here; the upper bound is left to the core source.
    Preconditions.checkNonNegative(value, "index");
    mCoreSimulatedLocationDataSource.setCurrentLocationIndex(value);
  }

  /**
   * Sets the rate at which iterations through locations occur.
   *
   * @param value the rate at which iterations through locations occur
   */
  public void setIterationRate(double value) {
    // Zero and negative rates are rejected.
    Preconditions.checkPositive(value, "iterationRate");
    mCoreSimulatedLocationDataSource.setIterationRate(value);
  }

  /**
   * Sets the locations to simulate from a polyline, using default simulation parameters.
   *
   * @param polyline   the line from which to generate a list of locations for the source
   * @throws IllegalArgumentException if polyline is null
   */
  public void setLocations(Polyline polyline) {
    setLocations(polyline, null);
  }

  /**
   * Sets the locations to simulate from a polyline and the given simulation parameters.
   *
   * @param polyline   the line from which to parse locations
   * @param parameters simulation parameters to apply to the locations, may be null
   * @throws IllegalArgumentException if polyline is null
   */
  public void setLocations(Polyline polyline, SimulationParameters parameters) {
    Preconditions.checkNotNull(polyline, "polyline");
    // Clearing the cached list first keeps getLocations from returning the locations that are
    // being replaced.
    mLocationList = null;
    // A null parameters object selects the core call that uses default simulation parameters.
    if (parameters == null) {
      mCoreSimulatedLocationDataSource.setLocationsWithPolyline(
          polyline.getInternal());
    } else {
      mCoreSimulatedLocationDataSource.setLocationsWithPolylineAndParameters(
          polyline.getInternal(), parameters.getInternal());
    }
  }

  /**
   * Sets the locations to simulate, replacing the existing ones.
   *
   * @param newLocations the new locations for the source
   * @throws IllegalArgumentException if newLocations is null
   */
  public void setLocations(Iterable<Location> newLocations) {
    Preconditions.checkNotNull(newLocations, "locations");
    // Same cache reset as the polyline overloads, so getLocations reflects the new sequence.
    mLocationList = null;
    mCoreSimulatedLocationDataSource.setLocations(
        SubtypeCodeConverter.toCoreArray(newLocations, Location.class));
  }
}
