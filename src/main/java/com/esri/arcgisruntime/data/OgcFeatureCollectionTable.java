package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.core.ElementResultFuture;
import com.esri.arcgisruntime.internal.core.WrapperCache;
import com.esri.arcgisruntime.internal.io.RequestContext;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreOGCFeatureCollectionTable;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.jni.CoreVector;
import com.esri.arcgisruntime.internal.jni.FeatureRequest;
import com.esri.arcgisruntime.internal.requests.RequestDispatcher;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;
import com.esri.arcgisruntime.layers.OgcFeatureCollectionInfo;

import java.util.List;

/**
 * An OGC API - Features feature collection table.
 */
public final class OgcFeatureCollectionTable extends FeatureTable {
  /**
   * Each core table maps to one Java wrapper. wrapCoreTable builds wrappers for core tables the
   * cache has not seen yet.
   */
  private static final WrapperCache.WrapperCallback<CoreOGCFeatureCollectionTable, OgcFeatureCollectionTable>
      WRAPPER_CALLBACK = OgcFeatureCollectionTable::wrapCoreTable;
  private static final WrapperCache<CoreOGCFeatureCollectionTable, OgcFeatureCollectionTable> WRAPPER_CACHE =
      new WrapperCache<>(WRAPPER_CALLBACK);

  private final CoreOGCFeatureCollectionTable mCoreOGCFeatureCollectionTable;

  /**
   * Instantiates a new instance of feature collection table for the given OGC API feature collection info object.
   *
   * @param ogcFeatureCollectionInfo the OGC API feature collection info object
   * @throws NullPointerException if {@code ogcFeatureCollectionInfo} is {@code null}
   */
  public OgcFeatureCollectionTable(OgcFeatureCollectionInfo ogcFeatureCollectionInfo) {
    // The argument check sits in a static helper because this(...) must be the constructor's first
    // statement.
    this(createCoreTableFromInfo(ogcFeatureCollectionInfo), true);
  }

  /**
   * Instantiates a new instance of feature collection table for the OGC API from the URL and collection ID.
   * @param url the URL of the feature service from which the table is loaded.
   * @param collectionId the ID of the feature collection
   *
   * @throws NullPointerException if {@code url} or {@code collectionId} are {@code null}
   */
  public OgcFeatureCollectionTable(String url, String collectionId) {
    // Both strings are checked in the helper before any core table is created.
    this(createCoreTableFromUrl(url, collectionId), true);
  }

  /**
   * Only wrappers built by the public constructors register themselves here. wrapCoreTable passes
   * false because its wrappers are made for the cache's getOrCreate. Registering means a later
   * createFromInternal on the same core table returns this instance.
   */
  private OgcFeatureCollectionTable(CoreOGCFeatureCollectionTable coreOgcFeatureCollectionTable, boolean isOwned) {
    super(coreOgcFeatureCollectionTable);
    mCoreOGCFeatureCollectionTable = coreOgcFeatureCollectionTable;
    if (isOwned) {
      OgcFeatureCollectionTable.WRAPPER_CACHE.put(this, coreOgcFeatureCollectionTable);
    }
  }

  private static OgcFeatureCollectionTable wrapCoreTable(CoreOGCFeatureCollectionTable coreOgcFeatureCollectionTable) {
    return new OgcFeatureCollectionTable(coreOgcFeatureCollectionTable, false);
  }

  private static CoreOGCFeatureCollectionTable createCoreTableFromInfo(OgcFeatureCollectionInfo ogcFeatureCollectionInfo) {
    Preconditions.checkNotNull(ogcFeatureCollectionInfo, "ogcFeatureCollectionInfo");
    return new CoreOGCFeatureCollectionTable(ogcFeatureCollectionInfo.getInternal());
  }

  private static CoreOGCFeatureCollectionTable createCoreTableFromUrl(String url, String collectionId) {
    // Both values must be non-empty. url is checked first, so its error is the one reported when
    // both are bad.
    Preconditions.checkNotEmpty(url, "url");
    Preconditions.checkNotEmpty(collectionId, "collectionId");
    return new CoreOGCFeatureCollectionTable(url, collectionId);
  }

