/*
 * Converts user data between the app's user models and keeps two shared integer codes consistent
 * across them. The relation code works as bits: 1 when isFollowing, 2 when isFollowMe, 3 for both.
 * Relation 4 is a separate state taken from the friendship relation, and the pin, hide and follow
 * helpers move between these values. copyStateFlags normalises verification and resolveBadge turns
 * it into a UserBadge. UserEntry visibility and UserInfo allowAll are inverses: visibility 0 pairs
 * with allowAll 1.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.text.TextUtils;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.City;
import com.sina.hongweibo.model.LocationData;
import com.sina.hongweibo.model.MessageItem;
import com.sina.hongweibo.model.Province;
import com.sina.hongweibo.model.User2;
import com.sina.hongweibo.model.UserEntry;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserProfile;

import java.util.List;

public class StatusMapper {
   /**
    * There are three outcomes. Verified users keep their type and level. Unverified users of type
    * 400 become verified with type and level zeroed, which resolveBadge later shows as Yellow.
    * Other unverified users keep their type, with level forced to 7 for types 200 and 220.
    * Example: unverified, type 220, level 3 gives verified 0, type 220, level 7, which
    * resolveBadge turns into Daren.
    */
   public static void copyStateFlags(User2 oldUser, UserInfo newUser) {
      if (oldUser.isVerified()) {
         newUser.verified = 1;
         newUser.verifiedType = oldUser.getVerifiedType();
         newUser.verifiedLevel = oldUser.getVerifiedLevel();
      } else if (oldUser.getVerifiedType() == 400) {
         newUser.verified = 1;
         newUser.verifiedType = 0;
         newUser.verifiedLevel = 0;
      } else {
         newUser.verified = 0;
         newUser.verifiedType = oldUser.getVerifiedType();
         if (oldUser.getVerifiedType() != 200 && oldUser.getVerifiedType() != 220) {
            newUser.verifiedLevel = oldUser.getVerifiedLevel();
         } else {
            newUser.verifiedLevel = 7;
         }
      }

   }

   public static void toListItemState(User2 oldUser, UserEntry newUser) {
      // Reuses the UserInfo mapping, then copies its verification fields.
      UserInfo tmpUser = new UserInfo();
      copyStateFlags(oldUser, tmpUser);
      newUser.verified = tmpUser.verified;
      newUser.verifiedType = tmpUser.verifiedType;
      newUser.verifiedLevel = tmpUser.verifiedLevel;
   }

   public static void copyPrivacyType(User2 oldUser, UserInfo newUser) {
      // Relation 4 overrides both follow flags. UserEntry mappings use copyPrivacyTypeToItem,
      // which has no such case and yields only 0 to 3.
      if (oldUser.getFriendshipsRelation() == 4) {
         newUser.relation = 4;
      } else if (oldUser.isFollowing()) {
         if (oldUser.isFollowMe()) {
            newUser.relation = 3;
         } else {
            newUser.relation = 1;
         }
      } else if (oldUser.isFollowMe()) {
         newUser.relation = 2;
      } else {
         newUser.relation = 0;
      }

   }

   public static void copyPrivacyTypeToItem(User2 oldUser, UserEntry newUser) {
      if (oldUser.isFollowing()) {
         if (oldUser.isFollowMe()) {
            newUser.relation = 3;
         } else {
            newUser.relation = 1;
         }
      } else if (oldUser.isFollowMe()) {
         newUser.relation = 2;
      } else {
         newUser.relation = 0;
      }

   }

   /**
    * Copies only uid and nick, clears verification and empties the icon; portrait, relation and
    * the other fields are left untouched.
    */
   public static void copyShortItem(AccountInfo source, UserEntry user) {
      user.uid = source.uid;
      user.nick = source.nick;
      user.verified = 0;
      user.verifiedType = 0;
      user.verifiedLevel = 0;
      user.iconUrl = "";
   }

   public static void toListItem(UserInfo oldUser, UserEntry newUser) {
      newUser.uid = oldUser.uid;
      // Entries built here always get gid -1 and an empty remark, iconUrl and sortTag.
      newUser.gid = "-1";
      newUser.nick = oldUser.screenName;
      newUser.remark = "";
      newUser.portrait = oldUser.avatarUrl;
      newUser.iconUrl = "";
      newUser.relation = oldUser.relation;
      newUser.verified = oldUser.verified;
      newUser.verifiedType = oldUser.verifiedType;
      newUser.verifiedLevel = oldUser.verifiedLevel;
      // allowAll 1 maps to visibility 0; any other value maps to 1.
      newUser.visibility = oldUser.allowAll == 1 ? 0 : 1;
      // sortKey is derived from the nick just set, so nick must be assigned first.
      newUser.sortKey = AppUtils.toSortKey(newUser.nick, true);
      newUser.sortTag = "";
      newUser.accountType = oldUser.accountType;
   }

   public static void replyToListItem(UserProfile oldUser, UserEntry newUser) {
      newUser.uid = oldUser.uid;
      newUser.gid = "-1";
      newUser.nick = oldUser.nick;
      newUser.remark = "";
      newUser.portrait = oldUser.portrait;
      newUser.iconUrl = "";
      newUser.relation = oldUser.relation;
      newUser.verified = oldUser.verified;
      newUser.verifiedType = oldUser.verifiedType;
      newUser.verifiedLevel = oldUser.verifiedLevel;
      newUser.visibility = oldUser.visibility;
      newUser.sortKey = AppUtils.toSortKey(newUser.nick, true);
      newUser.sortTag = "";
      newUser.accountType = oldUser.accountType;
   }

   public static void userToListItem(User2 oldUser, UserEntry newUser) {
      newUser.uid = oldUser.getUserId();
      newUser.gid = "-1";
      // A non-empty remark replaces the screen name as the nick and therefore also drives sortKey.
      if (!TextUtils.isEmpty(oldUser.getRemark())) {
         newUser.nick = oldUser.getRemark();
      } else {
         newUser.nick = oldUser.getScreenName();
      }

      newUser.remark = "";
      newUser.portrait = oldUser.getProfileImageUrl();
      newUser.iconUrl = oldUser.getIconUrl();
      newUser.accountType = oldUser.getAccountType();
      copyPrivacyTypeToItem(oldUser, newUser);
      toListItemState(oldUser, newUser);
      newUser.visibility = oldUser.isAllowAllActMsg() ? 0 : 1;
      newUser.sortKey = AppUtils.toSortKey(newUser.nick, true);
      newUser.sortTag = "";
      newUser.accountType = oldUser.getAccountType();
   }

   public static void fromListItem(UserEntry oldUser, UserInfo newUser) {
      newUser.uid = oldUser.uid;
      newUser.screenName = oldUser.nick;
      newUser.avatarUrl = oldUser.portrait;
      newUser.relation = oldUser.relation;
      newUser.verified = oldUser.verified;
      newUser.verifiedType = oldUser.verifiedType;
      newUser.verifiedLevel = oldUser.verifiedLevel;
      // Inverse of the visibility rule in toListItem: visibility 0 gives allowAll 1, anything else
      // gives 0.
      newUser.allowAll = oldUser.visibility == 0 ? 1 : 0;
      newUser.accountType = oldUser.accountType;
   }

   public static void commentToStatus(MessageItem oldUser, UserInfo newUser) {
      newUser.uid = oldUser.userId;
      newUser.screenName = oldUser.userName;
      newUser.avatarUrl = oldUser.userProfileImageUrl;
      newUser.domain = oldUser.userDomain;
      newUser.verified = oldUser.userVerified;
      newUser.verifiedType = oldUser.userVerifiedType;
      newUser.verifiedLevel = oldUser.userVerifiedLevel;
      newUser.relation = oldUser.userRelation;
   }

   public static void replyToStatus(UserProfile oldUser, UserInfo newUser) {
      newUser.uid = oldUser.uid;
      newUser.screenName = oldUser.nick;
      newUser.avatarUrl = oldUser.portrait;
      newUser.domain = oldUser.domain;
      newUser.relation = oldUser.relation;
      newUser.verified = oldUser.verified;
      newUser.verifiedType = oldUser.verifiedType;
      newUser.verifiedLevel = oldUser.verifiedLevel;
      newUser.allowAll = oldUser.visibility == 0 ? 1 : 0;
      newUser.accountType = oldUser.accountType;
   }

   public static void userToStatus(User2 oldUser, UserInfo newUser) {
      newUser.uid = oldUser.getUserId();
      if (!TextUtils.isEmpty(oldUser.getRemark())) {
         newUser.screenName = oldUser.getRemark();
      } else {
         newUser.screenName = oldUser.getScreenName();
      }

      newUser.domain = oldUser.getDomain();
      // getGender must not be null. Either of the two listed literals yields 0; every other value,
      // including an empty string, yields 1.
      newUser.gender = !oldUser.getGender().equals("m") & !oldUser.getGender().equals("男") ? 1 : 0;
      newUser.description = oldUser.getDescription();
      copyPrivacyType(oldUser, newUser);
      newUser.verifiedReason = oldUser.getVerifiedReason();
      newUser.memberType = oldUser.getMbtype();
      newUser.avatarUrl = oldUser.getProfileImageUrl();
      newUser.allowAll = oldUser.isAllowAllActMsg() ? 1 : 0;
      copyStateFlags(oldUser, newUser);
      newUser.createdAt = oldUser.getCreatedAt();
      newUser.relationState = oldUser.getFriendshipsRelation();
      newUser.accountType = oldUser.getAccountType();
      newUser.location = oldUser.getLocation();
      newUser.followersCount = oldUser.getFollowersCount();
      newUser.statusesCount = oldUser.getStatusesCount();
      newUser.friendsCount = oldUser.getFriendsCount();
      newUser.coverUrl = oldUser.getCoverUrl();
      newUser.birthday = oldUser.getBirthday();
      newUser.email = oldUser.getEmail();
      newUser.qq = oldUser.getQq();
      newUser.msn = oldUser.getMsn();
   }

   /**
    * Finds the province whose code equals the user's province and stores its name. It then stores
    * the name of the first city with a matching code and returns at once. If no city matches, the
    * province name stays set and the loop goes on through the remaining provinces. Province and
    * city codes are dereferenced with equals, so they must not be null.
    */
   public static void fillCategory(Context context, User2 oldUser, UserInfo user) {
      List provinces = null;
      if (0 == 0) {
         provinces = LocationData.load(context);
      }

      if (provinces != null) {
         int pn = 0;

         for (Province province : (List<Province>) provinces) {
            if (province.getCode().equals(oldUser.getProvince())) {
               user.provinceName = province.getName();
               List cities = province.getCities();
               String[] cityNameAry = new String[cities.size()];
               if (cityNameAry.length > 0) {
                  cityNameAry[0] = "";
               }
               int cn = 0;

               for (City city : (List<City>) cities) {
                  cityNameAry[cn] = city.getName();
                  if (city.getCode().equals(oldUser.getCity())) {
                     user.cityName = city.getName();
                     return;
                  }
                  ++cn;
               }
            }
            ++pn;
         }
      }

   }

   public static boolean isShownInList(UserEntry user) {
      return isVisibleType(user.visibility, user.relation);
   }

   /**
    * Visibility 0 shows every relation except 4; any other visibility shows only relations 2 and
    * 3. Example: visibility 1 hides relation 1 but shows relation 3.
    */
   public static boolean isVisibleType(int visibility, int type) {
      boolean visible;
      if (visibility == 0) {
         visible = type != 4;
      } else {
         visible = type == 2 || type == 3;
      }

      return visible;
   }

   /**
    * Changes the list in place and returns the same instance; every element must be a UserInfo,
    * and a null rawSortKey becomes an empty string.
    */
   public static List fillSortKeys(List originalAry) {
      for (UserInfo user : (List<UserInfo>) originalAry) {
         user.sortKey = user.rawSortKey != null ? user.rawSortKey : "";
      }

      return originalAry;
   }

   /**
    * Sets the isFollowing bit: 0 and 4 become 1, 2 becomes 3, and 1 or 3 stay as they are.
    */
   public static void promoteItemType(UserEntry user) {
      if (user.relation != 0 && user.relation != 4) {
         if (user.relation == 2) {
            user.relation = 3;
         }
      } else {
         user.relation = 1;
      }

   }

   /**
    * Same transition as promoteItemType, applied to a UserInfo.
    */
   public static void setPinnedFlag(UserInfo user) {
      if (user.relation != 0 && user.relation != 4) {
         if (user.relation == 2) {
            user.relation = 3;
         }
      } else {
         user.relation = 1;
      }

   }

   /**
    * Any relation becomes 4, dropping both follow bits.
    */
   public static void setHiddenFlag(UserInfo user) {
      if (user.relation != 4) {
         user.relation = 4;
      }

   }

   /**
    * Clears the isFollowing bit: 1 becomes 0 and 3 becomes 2; 0, 2 and 4 are left unchanged.
    */
   public static void clearPinnedFlag(UserInfo user) {
      if (user.relation == 1) {
         user.relation = 0;
      } else if (user.relation == 3) {
         user.relation = 2;
      }

   }

   /**
    * Only 4 goes back to 0; no follow bits are restored.
    */
   public static void clearHiddenFlag(UserInfo user) {
      if (user.relation == 4) {
         user.relation = 0;
      }

   }

   /**
    * Clears the isFollowMe bit: 2 becomes 0 and 3 becomes 1; other values are left unchanged.
    */
   public static void clearFollowFlag(UserInfo user) {
      if (user.relation == 2) {
         user.relation = 0;
      } else if (user.relation == 3) {
         user.relation = 1;
      }

   }

   /**
    * Same transition as clearFollowFlag, applied to a UserEntry.
    */
   public static void clearFollowFlagItem(UserEntry user) {
      if (user.relation == 2) {
         user.relation = 0;
      } else if (user.relation == 3) {
         user.relation = 1;
      }

   }

   /**
    * True only for types 1 and 3.
    */
   public static boolean isVerifiedType(int type) {
      boolean verified;
      if (type != 3 && type != 1) {
         verified = false;
      } else {
         verified = true;
      }

      return verified;
   }

   /**
    * Gate 1 takes priority: a positive verifiedType gives Blue, while zero or negative gives
    * Yellow. Otherwise level 6 or 7 gives Daren and level 10 gives Vgirl; anything else is None.
    */
   public static UserBadge resolveBadge(int gate, int verifiedType, int verifiedLevel) {
      UserBadge result = UserBadge.None;
      if (gate == 1) {
         if (verifiedType > 0) {
            result = UserBadge.Blue;
         } else {
            result = UserBadge.Yellow;
         }
      } else if (verifiedLevel != 7 && verifiedLevel != 6) {
         if (verifiedLevel == 10) {
            result = UserBadge.Vgirl;
         }
      } else {
         result = UserBadge.Daren;
      }

      return result;
   }

   public static UserBadge getBadge(UserInfo user) {
      return resolveBadge(user.verified, user.verifiedType, user.verifiedLevel);
   }

   /**
    * True for every accountType except 0 and 2.
    */
   public static boolean isVerifiedAccount(UserInfo user) {
      boolean verified = false;
      if (user.accountType != 0 && user.accountType != 2) {
         verified = true;
      }

      return verified;
   }

   /**
    * Blue needs verified 1 and a positive verifiedType, so this is true only for verified 1 with
    * verifiedType 2.
    */
   public static boolean isBlueVip(UserInfo user) {
      UserBadge badge = getBadge(user);
      boolean ret;
      if (badge == UserBadge.Blue && user.verifiedType == 2) {
         ret = true;
      } else {
         ret = false;
      }

      return ret;
   }
}
