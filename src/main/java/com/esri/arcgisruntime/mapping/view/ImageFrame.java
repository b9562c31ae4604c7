package com.esri.arcgisruntime.mapping.view;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.internal.concurrent.ListenableFutureTask;
import com.esri.arcgisruntime.internal.concurrent.ExecutorProvider;
import com.esri.arcgisruntime.internal.impl.view.ImageFrameImpl;
import com.esri.arcgisruntime.internal.jni.CoreImage;
import com.esri.arcgisruntime.internal.jni.CoreImageFrame;
import com.esri.arcgisruntime.internal.util.Preconditions;
import com.esri.arcgisruntime.internal.util.BitmapConverter;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;

/**
 * A geo-referenced image.
 * <p>
 * The {@link ImageOverlay} is drawn using the positional information provided by the ImageFrame. This can be in the
 * form of an extent or corner points for an image. Corner points are a polygon with four points.
 * <p>
 * The ImageFrame constructors only validate their parameters; the image itself is loaded asynchronously.
 *
 * @see ImageOverlay
 * @see MapView
 * @see SceneView
 */
public final class ImageFrame implements RemoteResource, Loadable {

  private final ImageFrameImpl mImageFrameImpl;

  private BitmapDrawable mBitmapDrawable;

  private ImageFrame(ImageFrameImpl internal) {
    mImageFrameImpl = internal;
  }

  private ImageFrame(CoreImageFrame coreImageFrame) {
    this(new ImageFrameImpl(coreImageFrame));
  }

  /**
   * Creates an ImageFrame from a URI.
   *
   * @param uri uri to the image to show in the overlay.
   */
  public ImageFrame(String uri) {
    // An empty or null URI is rejected here, before any core object is created.
    Preconditions.checkNotEmpty(uri, "uri");
    CoreImageFrame coreImageFrame = new CoreImageFrame(uri);
    mImageFrameImpl = new ImageFrameImpl(coreImageFrame);
  }

  /**
   * Creates an ImageFrame from a URI and an Envelope.
   *
   * @param uri imageFrame uri to the image to show in the overlay.
   * @param extent defines the image position for the lower-left and upper-right corners, and the projection of the
   *               geographic space. The point z-values are ignored.
   */
  public ImageFrame(String uri, Envelope extent) {
    Preconditions.checkNotEmpty(uri,"uri");
    // The cast to Object selects the generic checkNotNull overload.
    Preconditions.checkNotNull((Object) extent, "extent");
    CoreImageFrame coreImageFrame = new CoreImageFrame(uri, extent.getInternal());
    mImageFrameImpl = new ImageFrameImpl(coreImageFrame);
  }

  /**
   * Creates an ImageFrame from a URI and a Polygon.
   *
   * @param uri image frame uri to the image to show in the overlay.
   * @param quadrilateral a polygon defining the image position, rotation, and shear at the lower-left, lower-right,
   *                      upper-right, and upper-left corners, in that order, and the projection of the geographic
   *                      space. The point z-values are ignored.
   */
  public ImageFrame(String uri, Polygon quadrilateral) {
    Preconditions.checkNotEmpty(uri,"uri");
    Preconditions.checkNotNull((Object) quadrilateral, "quadrilateral");
    CoreImageFrame coreImageFrame = new CoreImageFrame(uri, quadrilateral.getInternal());
    mImageFrameImpl = new ImageFrameImpl(coreImageFrame);
  }

  /**
   * The frame is wrapped before the temporary CoreImage is disposed in the finally block. The
   * disposal runs even if wrapping throws, so the CoreImage never outlives this method.
   */
  private static ImageFrame createFromImageAndExtent(BitmapDrawable image, Envelope extent) {
    // The drawable is converted on the executor thread rather than the caller's thread, because
    // this method only runs inside the task submitted by createAsync.
    CoreImage coreImage = new CoreImage(BitmapConverter.toCoreImage(image));
    CoreImageFrame coreImageFrame = new CoreImageFrame(coreImage, extent.getInternal());
    try {
      return new ImageFrame(new ImageFrameImpl(coreImageFrame));
    } finally {
      coreImage.dispose();
    }
  }

  /**
   * This follows the same disposal rule as createFromImageAndExtent: the CoreImage exists only
   * until the ImageFrame wrapper has been built.
   */
  private static ImageFrame createFromImageAndQuadrilateral(BitmapDrawable image, Polygon quadrilateral) {
    CoreImage coreImage = new CoreImage(BitmapConverter.toCoreImage(image));
    CoreImageFrame coreImageFrame = new CoreImageFrame(coreImage, quadrilateral.getInternal());
    try {
      return new ImageFrame(new ImageFrameImpl(coreImageFrame));
    } finally {
      coreImage.dispose();
    }
  }

