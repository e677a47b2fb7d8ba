/*
 * A fixed set of content states built on EnumObject. Each state is one shared instance made from a
 * code from 1 to 7, and the private constructor keeps these seven the only instances, so they can
 * be compared by reference or by getValue. The isX methods compare the stored code. getInstance
 * maps a code back to its shared instance. ContentItem.getState picks among these constants by
 * testing the delegate's flags in order.
 */
package com.garderen.cms.client.beans;

public final class ContentItemState extends EnumObject {
  
  public static final int WORKING_VAL = 1;
  public static final int READY_FOR_FINAL_REVIEW_VAL = 2;
  public static final int READY_TO_LAUNCH_VAL = 3;
  public static final int LIVE_VAL = 4;
  public static final int READY_FOR_INTERNAL_USE_VAL = 5;
  public static final int EXPIRED_VAL = 6;
  public static final int UNKNOWN_VAL = 7;

  /**
   * The one-argument EnumObject constructor is used, so these constants carry no string.
   */
  public static final ContentItemState WORKING = new ContentItemState(WORKING_VAL);
  public static final ContentItemState READY_FOR_FINAL_REVIEW = new ContentItemState(READY_FOR_FINAL_REVIEW_VAL);
  public static final ContentItemState READY_TO_LAUNCH = new ContentItemState(READY_TO_LAUNCH_VAL);
  public static final ContentItemState LIVE = new ContentItemState(LIVE_VAL);
  public static final ContentItemState READY_FOR_INTERNAL_USE = new ContentItemState(READY_FOR_INTERNAL_USE_VAL);
  public static final ContentItemState EXPIRED = new ContentItemState(EXPIRED_VAL);
  public static final ContentItemState UNKNOWN = new ContentItemState(UNKNOWN_VAL);

  public boolean isWorking() {
    return _val == WORKING_VAL;
  }
  
  public boolean isReadyForFinalReview() {
    return _val == READY_FOR_FINAL_REVIEW_VAL;
  }
  
  public boolean isReadyToLaunch() {
    return _val == READY_TO_LAUNCH_VAL;
  }
  
  public boolean isLive() {
    return _val == LIVE_VAL;
  }
  
  public boolean isReadyForInternalUse() {
    return _val == READY_FOR_INTERNAL_USE_VAL;
  }
  
  public boolean isExpired() {
    return _val == EXPIRED_VAL;
  }
  
  public boolean isUnknown() {
    return _val == UNKNOWN_VAL;
  }
  
  /**
   * Private, so no code outside this class can create a state beyond the seven constants.
   */
  private ContentItemState(int val) {
    super(val);
  }
  
  /**
   * Returns the shared constant for a code, so the result can be compared with ==.
   */
  private static ContentItemState getInstance(int val)
    throws IllegalArgumentException {
    switch (val) {
      case WORKING_VAL: return WORKING;
      case READY_FOR_FINAL_REVIEW_VAL: return READY_FOR_FINAL_REVIEW;
      case READY_TO_LAUNCH_VAL: return READY_TO_LAUNCH;
      case LIVE_VAL: return LIVE;
      case READY_FOR_INTERNAL_USE_VAL: return READY_FOR_INTERNAL_USE;
      case EXPIRED_VAL: return EXPIRED;
      case UNKNOWN_VAL: return UNKNOWN;
    }
    // Any code outside 1 to 7, such as 0 or 8, throws.
    throw new IllegalArgumentException("Invalid value: " + val);
  }
}
