package com.esri.arcgisruntime.location;

import android.content.Context;

import com.esri.arcgisruntime.internal.jni.CoreRouteTrackerLocationDataSource;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.navigation.RouteTracker;

/**
 * Combines a {@link LocationDataSource} with a {@link RouteTracker}. Inherits the
 * {@link LocationDataSource}.
 *
 * @see Location
 */
public final class RouteTrackerLocationDataSource extends LocationDataSource {

  private final CoreRouteTrackerLocationDataSource mCoreRouteTrackerLocationDataSource;
  /**
   * These references are kept so the Java objects outlive this source while the core object uses
   * their internals.
   */
  private LocationDataSource mLocationDataSource;
  private RouteTracker mRouteTracker;


  /**
   * Creates a new RouteTrackerLocationDataSource instance, based on a defined context and a route tracker.
   *
   * @param context      the source context
   * @param routeTracker a route tracker
   */
  public RouteTrackerLocationDataSource(Context context, RouteTracker routeTracker) {
    // Builds a new Android location data source from the context and hands it to the main
    // constructor.
    this(routeTracker, new AndroidLocationDataSource(context));
  }

  /**
   * Used by createFromInternal; instances made this way hold no Java route tracker or location
   * data source.
   */
  private RouteTrackerLocationDataSource(CoreRouteTrackerLocationDataSource internal) {
    super(internal);
    mCoreRouteTrackerLocationDataSource = internal;
  }

  /**
   * Creates a new RouteTrackerLocationDataSource instance, based on a route tracker and a data source.
   *
   * @param routeTracker       a route tracker
   * @param locationDataSource a location data source
   * @throws IllegalArgumentException if routeTracker or locationDataSource is null
   */
  public RouteTrackerLocationDataSource(RouteTracker routeTracker, LocationDataSource locationDataSource) {
    this(createCoreSource(routeTracker, locationDataSource));

    // retain route tracker so that it is not GC'd
    mRouteTracker = routeTracker;
    mLocationDataSource = locationDataSource;
  }

  /**
   * Both arguments are checked here, before the core object exists, so a null fails early with
   * IllegalArgumentException.
   */
  private static CoreRouteTrackerLocationDataSource createCoreSource(
      RouteTracker routeTracker, LocationDataSource locationDataSource) {
    Preconditions.checkNotNull(routeTracker, "routeTracker");
    Preconditions.checkNotNull(locationDataSource, "locationDataSource");
    return new CoreRouteTrackerLocationDataSource(routeTracker.getInternal(), locationDataSource.getInternal());
  }

  /**
   * Creates a new RouteTrackerLocationDataSource instance.
   *
   * @param internal An instance of CoreRouteTrackerLocationDataSource
   * @return RouteTrackerLocationDataSource
   * @exclude
   */
  public static RouteTrackerLocationDataSource createFromInternal(CoreRouteTrackerLocationDataSource internal) {
    return (internal == null) ? null : new RouteTrackerLocationDataSource(internal);
  }

  /**
   * Reports the start as completed right away.
   *
   * @exclude
   */
  @Override
  protected void onStart() {
    // Nothing needs to be acquired here, so start completes at once with no error.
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
}
