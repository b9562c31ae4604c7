package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.internal.jni.CoreLayerViewState;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;

import java.util.EnumSet;

/**
 * Holds the status and error of a layer view.
 */
public final class LayerViewState {

  private final CoreLayerViewState mCoreLayerViewState;

  private LayerViewState(CoreLayerViewState coreLayerViewState) {
    mCoreLayerViewState = coreLayerViewState;
  }

  /**
   * Returns null for a null internal object.
   */
  public static LayerViewState createFromInternal(CoreLayerViewState internal) {
    return internal == null ? null : new LayerViewState(internal);
  }

  /**
   * Gets the error of the layer view.
   *
   * @return error {@link ArcGISRuntimeException}
   */
  public ArcGISRuntimeException getError() {
    // Nothing is cached here, so every call builds a new exception wrapper from the current core
    // state.
    return ArcGISRuntimeException.createFromInternal(mCoreLayerViewState.getError());
  }

  /**
   * Returns the {@link CoreLayerViewState} instance for this object.
   *
   * @return {@link CoreLayerViewState}
   */
  public CoreLayerViewState getInternal() {
    return mCoreLayerViewState;
  }

  /**
   * Gets the status of the layer view.
   *
   * @return status {@link LayerViewStatus} of the layer view
   */
  public EnumSet<LayerViewStatus> getStatus() {
    // The status is converted on every call into a new EnumSet. Callers can change their copy
    // without affecting this object.
    return EnvelopeConverter.toLayerViewStatusSet(mCoreLayerViewState.getStatus());
  }
}
