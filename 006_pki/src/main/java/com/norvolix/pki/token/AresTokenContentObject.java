/*
 * Common view of an item held on a token: its id, label and native handle.
 */
package com.norvolix.pki.token;

public  interface AresTokenContentObject {
  public byte[] getId();

  public byte[] getLabel();

  public long getHandler();
}
