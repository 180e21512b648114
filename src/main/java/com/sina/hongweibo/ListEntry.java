/*
 * Marks a position in ContactsActivity's sectioned list: section picks a letter group and index
 * picks an entry in it, with -1 marking the section's header.
 */
package com.sina.hongweibo;

// ============================================================
//  联系人列表项
// ============================================================

 class ListEntry
{
  final ContactsActivity owner;
  int section;
  int index;

  ListEntry(ContactsActivity activity, int i, int j)
  {
    owner = activity;
    section = i;
    index = j;
  }

  /**
   * True only when both entries are headers (index -1) of the same section; an entry with a real
   * index compares unequal.
   */
  public boolean equals(Object obj)
  {
    boolean flag = false;
    if ((obj instanceof ListEntry) && index == -1 && section == ((ListEntry)obj).section && index == ((ListEntry)obj).index)
      flag = true;
    else
      flag = false;
    return flag;
  }

}
