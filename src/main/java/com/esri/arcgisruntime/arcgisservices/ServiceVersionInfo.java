package com.esri.arcgisruntime.arcgisservices;

import com.esri.arcgisruntime.internal.jni.CoreServiceVersionInfo;
import com.esri.arcgisruntime.internal.util.EnvelopeConverter;

import java.util.Calendar;
import java.util.UUID;

/**
 * Represents a Geodatabase version in a service.
 */
public final class ServiceVersionInfo {
  private final CoreServiceVersionInfo mCoreServiceVersionInfo;
  /**
   * Ownership is kept only on this wrapper, not on the core object. It stays false unless setOwner
   * is called, as ServiceGeodatabase does after creating or fetching versions.
   */
  private boolean mIsOwner;

  private ServiceVersionInfo(CoreServiceVersionInfo coreServiceVersionInfo) {
    mCoreServiceVersionInfo = coreServiceVersionInfo;
  }

  public static ServiceVersionInfo createFromInternal(CoreServiceVersionInfo internal) {
    // A null core object yields null. Each call builds a new wrapper, so an owner flag set on one
    // wrapper is not seen by another wrapper around the same core object.
    return internal != null ? new ServiceVersionInfo(internal) : null;
  }

  /**
   * Returns the access settings for the service version.
   *
   * @return the access settings for the service version
   */
  public VersionAccess getAccess() {
    return EnvelopeConverter.toVersionAccess(mCoreServiceVersionInfo.getAccess());
  }

  /**
   * Returns the Geodatabase version's common ancestor's creation date. If
   * the version has parents, this is the earliest time that is common to all of
   * its lineages. In other words, this archived state is common to all versions in a lineage
   * and can be used to undo local edits. If the version has no parents, it
   * returns null. Read-only.
   *
   * @return the common ancestor date
   */
  public Calendar getCommonAncestorDate() {
    return EnvelopeConverter.toCalendar(mCoreServiceVersionInfo.getCommonAncestorDate());
  }

  /**
   * Returns the time when the version was created.
   *
   * @return the creation date
   */
  public Calendar getCreationDate() {
    return EnvelopeConverter.toCalendar(mCoreServiceVersionInfo.getCreationDate());
  }

  /**
   * Returns the description of the version.
   *
   * @return the description of the version
   */
  public String getDescription() {
    return mCoreServiceVersionInfo.getDescription();
  }

  /**
   * Returns the most recent date at which the version was read.
   *
   * @return the most recent date at which the version was read
   */
  public Calendar getEvaluationDate() {
    return EnvelopeConverter.toCalendar(mCoreServiceVersionInfo.getEvaluationDate());
  }

  /**
   * Returns the wrapped core object itself, so changes made through it show up in every getter
   * here.
   */
  public CoreServiceVersionInfo getInternal() {
    return mCoreServiceVersionInfo;
  }

  /**
   * Returns the time when the version was last modified.
   *
   * @return the time when the version was last modified
   */
  public Calendar getModifiedDate() {
    return EnvelopeConverter.toCalendar(mCoreServiceVersionInfo.getModifiedDate());
  }

  /**
   * Returns the name of the version.
   *
   * @return the name of the version
   */
  public String getName() {
    return mCoreServiceVersionInfo.getName();
  }

  /**
   * Returns the most recent date at which the version was posted to its parent.
   *
   * @return the most recent date at which the version was posted to its parent
   */
  public Calendar getReconcileDate() {
    return EnvelopeConverter.toCalendar(mCoreServiceVersionInfo.getReconcileDate());
  }

  /**
   * Returns the ID of the version.
   *
   * @return the ID of the version
   */
  public UUID getVersionId() {
    return EnvelopeConverter.toUUID(mCoreServiceVersionInfo.getVersionId());
  }

  /**
   * Indicates if the current portal user is the owner of this version.
   *
   * @return if the current portal user is the owner of this version
   */
  public boolean isOwner() {
    return mIsOwner;
  }

  /**
   * Changes only the local flag. Nothing is sent to the service, and the core object is left as it
   * is.
   */
  public void setOwner(boolean isOwner) {
    mIsOwner = isOwner;
  }
}
