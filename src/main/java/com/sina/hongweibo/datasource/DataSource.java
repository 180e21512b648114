/*
 * Common contract: each source turns one DataParams bag into one loaded result object.
 */
package com.sina.hongweibo.datasource;

public abstract interface DataSource
{
  public abstract Object load(DataParams params);
}
