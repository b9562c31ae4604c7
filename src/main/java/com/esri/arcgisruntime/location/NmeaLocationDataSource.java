package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.geometry.DatumTransformation;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.internal.events.runners.ListenerRunner;
import com.esri.arcgisruntime.internal.jni.CoreArray;
import com.esri.arcgisruntime.internal.jni.CoreNMEALocation;
import com.esri.arcgisruntime.internal.jni.CoreNMEALocationDataSource;
import com.esri.arcgisruntime.internal.jni.CoreSatellitesChangedCallbackListener;
import com.esri.arcgisruntime.internal.util.FeatureCollectionInfoConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;

import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards NMEA data pushed into it as {@link Location} objects to registered location changed handlers. Inherits
 * {@link LocationDataSource}.
 */
public final class NmeaLocationDataSource extends LocationDataSource {

  /**
   * Listener runners live in a copy-on-write list, so listeners can be added or removed while an
   * event is being dispatched without disturbing that loop.
   */
  private final CoreNMEALocationDataSource mCoreNmeaLocationDataSource;
  private final List<ListenerRunner<SatellitesChangedListener,
      SatellitesChangedEvent>> mSatellitesChangedRunners = new CopyOnWriteArrayList<>();
	
  /**
   * Held in a field so the callback stays strongly reachable for as long as this data source is.
   */
  private final CoreSatellitesChangedCallbackListener mCoreSatellitesChangedCallbackListener;

  private DatumTransformation mOutputDatumTransformation;
  private SpatialReference mOutputSpatialReference;
  private SpatialReference mReceiverSpatialReference;

  /**
   * Creates a new NmeaLocationDataSource instance.
   */
  public NmeaLocationDataSource() {
    this(createCoreSource());
  }

  /**
   * Creates a new NmeaLocationDataSource instance, based on a receiver spatial reference.
   *
   * @param receiverSpatialReference the spatial reference of the receiver
   * @throws IllegalArgumentException if receiverSpatialReference is null
   */
  public NmeaLocationDataSource(SpatialReference receiverSpatialReference) {
    // The receiver spatial reference is checked for null inside createCoreSource, before the core
    // object is built.
    this(createCoreSource(receiverSpatialReference));

    // Caching the caller's objects here means the getters return them as passed, not a fresh
    // conversion from the core object.
    mReceiverSpatialReference = receiverSpatialReference;
  }

  /**
   * Creates a new NmeaLocationDataSource instance, based on a receiver spatial reference and an output spatial
   * reference.
   *
   * @param receiverSpatialReference the spatial reference of the receiver
   * @param outputSpatialReference   the desired spatial reference of the output locations
   * @throws IllegalArgumentException if receiverSpatialReference is null
   */
  public NmeaLocationDataSource(SpatialReference receiverSpatialReference, SpatialReference outputSpatialReference) {
    // A null output spatial reference is allowed and reaches the core source as null.
    this(createCoreSource(receiverSpatialReference, outputSpatialReference));

    mOutputSpatialReference = outputSpatialReference;
    mReceiverSpatialReference = receiverSpatialReference;
  }

  /**
   * Creates a new NmeaLocationDataSource instance, based on a receiver spatial reference, an output spatial reference,
   * and an output datum transformation.
   *
   * @param receiverSpatialReference the spatial reference of the receiver
   * @param outputSpatialReference   the desired spatial reference of the output locations
   * @param outputDatumTransformation the desired datum transformation of the output locations
   * @throws IllegalArgumentException if receiverSpatialReference is null
   */
  public NmeaLocationDataSource(SpatialReference receiverSpatialReference, SpatialReference outputSpatialReference,
      DatumTransformation outputDatumTransformation) {
    // Output spatial reference and datum transformation may both be null; only the receiver
    // spatial reference is required.
    this(createCoreSource(receiverSpatialReference, outputSpatialReference, outputDatumTransformation));

    mOutputSpatialReference = outputSpatialReference;
    mOutputDatumTransformation = outputDatumTransformation;
    mReceiverSpatialReference = receiverSpatialReference;
  }

