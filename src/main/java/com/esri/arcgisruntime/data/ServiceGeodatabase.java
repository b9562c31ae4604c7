package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.arcgisservices.ArcGISFeatureServiceInfo;
import com.esri.arcgisruntime.arcgisservices.FeatureServiceSessionType;
import com.esri.arcgisruntime.arcgisservices.ServiceVersionInfo;
import com.esri.arcgisruntime.arcgisservices.ServiceVersionParameters;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.core.ElementResultFuture;
import com.esri.arcgisruntime.internal.core.WrapperCache;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.internal.jni.CoreServiceGeodatabase;
import com.esri.arcgisruntime.internal.jni.FeatureRequest;
import com.esri.arcgisruntime.internal.loadable.LoadableDelegate;
import com.esri.arcgisruntime.internal.requests.PendingRequest;
import com.esri.arcgisruntime.internal.requests.RequestDispatcher;
import com.esri.arcgisruntime.internal.util.ConnectedTablesList;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.SubtypeCodeConverter;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.util.ListenableList;

import java.util.ArrayList;
import java.util.List;

/**
 * A Geodatabase resource located on an ArcGIS server accessible through a URL. This {@code ServiceGeodatabase} is
 * functionally equivalent to a {@link Geodatabase} generated in memory. This class is intended to be used in
 * applications with a direct connection to ArcGIS Enterprise, allowing users to perform name-based version operations
 * when using Branch Geodatabase functionality.
 * <p>
 * Load this geodatabase asynchronously before operating with its tables to ensure data integrity.
 * </p>
 */
public final class ServiceGeodatabase implements RemoteResource, Loadable {
  /**
   * Each core geodatabase maps to one Java wrapper. wrapCoreGeodatabase builds wrappers for core
   * objects not yet cached.
   */
  private static final WrapperCache.WrapperCallback<CoreServiceGeodatabase, ServiceGeodatabase> WRAPPER_CALLBACK =
      ServiceGeodatabase::wrapCoreGeodatabase;
  private static final WrapperCache<CoreServiceGeodatabase, ServiceGeodatabase>
      WRAPPER_CACHE = new WrapperCache<>(WRAPPER_CALLBACK);

  private final LoadableDelegate mLoadableInner;
  /**
   * The request configuration and credential are stored only on this wrapper and are not forwarded
   * to the core object. getTable and applyOwnership read mCredential.
   */
  private RequestConfiguration mRequestConfiguration;
  private Credential mCredential;
  /**
   * Built on first call to getConnectedTables and reused afterwards.
   */
  private ListenableList<ServiceFeatureTable> mConnectedFeatureTables;
  /**
   * Shared with every PendingRequest created in dispatchRequest.
   */
  private final List<PendingRequest> mPendingRequests = new ArrayList<>();
  private final CoreServiceGeodatabase mCoreServiceGeodatabase;
  /**
   * Filled on first call to getServiceInfo. A null result is fetched again on the next call.
   */
  private ArcGISFeatureServiceInfo mArcGISFeatureServiceInfo;
  /**
   * Instantiates a new ServiceGeodatabase from the URL of a Branch Geodatabase of an ArcGIS feature service
   * located at {@code serviceUrl}.
   * @param serviceUrl URL pointing to an ArcGIS feature service that has Branch Geodatabase functionality enabled
   */
  public ServiceGeodatabase(String serviceUrl) {
    // A null versionGuid selects the core constructor for the default version.
    this(createCoreGeodatabase(serviceUrl, null), true);
  }

  /**
   * Instantiates a new ServiceGeodatabase from the URL of a Branch Geodatabase of an ArcGIS feature service
   * located at {@code serviceUrl}. Connects to the default version using the supplied session type. The session
   * is set to the supplied type, and is is not cleared automatically.
   * {@link #closeAsync()} does not attempt to close or stop the session.
   * The caller is responsible for clearing the session.
   *
   * @param serviceUrl URL pointing to an ArcGIS feature service that has Branch Geodatabase functionality
   * @param sessionType The type of session that determines connection and edit loss behavior in disconnected sessions.
   *
   */
  public ServiceGeodatabase(String serviceUrl, FeatureServiceSessionType sessionType) {
    this(createCoreGeodatabaseWithSession(serviceUrl, null, sessionType), true);
  }