  /**
   * Asynchronously creates a new ImageFrame object from a BitmapDrawable and an Envelope.
   *
   * @param image  the image to show in the overlay
   * @param extent where the image is situated in the map
   * @return a future that delivers the new ImageFrame instance.
   */
  public static ListenableFuture<ImageFrame> createAsync(BitmapDrawable image, Envelope extent) {
    Preconditions.checkNotNull(image,"image");
    Preconditions.checkNotNull((Object) extent, "extent");
    // Arguments are checked on the calling thread before submission. A null argument therefore
    // throws immediately instead of surfacing as a failed future.
    ListenableFutureTask<ImageFrame> task = new ListenableFutureTask<>(() -> createFromImageAndExtent(image, extent));
    // The task is returned as soon as it has been submitted, and the caller gets the ImageFrame
    // through the future.
    ExecutorProvider.getExecutor().submit(task);
    return task;
  }

  /**
   * Asynchronously creates a new ImageFrame object from a BitmapDrawable and a Polygon.
   *
   * @param image  the image to show in the overlay.
   * @param quadrilateral a polygon defining the image position, rotation, and shear, at the lower-left, lower-right,
   *                      upper-right, and upper-left corners, in that order, and the projection of the geographic
   *                      space. The point z-values are ignored.
   * @return a future that delivers the new ImageFrame instance.
   */
  public static ListenableFuture<ImageFrame> createAsync(BitmapDrawable image, Polygon quadrilateral) {
    Preconditions.checkNotNull(image,"image");
    Preconditions.checkNotNull((Object) quadrilateral, "quadrilateral");
    ListenableFutureTask<ImageFrame> task =
        new ListenableFutureTask<>(() -> createFromImageAndQuadrilateral(image, quadrilateral));
    ExecutorProvider.getExecutor().submit(task);
    return task;
  }

  /**
   * A null internal frame maps to null rather than to a wrapper around nothing.
   */
  public static ImageFrame createFromInternal(CoreImageFrame internal) {
    return internal != null ? new ImageFrame(internal) : null;
  }

  @Override
  public void addDoneLoadingListener(Runnable runnable) {
    mImageFrameImpl.addDoneLoadingListener(runnable);
  }

  @Override
  public void addLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    mImageFrameImpl.addLoadStatusChangedListener(loadStatusChangedListener);
  }

  @Override
  public void cancelLoad() {
    mImageFrameImpl.cancelLoad();
  }

  @Override
  public Credential getCredential() {
    return mImageFrameImpl.getCredential();
  }

  /**
   * Returns the envelope surrounding the image.
   *
   * @return envelope surrounding the image
   */
  public Envelope getExtent() {
    return mImageFrameImpl.getExtent();
  }

  /**
   * Returns the image as a BitmapDrawable.
   *
   * @param resources resources used to create the drawable
   * @return image
   */
  public BitmapDrawable getImage(Resources resources) {
    // The drawable is created with the Resources from the first call and cached. Later calls
    // ignore their resources argument and return that same drawable.
    if (mBitmapDrawable == null) {
      mBitmapDrawable = BitmapConverter.toBitmapDrawable(mImageFrameImpl.getBitmap(), resources);
    }
    return mBitmapDrawable;
  }

  public CoreImageFrame getInternal() {
    return mImageFrameImpl.getInternal();
  }

  @Override
  public ArcGISRuntimeException getLoadError() {
    return mImageFrameImpl.getLoadError();
  }

  @Override
  public LoadStatus getLoadStatus() {
    return mImageFrameImpl.getLoadStatus();
  }

  /**
   * Gets the Polygon defining the image position, rotation, and shear, at the lower-left, lower-right, upper-right, and
   * upper-left corners, in that order, and the projection of the geographic space. The point z-values are ignored.
   */
  public Polygon getQuadrilateral() {
    return mImageFrameImpl.getQuadrilateral();
  }

  @Override
  public RequestConfiguration getRequestConfiguration() {
    return mImageFrameImpl.getRequestConfiguration();
  }

  /**
   * Returns the source URI used to create the ImageFrame object.
   */
  @Override
  public String getUri() {
    return mImageFrameImpl.getUri();
  }

  @Override
  public void loadAsync() {
    mImageFrameImpl.loadAsync();
  }

  @Override
  public boolean removeDoneLoadingListener(Runnable runnable) {
    return mImageFrameImpl.removeDoneLoadingListener(runnable);
  }

  @Override
  public boolean removeLoadStatusChangedListener(LoadStatusChangedListener loadStatusChangedListener) {
    return mImageFrameImpl.removeLoadStatusChangedListener(loadStatusChangedListener);
  }

  @Override
  public void retryLoadAsync() {
    mImageFrameImpl.retryLoadAsync();
  }

  @Override
  public void setCredential(Credential credential) {
    mImageFrameImpl.setCredential(credential);
  }

  @Override
  public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    mImageFrameImpl.setRequestConfiguration(requestConfiguration);
  }
}