  /**
   * Every constructor ends here, so every instance has its satellites callback registered on the
   * core source.
   */
  private NmeaLocationDataSource(CoreNMEALocationDataSource coreNmeaLocationDataSource) {
    super(coreNmeaLocationDataSource);
    this.mCoreNmeaLocationDataSource = coreNmeaLocationDataSource;
    // The method reference is stored before registration so the same instance that is registered
    // is also the one kept alive.
    mCoreSatellitesChangedCallbackListener = this::dispatchRawSatellites;

    coreNmeaLocationDataSource.setSatellitesChangedCallbackListener(mCoreSatellitesChangedCallbackListener);
  }

  private static CoreNMEALocationDataSource createCoreSource() {
    return new CoreNMEALocationDataSource();
  }

  private static CoreNMEALocationDataSource createCoreSource(SpatialReference receiverSpatialReference) {
    Preconditions.checkNotNull(receiverSpatialReference, "receiverSpatialReference");
    return new CoreNMEALocationDataSource(receiverSpatialReference.getInternal());
  }

  private static CoreNMEALocationDataSource createCoreSource(SpatialReference receiverSpatialReference,
      SpatialReference outputSpatialReference) {
    Preconditions.checkNotNull(receiverSpatialReference, "receiverSpatialReference");
    return new CoreNMEALocationDataSource(receiverSpatialReference.getInternal(), outputSpatialReference != null ?
        outputSpatialReference.getInternal() : null);
  }

  private static CoreNMEALocationDataSource createCoreSource(SpatialReference receiverSpatialReference,
      SpatialReference outputSpatialReference, DatumTransformation datumTransformation) {
    Preconditions.checkNotNull(receiverSpatialReference, "receiverSpatialReference");
    return new CoreNMEALocationDataSource(receiverSpatialReference.getInternal(), outputSpatialReference != null ?
        outputSpatialReference.getInternal() : null, datumTransformation != null ? datumTransformation.getInternal() : null);
  }

  /**
   * Converts the native satellite array into Java objects and then fans them out to the listeners.
   */
  private void dispatchRawSatellites(CoreArray coreSatelliteInfoArray) {
    dispatchSatellitesChanged(FeatureCollectionInfoConverter.toNmeaSatelliteInfoList(coreSatelliteInfoArray));
  }

  private void dispatchSatellitesChanged(List<NmeaSatelliteInfo> satellites) {    
    // With no listeners, no event object is built.
    if (!mSatellitesChangedRunners.isEmpty()) {
      // One event instance is shared by all listeners for this update.
      SatellitesChangedEvent event = new SatellitesChangedEvent(this, satellites);
      for (ListenerRunner<SatellitesChangedListener, SatellitesChangedEvent> runner : mSatellitesChangedRunners) {
        runner.dispatch(event);
      }
    }        
  }

  /**
   * Creates a new NmeaLocationDataSource instance.
   *
   * @param internal An instance of CoreNMEALocationDataSource
   * @return NmeaLocationDataSource
   * @exclude
   */
  public static NmeaLocationDataSource createFromInternal(CoreNMEALocationDataSource internal) {
    // Every call makes a new wrapper; there is no cache, so two calls for the same core object
    // give two distinct instances.
    return (internal == null) ? null : new NmeaLocationDataSource(internal);
  }

  /**
   * Adds a listener to be notified if the satellites reported by the underlying NMEA data change.
   *
   * @param listener the SatellitesChangedListener to be notified if the reported satellites change
   * @throws IllegalArgumentException if listener is null
   * @see #removeSatellitesChangedListener(SatellitesChangedListener) 
   */
  public void addSatellitesChangedListener(SatellitesChangedListener listener) {
    Preconditions.checkNotNull(listener, "listener");
    // The runner calls back the listener passed in; removal matches on that listener.
    mSatellitesChangedRunners.add(new ListenerRunner<SatellitesChangedListener, SatellitesChangedEvent>(listener) {
      @Override
      protected void onEvent(SatellitesChangedEvent event) {
        listener.satellitesChanged(event);
      }
    });
  }