  /**
   * Instantiates a new ServiceGeodatabase from the URL of a Branch Geodatabase of an ArcGIS feature service
   * located at {@code serviceUrl} and {@code versionGuid} pointing to a valid version.
   * @param serviceUrl URL pointing to an ArcGIS feature service that has Branch Geodatabase functionality enabled
   * @param versionGuid ID of the version to be accessed. See {@link ServiceVersionInfo#getVersionId()}. Passing this
   *                    parameter as null will only return the default version.
   */
  public ServiceGeodatabase(String serviceUrl, String versionGuid) {
    this(createCoreGeodatabase(serviceUrl, versionGuid), true);
  }

  /**
   * Instantiates a new ServiceGeodatabase from the URL of a Branch Geodatabase of an ArcGIS feature service located at
   * {@code serviceUrl} and {@code versionGuid} pointing to a valid version. Connects to the requested version using the
   * supplied session type. The session identified by {@code versionGuid} is set to the supplied type, and is is not
   * cleared automatically. {@link #closeAsync()} does not attempt to close
   * or stop the session. The caller is responsible for clearing the session.
   *
   * @param serviceUrl URL pointing to an ArcGIS feature service that has Branch Geodatabase functionality
   * @param versionGuid ID of the version to be accessed. See {@link ServiceVersionInfo#getVersionId()}. Passing this
   *                    parameter as null will only return the default version.
   * @param sessionType The type of session that determines connection and edit loss behavior in disconnected sessions.
   *
   */
  public ServiceGeodatabase(String serviceUrl, String versionGuid, FeatureServiceSessionType sessionType) {
    this(createCoreGeodatabaseWithSession(serviceUrl, versionGuid, sessionType), true);
  }

  /**
   * The delegate routes core requests to dispatchRequest. It is created after
   * mCoreServiceGeodatabase is assigned, because the delegate receives the same core object.
   */
  private ServiceGeodatabase(CoreServiceGeodatabase coreServiceGeodatabase, boolean isOwned) {
    mCoreServiceGeodatabase = coreServiceGeodatabase;
    mLoadableInner = new LoadableDelegate(this, coreServiceGeodatabase,
           this::dispatchRequest);

    // Only wrappers built by the public constructors register themselves here. wrapCoreGeodatabase
    // passes false because its wrappers are made for the cache's getOrCreate.
    if (isOwned) {
      ServiceGeodatabase.WRAPPER_CACHE.put(this, coreServiceGeodatabase);
    }
  }

  private static ServiceGeodatabase wrapCoreGeodatabase(CoreServiceGeodatabase coreServiceGeodatabase) {
    return new ServiceGeodatabase(coreServiceGeodatabase, false);
  }

  private static CoreServiceGeodatabase createCoreGeodatabase(String serviceUrl, String versionGuid) {
    Preconditions.checkNotEmpty(serviceUrl, "serviceUrl");
    // Only null selects the default-version constructor. Any other string, including an empty one,
    // is passed on as a version ID.
    if (versionGuid != null) {
      return new CoreServiceGeodatabase(serviceUrl, versionGuid);
    } else {
      return new CoreServiceGeodatabase(serviceUrl);
    }
  }

  private static CoreServiceGeodatabase createCoreGeodatabaseWithSession(String url, String versionGuid,
                                                                         FeatureServiceSessionType sessionType) {
    // The url is checked before the session type. Unlike the constructors without a session, a
    // null session type is rejected here.
    Preconditions.checkNotEmpty(url, "url");
    Preconditions.checkNotNull(sessionType, "sessionType");

    if (versionGuid == null) {
      return new CoreServiceGeodatabase(url, EnvelopeConverter.toCoreFeatureServiceSessionType(sessionType));
    } else {
      return new CoreServiceGeodatabase(url, versionGuid, EnvelopeConverter.toCoreFeatureServiceSessionType(sessionType));
    }
  }

