/*
 * Loads the contact list for the account under "contactuser", passing the PageInfo access code and
 * the extra parameter straight through to the engine's fetchContactList.
 */
package com.sina.hongweibo.datasource;

import android.content.Context;

import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ContactList;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.net.NetEngineFactory;

public class ContactDataSource
  implements DataSource
{
  @Override
  public Object load(DataParams params)
  {
    return loadContacts(params);
  }

  /**
   * No value is unboxed here, so absent keys reach the engine as null.
   */
  public ContactList loadContacts(DataParams params)
  {
    Context context = (Context)params.get("contactcontext");
    AccountInfo user = (AccountInfo)params.get("contactuser");
    PageInfo accessCode = (PageInfo)params.get("contactaccesscode");
    String extParam = (String)params.get("extparam");
    return NetEngineFactory.getInstance(context).fetchContactList(user, accessCode, extParam);
  }
}
