/*
 * Pairs the contacts that were found with the user ids that were not. The constructor copies each
 * given list, and a null argument yields an empty list.
 */
package com.netease.yunxin.kit.meeting.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * @api_category public
 * @platform Android
 */
public class NEContactsInfoResult {
  private final List<NEContact> foundList = new ArrayList<>();
  private final List<String> notFoundList = new ArrayList<>();

  public NEContactsInfoResult(List<NEContact> found, List<String> notFound) {
    if (found != null) {
      foundList.addAll(found);
    }
    if (notFound != null) {
      notFoundList.addAll(notFound);
    }
  }

  /**
   * Returns the internal list itself, so a caller's edits change this result.
   */
  public List<NEContact> getFoundList() {
    return foundList;
  }

  public List<String> getNotFoundList() {
    return notFoundList;
  }
}
