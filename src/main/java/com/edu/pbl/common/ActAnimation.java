/*
 * Tags a screen transition with a tracking ID and an animation code, where 0 means PUSH and any
 * other value means JUMP. Two instances are equal when their IDs match, whatever their animation.
 */
package com.edu.pbl.common;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * 界面切换动画
 */
public class ActAnimation {

  // 界面Id
  public String activityTrackingId;
  // 动画类型
  public int animation;  //PUSH和JUMP动画
  /**
   * The random UUID gives every instance built this way its own ID, so it equals only copies that
   * reuse that ID through the other constructor.
   */
  public ActAnimation(int animation) {
    this.activityTrackingId = UUID.randomUUID().toString();
    this.animation  = animation;
  }

  public ActAnimation(String animationId, int animation) {
    this.activityTrackingId = animationId;
    this.animation  = animation;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof ActAnimation)) {
      return false;
    }
    // A null ID never counts as equal, not even to the same instance.
    if (activityTrackingId != null) {
      return activityTrackingId.equals(((ActAnimation) obj).activityTrackingId);
    }
    return false;
  }

  @NonNull
  @Override
  public String toString() {
    String ani;
    if (animation == 0) {
      ani = "PUSH";
    } else {
      ani = "JUMP";
    }
    return "[Id: " + activityTrackingId + ", animation: " + ani + "]";
  }
}