  /**
   * Gets the output datum transformation of the positions produced by this data source.
   *
   * @return the output datum transformation of the positions for this data source
   * @see #getOutputSpatialReference()
   */
  public DatumTransformation getOutputDatumTransformation() {
    // Filled lazily from the core object when no value was passed to the constructor; once set it
    // is not read again.
    if (mOutputDatumTransformation == null) {
      mOutputDatumTransformation = EnvelopeConverter.toDatumTransformation(
          mCoreNmeaLocationDataSource.getOutputDatumTransformation());
    }

    return mOutputDatumTransformation;
  }

  /**
   * Gets the output spatial reference of the positions produced by this data source.
   *
   * @return the output spatial reference of the positions for this data source
   * @see #getOutputDatumTransformation()
   * @see #getReceiverSpatialReference()
   */
  public SpatialReference getOutputSpatialReference() {
    // Same lazy fill as the datum transformation: the constructor value wins, otherwise the core
    // value is converted once.
    if (mOutputSpatialReference == null) {
      mOutputSpatialReference = EnvelopeConverter.toSpatialReference
          (mCoreNmeaLocationDataSource.getOutputSpatialReference());
    }

    return mOutputSpatialReference;
  }

  /**
   * Gets the spatial reference of the receiver that is transmitting data into this data source.
   *
   * @return the spatial reference of the transmitting receiver
   * @see #getOutputSpatialReference()
   */
  public SpatialReference getReceiverSpatialReference() {
    // The no-argument constructor leaves this unset, so the first call reads it from the core
    // source.
    if (mReceiverSpatialReference == null) {
      mReceiverSpatialReference = EnvelopeConverter.toSpatialReference
          (mCoreNmeaLocationDataSource.getReceiverSpatialReference());
    }

    return mReceiverSpatialReference;
  }

