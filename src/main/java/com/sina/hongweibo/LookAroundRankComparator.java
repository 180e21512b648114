/*
 * Comparator that sorts UserInfo objects by rank, highest first.
 */
package com.sina.hongweibo;

import java.util.Comparator;

import com.sina.hongweibo.model.UserInfo;

class LookAroundRankComparator
  implements Comparator
{
  final LookAroundListActivity activity;
  
  LookAroundRankComparator(LookAroundListActivity paramLookAroundListActivity)
  {
    this.activity = paramLookAroundListActivity;
  }
  
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareRank((UserInfo)paramObject1, (UserInfo)paramObject2);
  }
  
  /**
   * For ranks 3 and 7 it returns 1, which places the rank-7 user first; equal ranks return 0.
   * Arguments that are not UserInfo fail the cast in compare.
   */
  public int compareRank(UserInfo paramUserInfo1, UserInfo paramUserInfo2)
  {
    if (paramUserInfo2.rank > paramUserInfo1.rank)
      return 1;
    if (paramUserInfo2.rank < paramUserInfo1.rank)
      return -1;
    return 0;
  }
}
