package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.io.RequestContext;
import com.esri.arcgisruntime.internal.jni.CoreDictionary;
import com.esri.arcgisruntime.internal.jni.CoreOGCFeatureService;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.jni.FeatureRequest;
import com.esri.arcgisruntime.internal.loadable.LoadableDelegate;
import com.esri.arcgisruntime.internal.requests.PendingRequest;
import com.esri.arcgisruntime.internal.requests.RequestDispatcher;
import com.esri.arcgisruntime.internal.util.CoreDictionaryMap;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents an OGC API - Features service.
 */
public final class OgcFeatureService implements Loadable {

  /**
   * The core service is shared with the loadable delegate, which issues requests back through
   * handleRequest.
   */
  private final CoreOGCFeatureService mCoreOGCFeatureService;
  /**
   * Holds in-flight requests. It is passed to each PendingRequest, which presumably removes itself
   * when done.
   */
  private final List<PendingRequest> mPendingRequests = new ArrayList<>();
  private LoadableDelegate mLoadableInner;
  private CustomParameterMap mCustomParameters;
  private OgcFeatureServiceInfo mOgcFeatureServiceInfo;

  /**
   * Constructs a service object for an OGC API - Features service. Before using, the data should be loaded by calling
   * {@link OgcFeatureService#loadAsync()}.
   *
   * @param url the URL of the feature service
   */
  public OgcFeatureService(String url) {
    // The url is checked before any core object is created.
    this(createCoreService(url));
  }

  // Checks the url and creates the core feature service for it.
  private static CoreOGCFeatureService createCoreService(String url) {
    Preconditions.checkNotNull(url, "url");
    return new CoreOGCFeatureService(url);
  }

  // Handles requests issued through the loadable delegate.
  private void handleRequest(CoreRequest request) {
    // A null future means the request has already been answered with an error. It is then
    // cancelled so the core does not wait for a response.
    ListenableFuture<?> future = onRequestRequired(request);
    if (future == null) {
      request.cancel();
    } else {
      new PendingRequest(request, future, mPendingRequests).start();
    }
  }

  /**
   * Creates an {@code OgcFeatureService} that wraps an existing {@link CoreOGCFeatureService}.
   *
   * @param coreOGCFeatureService instance of CoreOGCFeatureService to wrap, that may be {@code null}
   * @return the wrapping service, or {@code null} if the parameter is {@code null}
   */
  public static OgcFeatureService createFromInternal(CoreOGCFeatureService coreOGCFeatureService) {
    return coreOGCFeatureService != null ? new OgcFeatureService(coreOGCFeatureService) : null;
  }

  /**
   * Adds a runnable to be called when loading is done.
   *
   * @param doneLoading the runnable to call when done loading
   */
  @Override
  public void addDoneLoadingListener(Runnable doneLoading) {
    mLoadableInner.addDoneLoadingListener(doneLoading);
  }

