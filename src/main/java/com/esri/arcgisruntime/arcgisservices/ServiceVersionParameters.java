package com.esri.arcgisruntime.arcgisservices;

import com.esri.arcgisruntime.internal.jni.CoreServiceVersionParameters;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;
import com.esri.arcgisruntime.internal.util.Preconditions;

/**
 * Represents the data fields used to create a version in a Geodatabase.
 */
public final class ServiceVersionParameters {
  /**
   * All parameter state lives in this core object. Getters read it back from there and keep no
   * copy of their own.
   */
  private final CoreServiceVersionParameters mCoreServiceVersionParameters;

  /**
   * Instantiates a new instance of version parameters with default empty values.
   */
  public ServiceVersionParameters() {
    // Starts from the core object's own defaults. Nothing is set until a setter is called.
    mCoreServiceVersionParameters = new CoreServiceVersionParameters();
  }

  private ServiceVersionParameters(CoreServiceVersionParameters coreServiceVersionParameters) {
    // The wrapper never holds a null core object, so the getters and setters need no null checks
    // of their own.
    Preconditions.checkNotNull(coreServiceVersionParameters, "coreServiceVersionParameters");
    mCoreServiceVersionParameters = coreServiceVersionParameters;
  }

  public static ServiceVersionParameters createFromInternal(CoreServiceVersionParameters internal) {
    // A null core object yields null instead of reaching the constructor's null check.
    return internal == null ? null : new ServiceVersionParameters(internal);
  }

  /**
   * Returns the access settings for the published version.
   *
   * @return the access settings for the published version
   */
  public VersionAccess getAccess() {
    return EnvelopeConverter.toVersionAccess(mCoreServiceVersionParameters.getAccess());
  }

  /**
   * Returns the description for the published version.
   *
   * @return the description for the published version
   */
  public String getDescription() {
    return mCoreServiceVersionParameters.getDescription();
  }

  /**
   * Returns the live core object, so setters called on it or on this wrapper affect both.
   */
  public CoreServiceVersionParameters getInternal() {
    return mCoreServiceVersionParameters;
  }

  /**
   * Returns the name for the published version.
   *
   * @return the name for the published version
   */
  public String getName() {
    return mCoreServiceVersionParameters.getName();
  }

  /**
   * Sets the access option for the created version.
   *
   * @param allowedAccess access settings for the published version
   */
  public void setAccess(VersionAccess allowedAccess) {
    // A null value is rejected before conversion. The message names it versionAccess.
    Preconditions.checkNotNull(allowedAccess, "versionAccess");
    mCoreServiceVersionParameters.setAccess(EnvelopeConverter.toCoreVersionAccess(allowedAccess));
  }

  /**
   * Sets the description for the published version.
   *
   * @param description description for the version
   * @throws NullPointerException if {@code description} is {@code null}
   */
  public void setDescription(String description) {
    Preconditions.checkNotNull(description, "description");
    mCoreServiceVersionParameters.setDescription(description);
  }

  /**
   * Sets the name for the version.
   *
   * @param name name for the version
   * @throws NullPointerException if {@code name} is {@code null}
   */
  public void setName(String name) {
    Preconditions.checkNotNull(name, "name");
    mCoreServiceVersionParameters.setName(name);
  }
}
