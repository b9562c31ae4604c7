package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.internal.jni.CoreDateTime;
import com.esri.arcgisruntime.internal.jni.CoreSimulationParameters;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;

import java.util.Calendar;

/**
 * Parameters that describe the details of a generated simulation, used with
 * {@link SimulatedLocationDataSource#setLocations(com.esri.arcgisruntime.geometry.Polyline, SimulationParameters)}.
 */
public final class SimulationParameters {

  private final CoreSimulationParameters mCoreSimulationParameters;

  /**
   * Holds the caller's Calendar, or one built from the core value on first read.
   */
  private Calendar mStartTime;

  /**
   * Creates a new SimulationParameters instance with default values.
   */
  public SimulationParameters() {
    mCoreSimulationParameters = new CoreSimulationParameters();
  }

  private SimulationParameters(CoreSimulationParameters internal) {
    mCoreSimulationParameters = internal;
  }

  /**
   * Creates a new SimulationParameters instance based on a start time, velocity, horizontal and vertical accuracies.
   *
   * @param startTime          the start time, may be null
   * @param velocity           the velocity
   * @param horizontalAccuracy the horizontal accuracy
   * @param verticalAccuracy   the vertical accuracy
   */
  public SimulationParameters(Calendar startTime, double velocity, double horizontalAccuracy, double verticalAccuracy) {
    // Velocity must be above zero; both accuracies may be zero but not negative.
    Preconditions.checkPositive(velocity, "velocity");
    Preconditions.checkNonNegative(horizontalAccuracy, "horizontalAccuracy");
    Preconditions.checkNonNegative(verticalAccuracy, "verticalAccuracy");

    // Kept as passed; when null, getStartTime later converts the core's zero time instead.
    this.mStartTime = startTime;
    // a null start time is passed on as a zero date time
    mCoreSimulationParameters = new CoreSimulationParameters(startTime == null ? CoreDateTime.fromMilliseconds(0L) :
        EnvelopeConverter.toCoreDateTime
            (startTime), velocity, horizontalAccuracy, verticalAccuracy);
  }

  /**
   * Creates a strongly typed SimulationParameters instance based on an unmanaged native SimulationParameters
   * object. Meant to only be used internally.
   *
   * @param internal An instance of a CoreSimulationParameters object.
   * @return SimulationParameters
   * @exclude
   */
  public static SimulationParameters createFromInternal(CoreSimulationParameters internal) {
    return (internal == null) ? null : new SimulationParameters(internal);
  }

  /**
   * Gets the horizontal accuracy.
   *
   * @return the horizontal accuracy
   */
  public double getHorizontalAccuracy() {
    return mCoreSimulationParameters.getHorizontalAccuracy();
  }

  /**
   * @return CoreSimulationParameters object.
   * @exclude
   */
  public CoreSimulationParameters getInternal() {
    return mCoreSimulationParameters;
  }

  /**
   * Gets the start time of the simulation.
   *
   * @return a Calendar representing the start time of the simulation
   */
  public Calendar getStartTime() {
    // Filled only when no Calendar was stored, so a null start time reads back as the converted
    // zero date time.
    if (mStartTime == null) {
      mStartTime = EnvelopeConverter.toCalendar(mCoreSimulationParameters.getStartTime());
    }
    return mStartTime;
  }

  /**
   * Gets the velocity of the simulation.
   *
   * @return the velocity of the simulation
   */
  public double getVelocity() {
    return mCoreSimulationParameters.getVelocity();
  }

  /**
   * Gets the vertical accuracy.
   *
   * @return the vertical accuracy
   */
  public double getVerticalAccuracy() {
    return mCoreSimulationParameters.getVerticalAccuracy();
  }

  /**
   * Sets the horizontal accuracy. The value cannot be less than zero.
   *
   * @param horizontalAccuracy the horizontal accuracy
   */
  public void setHorizontalAccuracy(double horizontalAccuracy) {
    Preconditions.checkNonNegative(horizontalAccuracy, "horizontalAccuracy");
    mCoreSimulationParameters.setHorizontalAccuracy(horizontalAccuracy);
  }

  /**
   * Sets the start time of the simulation.
   *
   * @param startTime a Calendar object representing the start time of the simulation, may be null
   */
  public void setStartTime(Calendar startTime) {
    // The Java field and the core value are updated together, so the getter and the core agree;
    // null is sent to the core as millisecond 0.
    this.mStartTime = startTime;
    mCoreSimulationParameters.setStartTime(startTime == null ? CoreDateTime.fromMilliseconds(0L) :
        EnvelopeConverter.toCoreDateTime(startTime));
  }

  /**
   * Sets the velocity of the simulation.
   *
   * @param velocity the velocity of the simulation
   */
  public void setVelocity(double velocity) {
    // Velocity must stay above zero, as in the constructor.
    Preconditions.checkPositive(velocity, "velocity");
    mCoreSimulationParameters.setVelocity(velocity);
  }

  /**
   * Sets the vertical accuracy. This value cannot be less than zero.
   *
   * @param verticalAccuracy the vertical accuracy
   */
  public void setVerticalAccuracy(double verticalAccuracy) {
    Preconditions.checkNonNegative(verticalAccuracy, "verticalAccuracy");
    mCoreSimulationParameters.setVerticalAccuracy(verticalAccuracy);
  }


}