  /**
   * Reports the start as completed right away.
   * 
   * @exclude 
   */
  @Override
  protected void onStart() {
    // Nothing needs to be acquired, so start completes at once with no error.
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
   * Pushes raw NMEA data into the data source.
   *
   * @param data the raw NMEA data
   */
  public void pushData(byte[] data) {
    // Data is passed straight to the core source; locations and satellite changes come back
    // through its callbacks.
    mCoreNmeaLocationDataSource.pushData(data);
  }

  /**
   * Removes a listener previously added with addSatellitesChangedListener(SatellitesChangedListener) so it no
   * longer receives change notifications.
   *
   * @param listener the listener to remove
   * @return true if the listener was removed
   */
  public boolean removeSatellitesChangedListener(SatellitesChangedListener listener) {
    return ListenerRunner.removeListener(mSatellitesChangedRunners, listener);
  }

  /**
   * A location described by NMEA data.
   */
  public static final class NmeaLocation extends LocationDataSource.Location {

    private final CoreNMEALocation mCoreNmeaLocation;

    /**
     * Converted on first call and kept, so repeated calls return the same list.
     */
    private List<NmeaSatelliteInfo> mSatellites;

    private NmeaLocation(CoreNMEALocation internal) {
      super(internal);
      this.mCoreNmeaLocation = internal;
    }

    /**
     * Creates a new NmeaLocation instance.
     *
     * @param internal an instance of CoreNMEALocation
     * @return NmeaLocation
     * @exclude
     */
    public static NmeaLocation createFromInternal(CoreNMEALocation internal) {
      return (internal == null) ? null : new NmeaLocation(internal);
    }

    /**
     * Gets the accuracy type of the report.
     *
     * @return accuracy type of the report
     * @see NmeaAccuracyType
     */
    public NmeaAccuracyType getAccuracyType() {
      return EnvelopeConverter.toNmeaAccuracyType(mCoreNmeaLocation.getAccuracyType());
    }

    /**
     * Gets the number of seconds since the last Differential GPS update.
     *
     * @return number of seconds since the last Differential GPS update
     */
    public double getDgpsAge() {
      return mCoreNmeaLocation.getDgpsAge();
    }

    /**
     * Gets the type of fix.
     *
     * @return type of fix
     * @see NmeaFixType
     */
    public NmeaFixType getFixType() {
      return EnvelopeConverter.toNmeaFixType(mCoreNmeaLocation.getFixType());
    }

    /**
     * Gets the geoidal separation.
     *
     * @return distance between geoids
     */
    public double getGeoidalSeparation() {
      return mCoreNmeaLocation.getGeoidalSeparation();
    }

    /**
     * Gets the horizontal dilution of precision.
     *
     * @return horizontal dilution of precision
     */
    public double getHdop() {
      return mCoreNmeaLocation.getHdop();
    }

    /**
     * Gets the height above the geoid.
     *
     * @return height above the geoid
     */
    public double getHeightAboveGeoid() {
      return mCoreNmeaLocation.getHeightAboveGeoid();
    }

    /**
     * @return CoreNMEALocation object.
     * @exclude
     */
    @Override
    public CoreNMEALocation getInternal() {
      return mCoreNmeaLocation;
    }

    /**
     * Gets the position dilution of precision.
     *
     * @return position dilution of precision
     */
    public double getPdop() {
      return mCoreNmeaLocation.getPdop();
    }

    /**
     * Gets the position as received from the NMEA data.
     *
     * @return position as received from the NMEA data
     */
    public Point getReceivedPosition() {
      return Point.createFromInternal(mCoreNmeaLocation.getReceivedPosition());
    }

    /**
     * Gets the DGPS reference station identifier.
     *
     * @return DGPS reference station identifier
     */
    public int getReferenceStationId() {
      return mCoreNmeaLocation.getReferenceStationId();
    }

    /**
     * Gets a list of {@link NmeaSatelliteInfo} objects for this location.
     * 
     * Use {@link NmeaLocationDataSource#addSatellitesChangedListener addSatellitesChangedListener(SatellitesChangedListener)} 
     * to be notified when the satellites change.
     *
     * @return a list of NmeaSatelliteInfo objects
     */
    public List<NmeaSatelliteInfo> getSatellites() {
      if (mSatellites == null) {
        mSatellites = FeatureCollectionInfoConverter.toNmeaSatelliteInfoList(mCoreNmeaLocation.getSatellites());
      }
      return mSatellites;
    }

    /**
     * Gets the vertical dilution of precision.
     *
     * @return vertical dilution of precision
     */
    public double getVdop() {
      return mCoreNmeaLocation.getVdop();
    }
  }

	/**
   * A change event that occurs when the satellites change for an NMEA location.
   */
  public static class SatellitesChangedEvent extends EventObject {
    
    private static final long serialVersionUID = 1L;

    private final NmeaLocationDataSource mSource;
    private final List<NmeaSatelliteInfo> mSatelliteInfos;

    /**
     * Creates a SatellitesChangedEvent object.
     */
    SatellitesChangedEvent(NmeaLocationDataSource source, List<NmeaSatelliteInfo> satelliteInfos) {      
      // EventObject keeps the source too; the typed copy lets getSource return
      // NmeaLocationDataSource without a cast.
      super(source);
      mSource = source;
      mSatelliteInfos = satelliteInfos;
    }

    /**
     * Retrieves the new list of satellites.
     *
     * @return A list of satellites.
     */
    public List<NmeaSatelliteInfo> getSatelliteInfos() {
      return mSatelliteInfos;
    }

    /**
     * Retrieves the NmeaLocationDataSource that raised the change.
     *
     * @return NmeaLocationDataSource object.
     */
    @Override
    public NmeaLocationDataSource getSource() {
      return mSource;
    }
  }

  /**
   * A listener for SatellitesChangedEvents raised by an NmeaLocationDataSource.
   */
  public interface SatellitesChangedListener {
    /**
     * Acts on the SatellitesChangedEvent update.
     *
     * @param event a SatellitesChangedEvent object at which the satellites info of the NmeaLocationDataSource changed
     */
    void satellitesChanged(SatellitesChangedEvent event);
  }
}
