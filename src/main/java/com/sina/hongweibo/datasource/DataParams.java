/*
 * Untyped key-value bag handed to DataSource.load; an absent key reads as null and put overwrites.
 */
package com.sina.hongweibo.datasource;

import java.util.HashMap;

public class DataParams
{
  HashMap values = new HashMap();

  public Object get(String key)
  {
    return this.values.get(key);
  }

  public void put(String key, Object value)
  {
    this.values.put(key, value);
  }
}
