package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.mapping.TimeExtent;

import java.util.EventObject;

/**
 * Represents a changed TimeExtent event for a GeoView.
 */
public final class TimeExtentChangedEvent extends EventObject {

  private static final long serialVersionUID = 1L;

  /**
   * The source is stored separately as a GeoView so that getSource can return the narrower type
   * without a cast.
   */
  private final GeoView mGeoView;

  public TimeExtentChangedEvent(GeoView source) {
    super(source);
    this.mGeoView = source;
  }

  /**
   * Gets the GeoView on which the event took place.
   *
   * @return source GeoView
   */
  @Override
  public GeoView getSource() {
    return mGeoView;
  }

  /**
   * Gets the time extent associated with the event by delegating to the GeoView.getTimeExtent.
   *
   * @return the time extent of the GeoView
   */
  public TimeExtent getTimeExtent() {
    // The time extent is read from the view when this method is called, not captured when the
    // event was created, so it reflects any later change.
    return mGeoView.getTimeExtent();
  }
}