  /**
   * A null core object yields null. Any other is looked up in the cache, so the same core object
   * always maps to the same wrapper.
   */
  public static ServiceGeodatabase createFromInternal(CoreServiceGeodatabase coreServiceGeodatabase) {
    return coreServiceGeodatabase != null ? ServiceGeodatabase.WRAPPER_CACHE.getOrCreate(coreServiceGeodatabase) : null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addDoneLoadingListener(Runnable runnable) {
    mLoadableInner.addDoneLoadingListener(runnable);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    mLoadableInner.addLoadStatusChangedListener(loadStatusChangedListener);
  }

  /**
   * Saves all local feature edits made to tables from this ServiceGeodatabase to the service.
   * This will call applyEdits on every ServiceFeatureTable that has been loaded from the current ServiceGeodatabase
   * while this ServiceGeodatabase is open.
   * @return a result that, upon completion, produces a collection of feature edit results for editable tables in this
   * geodatabase
   */
  public ListenableFuture<List<FeatureTableEditResult>> applyEditsAsync() {
    // The unchecked cast relies on the converter returning a list of FeatureTableEditResult for
    // this element.
    return new ElementResultFuture<List<FeatureTableEditResult>>(mCoreServiceGeodatabase.applyEdits()) {
      protected List<FeatureTableEditResult> convert(CoreElement element) {
        return (List<FeatureTableEditResult>) SubtypeCodeConverter.fromCoreElement(element);
      }

      @Override
      protected List<FeatureTableEditResult> createResult(CoreElement coreElement) {
        return convert(coreElement);
      }
    };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void cancelLoad() {
    mLoadableInner.cancelLoad();
  }

  /**
   * Closes a ServiceGeodatabase instance.
   * This method asyncronously closes the given ServiceGeodatabase instance and clears it from memory.
   * After closing a geodatabase, all tables and other objects associated
   * with it become invalid and should no longer be used. To work with the geodatabase again, you must create and load
   * a new instance of the ServiceGeodatabase.
   *
   * @return A future that closes the ServiceGeodatabase and completes when the database is successfully closed.
   */
  public ListenableFuture<Void> closeAsync() {
    // The core element is ignored. Success completes the future with null.
    return new ElementResultFuture<Void>(mCoreServiceGeodatabase.close()) {
      protected Void convert(CoreElement coreElement) {
        return null;
      }

      @Override protected Void createResult(CoreElement coreElement) {
        return convert(coreElement);
      }
    };
  }

  /**
   * Creates a new version of the service geodatabase.
   *
   * @param newVersion The parameters for creating the branch version including its name, access and description.
   * @return a result that, upon completion, produces the created branch version
   */
  public ListenableFuture<ServiceVersionInfo> createVersionAsync(ServiceVersionParameters newVersion) {
    // A null argument is rejected before any core call is made.
    Preconditions.checkNotNull(newVersion, "newVersion");

    return new ElementResultFuture<ServiceVersionInfo>(
        mCoreServiceGeodatabase.createVersion(newVersion.getInternal())) {
      protected ServiceVersionInfo convert(CoreElement coreElement) {
        ServiceVersionInfo serviceVersionInfo = ServiceVersionInfo.createFromInternal(
            coreElement.getServiceVersionInfo());
        // The owner flag uses the credential held when the result is converted, not when
        // createVersionAsync was called.
        applyOwnership(serviceVersionInfo);
        return serviceVersionInfo;
      }

      @Override protected ServiceVersionInfo createResult(CoreElement coreElement) {
        return convert(coreElement);
      }
    };
  }

  /**
   * Fetches information on versions that are active on a geodatabase.
   * <p>
   * If the current ServiceGeodatabase represents the default version, all non-default versions
   * for the database will be returned. If the current ServiceGeodatabase represents a non-default version,
   * a single-element list is returned, containing the information for the current version.
   * @return a result that, upon completion, produces the fetched versions information
   */

  public ListenableFuture<List<ServiceVersionInfo>> fetchVersionsAsync() {
    return new ElementResultFuture<List<ServiceVersionInfo>>(
        mCoreServiceGeodatabase.fetchVersions()) {
      protected List<ServiceVersionInfo> convert(CoreElement coreElement) {
        // The unchecked cast relies on the converter returning a list of ServiceVersionInfo for
        // this element.
        List<ServiceVersionInfo> serviceVersionInfoList =
            (List<ServiceVersionInfo>) SubtypeCodeConverter.fromCoreElement(coreElement);
        // Every returned version gets its owner flag from the current credential. An empty list
        // loops zero times and is returned as is.
        for (ServiceVersionInfo serviceVersionInfo : serviceVersionInfoList) {
          applyOwnership(serviceVersionInfo);
        }
        return serviceVersionInfoList;
      }

      @Override protected List<ServiceVersionInfo> createResult(CoreElement coreElement) {
        return convert(coreElement);
      }
    };
  }

  /**
   * Gets the feature tables connected to this ServiceGeodatabase. Call {@link Loadable#loadAsync()} or
   * {@link Loadable#retryLoadAsync()} on each feature table to load them.
   *
   * @return the feature tables
   */
  public ListenableList<ServiceFeatureTable> getConnectedTables() {
    if (mConnectedFeatureTables == null) {
      // Wrapped once over the core's connected tables and reused, so all callers share the same
      // list instance.
      mConnectedFeatureTables = new ConnectedTablesList<>(null,
          mCoreServiceGeodatabase.getConnectedTables());
    }
    return mConnectedFeatureTables;
  }

  /**
   * Gets the credential associated with this resource.
   *
   * @return the credential
   */
  @Override
  public Credential getCredential() {
    return mCredential;
  }

  /**
   * Returns the name of the default geodatabase version. This is the version that is accessed when no
   * ArcGISGeodatabaseVersion is specified in operations to the layer. Read-only.
   * @return The name of the default version.
   */
  public String getDefaultVersionName() {
    return mCoreServiceGeodatabase.getDefaultVersionName();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ArcGISRuntimeException getLoadError() {
    return mLoadableInner.getLoadError();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public LoadStatus getLoadStatus() {
    return mLoadableInner.getLoadStatus();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RequestConfiguration getRequestConfiguration() {
    return mRequestConfiguration;
  }

  /**
   * Returns an instance of ArcGISFeatureServiceInfo containing infromation about the service.
   *
   * @return an instance of ArcGISFeatureServiceInfo describing the service
   */
  public ArcGISFeatureServiceInfo getServiceInfo() {
    if (mArcGISFeatureServiceInfo == null) {
      mArcGISFeatureServiceInfo = ArcGISFeatureServiceInfo.createFromInternal(mCoreServiceGeodatabase.getServiceInfo());
    }
    return mArcGISFeatureServiceInfo;
  }

  /**
   * Returns the type of editing session.
   * @return the session type associated with the database.
   */
  public FeatureServiceSessionType getSessionType() {
    return EnvelopeConverter.toFeatureServiceSessionType(mCoreServiceGeodatabase.getSessionType());
  }

  /**
   * Acquire a feature table by specifying the table ID. If the table has no credential, the credential of this
   * geodatabase is set on it.
   *
   * @param layerId  the id of the layer or table in the service
   * @return  the feature table, or null if the service has no table with that id
   */
  public ServiceFeatureTable getTable(long layerId) {
    ServiceFeatureTable serviceFeatureTable = ServiceFeatureTable.createFromInternal(
        mCoreServiceGeodatabase.getTable(layerId));

     // The geodatabase credential is copied only to a table that has none, and never overwrites
     // one already set. A later setCredential here does not reach tables already returned.
     if (serviceFeatureTable != null && serviceFeatureTable.getCredential() == null && mCredential != null) {
        serviceFeatureTable.setCredential(mCredential);
        }
        return serviceFeatureTable;
  }

  /**
   * Gets the URI of this resource.
   *
   * @return the URI
   */
  @Override
  public String getUri() {
    return mCoreServiceGeodatabase.getUri();
  }
  /**
   * Returns the name of the version of this ServiceGeodatabase.
   *
   * @return the name of the version of this ServiceGeodatabase
   */
  public String getVersionName() {
    return mCoreServiceGeodatabase.getVersionName();
  }

  /**
   * Returns a value that indicates whether the version has any edits. If the version has
   * not received edits for any of its tables and no newer parent of the version
   * has changed any of its tables, this method will return false.
   * @return true if version has local edits
   */
  public boolean hasLocalEdits() {
    return mCoreServiceGeodatabase.hasLocalEdits();
  }
  /**
   * Returns a value that indicates whether the ArcGIS feature service supports database branching
   * (i.e. the "branch versioning" capability).
   * @return true if the ArcGIS feature service supports database branching
   */
  public boolean isSupportsBranchVersioning() {
    return mCoreServiceGeodatabase.isSupportsBranchVersioning();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadAsync() {
    mLoadableInner.loadAsync();
  }

  /**
   * Same rule as other feature tables: only FeatureRequest is dispatched, here against this
   * resource. Anything else, or any dispatch failure, completes the request with the exception and
   * returns null.
   */
  protected ListenableFuture<?> onRequestRequired(CoreRequest request) {
    ListenableFuture<?> future = null;
    try {
      if (request instanceof FeatureRequest) {
        future = RequestDispatcher.executeForResource(request, this);
      } else {
        throw new UnsupportedOperationException("Not implemented");
      }
    } catch (Exception exception) {
      request.complete(null, "", exception);
    }
    return future;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeDoneLoadingListener(Runnable runnable) {
    return mLoadableInner.removeDoneLoadingListener(runnable);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    return mLoadableInner.removeLoadStatusChangedListener(loadStatusChangedListener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void retryLoadAsync() {
    mLoadableInner.retryLoadAsync();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setCredential(Credential credential) {
    // Only stored. Tables already obtained through getTable keep whatever credential they had.
    mCredential = credential;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    mRequestConfiguration = requestConfiguration;
  }

  /**
   * Sets the type of the editing session.
   * @param sessionType the session type associated with the database.
   */
  public void setSessionType(FeatureServiceSessionType sessionType) {
    Preconditions.checkNotNull(sessionType, "sessionType");
    // A null session type is rejected above, before conversion to the core enum.
    mCoreServiceGeodatabase.setSessionType(EnvelopeConverter.toCoreFeatureServiceSessionType(sessionType));
  }

  /**
   * Updates the version of the geodatabase by connecting to another existing version. The
   * ServiceGeodatabase will be re-opened once its version is changed.
   * @param versionName the name of the target version to connect this ServiceGeodatabase to.
   * @return a result that completes once a new version is connected successfully,
   *         or throws an exception in case the current geodatabase is
   *         not allowed to switch to the target version
   */
  public ListenableFuture<Void> switchVersionAsync(String versionName) {
    // Only null is rejected here. An empty name is passed on to the core call.
    Preconditions.checkNotNull(versionName, "versionName");
    return new ElementResultFuture<Void>(mCoreServiceGeodatabase.switchVersion(versionName)) {
      protected Void convert(CoreElement coreElement) {
        return null;
      }

      @Override protected Void createResult(CoreElement coreElement) {
        return convert(coreElement);
      }
    };
  }

  /**
   * Undos the edits since this version's common ancestor. The results may be different depending on the type of edits
   * (supplemental or delta) that this version has set for its tables.
   * <p>
   * For those layers with supplemental edits, the resulting layer may not be the same as the common ancestor's layer
   * because featureService only stores the most recent update and supplemental edits tables can span long periods of
   * time.
   *
   * @return a result that completes once local edits are undone, or throws an exception in case of error
   */
  public ListenableFuture<Void> undoLocalEditsAsync() {
    return new ElementResultFuture<Void>(mCoreServiceGeodatabase.undoLocalEdits()) {
      protected Void convert(CoreElement coreElement) {
        return null;
      }

      @Override protected Void createResult(CoreElement coreElement) {
        return convert(coreElement);
      }
    };
  }

  // A version is owned by the credential's user when its name is prefixed with that user name
  private void applyOwnership(ServiceVersionInfo serviceVersionInfo) {
    // A version is owned when the text before its first dot equals the credential's user name.
    // Example with user "editor": "editor.branch1" gives true, "other.branch1" gives false, and
    // "editor" with no dot gives true. With no credential or a null user name, the flag is left
    // unchanged, which is false for a new wrapper.
    String user = null;
    if (mCredential != null) {
      user = mCredential.getUsername();
    }
    if (user != null) {
      // The dot is escaped because split takes a regular expression. A bare "." would match every
      // character and leave an empty array.
      String[] split = serviceVersionInfo.getName().split("\\.");
      // A name such as "." splits to an empty array, so the flag is left unchanged.
      if (split.length > 0) {
        serviceVersionInfo.setOwner(user.equals(split[0]));
      }
    }
  }

  private void dispatchRequest(CoreRequest request) {
    ListenableFuture<?> listenableFuture = onRequestRequired(request);
    // A null future means nothing was dispatched, so the request is cancelled instead of tracked.
    if (listenableFuture == null) {
      request.cancel();
    } else {
      // Tracked in mPendingRequests, the list shared by all requests of this geodatabase.
      PendingRequest pendingRequest = new PendingRequest(request, listenableFuture, mPendingRequests);
      pendingRequest.start();
    }
  }
}