  /**
   * Adds a listener to be notified when the load status changes.
   *
   * @param loadStatusChangedListener the listener to be called when the load status changes
   */
  @Override
  public void addLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    mLoadableInner.addLoadStatusChangedListener(loadStatusChangedListener);
  }

  /**
   * Cancels an in-progress attempt to load this item.
   */
  @Override
  public void cancelLoad() {
    mLoadableInner.cancelLoad();
  }

  /**
   * Returns a map of custom parameters in the form of key-value pairs, backed by the core service.
   *
   * @return the map of custom parameters sent to the service
   */
  public Map<String, String> getCustomParameters() {
    // Created lazily, then reused. The map writes through to the core dictionary.
    if (mCustomParameters == null) {
      mCustomParameters = new CustomParameterMap(mCoreOGCFeatureService.getCustomParameters());
    }
    return mCustomParameters;
  }

  public CoreOGCFeatureService getInternal() {
    return mCoreOGCFeatureService;
  }

  /**
   * Returns the current load error, if any.
   *
   * @return the current error for this Loadable or {@code null} if none
   */
  @Override
  public ArcGISRuntimeException getLoadError() {
    return mLoadableInner.getLoadError();
  }

  /**
   * Returns the current load status.
   *
   * @return the current load status
   */
  @Override
  public LoadStatus getLoadStatus() {
    return mLoadableInner.getLoadStatus();
  }

  /**
   * Returns the OGC API Feature Service metadata. The wrapper is created on first access.
   *
   * @return an OgcFeatureServiceInfo object with metadata for the service
   */
  public OgcFeatureServiceInfo getServiceInfo() {
    // The cached wrapper stays null until the core service returns info. Before loading, each call
    // asks again.
    if (mOgcFeatureServiceInfo == null) {
      mOgcFeatureServiceInfo = OgcFeatureServiceInfo.createFromInternal(mCoreOGCFeatureService.getServiceInfo());
    }
    return mOgcFeatureServiceInfo;
  }

  /**
   * Returns the feature service URL.
   *
   * @return the URL of the feature service
   */
  public String getUrl() {
    return mCoreOGCFeatureService.getUrl();
  }

  /**
   * Starts loading the resources and metadata of the service.
   */
  @Override
  public void loadAsync() {
    mLoadableInner.loadAsync();
  }

  /**
   * Called when the service needs a request to be issued. Feature requests are dispatched; any other request, or a
   * failure while dispatching, is answered with an error.
   *
   * @return the future of the dispatched request, or {@code null} if it could not be dispatched
   */
  protected ListenableFuture<?> onRequestRequired(CoreRequest request) {

    ListenableFuture<?> future = null;

    try {
      // Only FeatureRequest is dispatched. Every other request type fails with
      // UnsupportedOperationException.
      if (request instanceof FeatureRequest) {
        future = RequestDispatcher.dispatch(request, new RequestContext(request.getUrl(), null, null));
      } else {
        throw new UnsupportedOperationException("Not implemented");
      }
    } catch (Exception e) {
      // The failure is reported to the core as the request's response, and null is returned to the
      // caller.
      request.setResponse(null, "", e);
    }
    return future;
  }

  /**
   * Removes the runnable from the queue of done loading listeners.
   *
   * @param doneLoading the runnable to remove
   * @return false if the runnable argument is not in the queue, true otherwise.
   */
  @Override
  public boolean removeDoneLoadingListener(Runnable doneLoading) {
    return mLoadableInner.removeDoneLoadingListener(doneLoading);
  }

  /**
   * Removes a load status change listener from the item.
   *
   * @param loadStatusChangedListener the listener to remove
   * @return {@code true} if the listener is in the list, {@code false} otherwise.
   */
  @Override
  public boolean removeLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    return mLoadableInner.removeLoadStatusChangedListener(loadStatusChangedListener);
  }

  /**
   * Attempts to load the service's resources and metadata once again.
   */
  @Override
  public void retryLoadAsync() {
    mLoadableInner.retryLoadAsync();
  }

  // Private constructor used by the public constructor and by createFromInternal.
  private OgcFeatureService(CoreOGCFeatureService coreOGCFeatureService) {
    mCoreOGCFeatureService = coreOGCFeatureService;
    // The delegate must be set here, because every Loadable method forwards to it.
    mLoadableInner = new LoadableDelegate(this, mCoreOGCFeatureService, this::handleRequest);
  }

  // Map of custom parameters backed by a core dictionary
  private static final class CustomParameterMap extends CoreDictionaryMap {

    public CustomParameterMap(CoreDictionary coreDictionary) {
      super(coreDictionary);
    }

    // Routes put() through putParameter(), which checks the key; keys and values are strings.
    @Override
    public Object put(Object key, Object value) {
      // Casting a non-String key or value throws ClassCastException.
      return putParameter((String) key, (String) value);
    }

    public String putParameter(String key, String value) {
      // A null key is rejected. A null value is passed on to the dictionary.
      Preconditions.checkNotNull(key, "key");
      return (String) super.put(key, value);
    }
  }
}
