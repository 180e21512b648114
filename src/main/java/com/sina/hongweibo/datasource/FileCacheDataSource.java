/*
 * Wraps another DataSource with a file cache of Java-serialized objects: load either serves the
 * stored object or calls the wrapped source and writes its non-null result to one file. The path
 * is the folder chosen by storageType plus fileName, recomputed on each call, so with external
 * storage the folder can switch between the shared folder and the app cache as the card comes and
 * goes; isCached and loadCachedObject therefore also look in the app cache. The other public
 * methods save, delete or read that same file directly, and saveObjectLimited first prunes older
 * files in its folder.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;
import android.os.Environment;

import com.sina.hongweibo.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;

public class FileCacheDataSource
  implements DataSource
{
  private String fileName;
  private Context context;
  private DataSource source;
  /**
   * When false, load always goes to the wrapped source; the first constructor leaves it false.
   */
  private boolean useCache;
  /**
   * When false, loaded results are returned but never written to the file.
   */
  private boolean saveResult = true;
  /**
   * 1 selects external storage with an app-cache fallback and 2 the app cache; any other value
   * gives an empty folder path, so fileName alone becomes the path.
   */
  private int storageType;

  /**
   * Builds a source that always loads fresh and saves each non-null result.
   */
  public FileCacheDataSource(Context context, DataSource source, String fileName, int storageType)
  {
    this.context = context;
    this.storageType = storageType;
    this.source = source;
    this.fileName = fileName;
  }

  public FileCacheDataSource(Context context, DataSource source, String fileName, boolean useCache, int storageType)
  {
    this.context = context;
    this.source = source;
    this.fileName = fileName;
    this.useCache = useCache;
    this.storageType = storageType;
  }

  public FileCacheDataSource(Context context, DataSource source, String fileName, boolean useCache, int storageType, boolean saveResult)
  {
    this(context, source, fileName, useCache, storageType);
    this.saveResult = saveResult;
  }

  /**
   * Writes whatever is stored under the object key over the cache file and returns whether the
   * write succeeded.
   */
  public boolean saveFromContext(DataParams params)
  {
    Object value = params.get("filecachedatasourceobject");
    return writeObject(value, getCacheDirectory(this.context) + this.fileName);
  }

  /**
   * Returns File.delete's result, so false when there was no file to delete.
   */
  public boolean deleteCache(DataParams params)
  {
    return deleteFile(getCacheDirectory(this.context) + this.fileName);
  }

  @Override
  public Object load(DataParams params)
  {
    Object result = null;
    // With caching on, a readable file wins; the wrapped source is called only when the file is
    // missing or unreadable and params is non-null, so a null params yields null instead of a
    // fresh load.
    if (this.useCache)
    {
      result = readObject(getCacheDirectory(this.context) + this.fileName);
      if ((result == null) && (params != null))
        result = loadAndCache(params, this.saveResult);
    }
    else
    {
      // Without caching, the wrapped source is called even when params is null.
      result = loadAndCache(params, this.saveResult);
    }
    return result;
  }

  /**
   * A null result, or save false, leaves any existing cache file as it was; otherwise the old file
   * is deleted and the new object written, with write failures only logged.
   */
  private Object loadAndCache(DataParams params, boolean save)
  {
    Object result = this.source.load(params);
    if ((result != null) && (save))
    {
      deleteFile(getCacheDirectory(this.context) + this.fileName);
      writeObject(result, getCacheDirectory(this.context) + this.fileName);
    }
    return result;
  }

  // Type 1 prefers the external storage folder and falls back to the app cache; type 2 always uses the app cache.
  private String getCacheDirectory(Context context)
  {
    // fileName is appended to this path with no separator added, so it must begin with one to land
    // inside the folder.
    String path = "";
    if (this.storageType == 1)
    {
      File externalDir;
      // External storage is used only when its state reads mounted and AppUtils also reports the
      // card available; otherwise the app cache is used.
      if (Environment.getExternalStorageState().equals("mounted"))
        externalDir = Environment.getExternalStorageDirectory();
      else
        externalDir = null;
      if ((externalDir != null) && (AppUtils.isSdCardAvailable()))
      {
        path = externalDir.toString() + "//sina//weibo";
        // The folder is created on demand so the later FileOutputStream has somewhere to write;
        // the mkdirs result is not checked.
        File dir = new File(path);
        if (!dir.exists())
          dir.mkdirs();
      }
      else
      {
        path = context.getCacheDir().getPath();
      }
    }
    else if (this.storageType == 2)
    {
      path = context.getCacheDir().getPath();
    }
    return path;
  }

  /**
   * Returns false after logging any IOException; a value that is not Serializable raises
   * NotSerializableException, which is an IOException, so it also yields false.
   */
  private boolean writeObject(Object value, String path)
  {
    boolean written = true;
    FileOutputStream fileOut = null;
    try
    {
      fileOut = new FileOutputStream(path);
      ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
      objectOut.writeObject(value);
      objectOut.flush();
      // Closing the object stream also closes fileOut; the finally block closes fileOut again to
      // cover a failure before this point.
      objectOut.close();
    }
    catch (IOException e)
    {
      AppUtils.logError(e);
      written = false;
    }
    finally
    {
      if (fileOut != null)
      {
        try
        {
          fileOut.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return written;
  }

  private boolean deleteFile(String path)
  {
    File file = new File(path);
    return file.delete();
  }

  // Returns null when the file is missing or cannot be read back.
  private Object readObject(String path)
  {
    File file = new File(path);
    ObjectInputStream objectIn = null;
    FileInputStream fileIn = null;
    Object result = null;
    try
    {
      // A missing file returns null at once; the finally block still runs with fileIn still null.
      if (!file.exists())
        return result;

      fileIn = new FileInputStream(file);
      // A cache file on shared storage can be replaced by another app: only the app's own and java.* classes are read back.
      objectIn = new ObjectInputStream(fileIn)
      {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          // Example: "[Ljava.lang.String;" and "[[I" pass, while a class outside java.* and the
          // app's package throws InvalidClassException, an IOException, so the outer catch leaves
          // result null.
          if (!desc.getName().matches("(\\[+L)?(java|com\\.sina\\.hongweibo)\\..*|\\[+[ZBCSIJFD]"))
            throw new InvalidClassException(desc.getName(), "not a cache class");
          return super.resolveClass(desc);
        }
      };
      try
      {
        // Class lookup and cast failures are swallowed, leaving result null.
        result = objectIn.readObject();
      }
      catch (ClassNotFoundException e)
      {
      }
      catch (ClassCastException e)
      {
      }
      objectIn.close();
    }
    catch (IOException e)
    {
    }
    finally
    {
      if (fileIn != null)
      {
        try
        {
          fileIn.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return result;
  }

  /**
   * Example with storageType 1: if the card is mounted now but the file was written to the app
   * cache earlier, the first check misses and the fallback path finds it; with any other type a
   * miss returns false directly.
   */
  public boolean isCached()
  {
    File cacheFile = new File(getCacheDirectory(this.context) + this.fileName);
    if (!cacheFile.exists())
    {
      boolean external = this.storageType == 1;
      boolean cached = false;
      if (external)
      {
        File fallbackFile = new File(this.context.getCacheDir().getPath() + this.fileName);
        boolean fallbackExists = fallbackFile.exists();
        cached = false;
        if (fallbackExists)
          cached = true;
      }
      return cached;
    }
    return true;
  }

  /**
   * Reads the primary path and, for storageType 1, falls back to the app cache; returns null when
   * neither file exists or the read fails.
   */
  public Object loadCachedObject()
  {
    String path = getCacheDirectory(this.context) + this.fileName;
    File cacheFile = new File(path);
    Object result = null;
    if (cacheFile.exists())
    {
      result = readObject(path);
      return result;
    }
    if (this.storageType == 1)
    {
      String fallbackPath = this.context.getCacheDir().getPath() + this.fileName;
      File fallbackFile = new File(fallbackPath);
      if (fallbackFile.exists())
        return readObject(fallbackPath);
    }

    return result;
  }

  /**
   * Creates the parent folder if needed, then replaces the file; the write result is discarded.
   */
  public void saveObject(Object value)
  {
    String path = getCacheDirectory(this.context) + this.fileName;
    String parentPath = new File(path).getParent();
    File parentDir = new File(parentPath);
    if (!parentDir.exists())
      parentDir.mkdirs();
    deleteFile(path);
    writeObject(value, path);
  }

  // Keeps at most maxFiles - 1 of the newest files in the folder before writing the new one.
  public void saveObjectLimited(Object value, int maxFiles)
  {
    String path = getCacheDirectory(this.context) + this.fileName;
    String parentPath = new File(path).getParent();
    File parentDir = new File(parentPath);
    if (!parentDir.exists())
    {
      parentDir.mkdirs();
    }
    else
    {
      File[] files = parentDir.listFiles();
      // Pruning starts only when the folder already holds maxFiles or more entries, and it counts
      // every entry in the folder, not just this source's file.
      if ((files != null) && (files.length >= maxFiles))
      {
        Arrays.sort(files, new FileAgeComparator(this));
        // Example: maxFiles 5 and 7 entries sorted newest first; indices 4 to 6 are deleted,
        // leaving the 4 newest before the new file is written. Delete results are ignored.
        for (int i = maxFiles - 1; i < files.length; i++)
        {
          File oldFile = files[i];
          oldFile.delete();
        }
      }
    }
    deleteFile(path);
    writeObject(value, path);
  }
}
