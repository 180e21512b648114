/*
 * Orders files by last-modified time for the cache pruning in
 * FileCacheDataSource.saveObjectLimited.
 */
package com.sina.hongweibo.datasource;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator
  implements Comparator
{
  final FileCacheDataSource owner;

  FileAgeComparator(FileCacheDataSource owner)
  {
    this.owner = owner;
  }

  @Override
  public int compare(Object first, Object second)
  {
    return compareByModified((File)first, (File)second);
  }

  // Newest files sort first.
  public int compareByModified(File first, File second)
  {
    // Example: first modified at 100 and second at 200 gives 1, so second is placed before first;
    // equal times give 0.
    long a = first.lastModified(), b = second.lastModified();
    return b > a ? 1 : (b < a ? -1 : 0);
  }
}