  public static OgcFeatureCollectionTable createFromInternal(
      CoreOGCFeatureCollectionTable coreOGCFeatureCollectionTable) {
    // A null core table yields null. Any other core table is looked up in the cache, so the same
    // core table always maps to the same wrapper.
    return coreOGCFeatureCollectionTable != null ? WRAPPER_CACHE.getOrCreate(coreOGCFeatureCollectionTable) : null;
  }

  /**
   * Gets the feature request mode for fetching feature data (attributes and geometry).
   *
   * @return the feature request mode
   */
  public ServiceFeatureTable.FeatureRequestMode getFeatureRequestMode() {
    return EnvelopeConverter.toFeatureRequestMode(mCoreOGCFeatureCollectionTable.getFeatureRequestMode());
  }

  @Override
  public CoreOGCFeatureCollectionTable getInternal() {
    return mCoreOGCFeatureCollectionTable;
  }

  /**
   * Gets the URL of the service.
   *
   * @return the URL of the service
   */
  public String getUrl() {
    return mCoreOGCFeatureCollectionTable.getUrl();
  }

  /**
   * Only FeatureRequest is dispatched. Any other type throws and lands in the catch, as does any
   * failure while dispatching. The catch completes the request with the exception, so the error
   * reaches the core request instead of the caller. The context carries only the request URI.
   */
  @Override
  protected ListenableFuture<?> onRequestRequired(CoreRequest request) {
    ListenableFuture<?> future = null;
    try {
      if (request instanceof FeatureRequest) {
        future = RequestDispatcher.executeWithContext(request, new RequestContext(request.getUri(), null, null));
      } else {
        throw new UnsupportedOperationException("Not implemented");
      }
    } catch (Exception exception) {
      request.complete(null, "", exception);
    }
    // A null result means the request has already been completed with an error.
    return future;
  }

  /**
   * Populates a feature collection table from a feature collection in a OGC API compliant service.
   *
   * @param queryParameters the query parameters
   * @param populateAttachments true to populate the feature attachments; false otherwise
   * @param outFields the list of fields from the service to include in the local feature collection table. Specify a
   * null list to include all fields or the complete list of fields to include all.
   * @return a result that, upon completion, produces the feature query result for the table
   * @throws NullPointerException if {@code queryParameters} are {@code null}
   */
  public ListenableFuture<FeatureQueryResult> populateFromServiceAsync(QueryParameters queryParameters,
      boolean populateAttachments, List<Field> outFields) {
    Preconditions.checkNotNull(queryParameters, "queryParameters");
    // A null outFields list is passed on and means all fields, as documented above.
    CoreVector coreVectorOfFields = SubtypeCodeConverter.toCoreVector(outFields, Field.class);
    // The anonymous future turns the core element into a FeatureQueryResult when createResult is
    // called.
    return new ElementResultFuture<FeatureQueryResult>(
        mCoreOGCFeatureCollectionTable.populateFromService(queryParameters.getInternal(), populateAttachments,
            coreVectorOfFields)) {
      protected FeatureQueryResult convert(CoreElement coreElement) {
        // The cast expects the converter to return a FeatureQueryResult for this element. Any
        // other type throws ClassCastException.
        return (FeatureQueryResult) SubtypeCodeConverter.fromCoreElement(coreElement);
      }

      @Override protected FeatureQueryResult createResult(CoreElement coreElement) {
        return convert(coreElement);
      }
    };
  }

  /**
   * Sets the feature request mode for fetching feature data (attributes and geometry).
   * <p>
   * If FeatureRequestMode.MANUAL_CACHE is specified, you will need to populate the table manually by calling
   * populateFromService.
   *
   * @param featureRequestMode the feature request mode to set
   * @throws NullPointerException if {@code featureRequestMode} is {@code null}
   */
  public void setFeatureRequestMode(ServiceFeatureTable.FeatureRequestMode featureRequestMode) {
    // A null mode is rejected before conversion to the core enum.
    Preconditions.checkNotNull(featureRequestMode, "featureRequestMode");
    mCoreOGCFeatureCollectionTable.setFeatureRequestMode(EnvelopeConverter.toCoreFeatureRequestMode(featureRequestMode));
  }
}
