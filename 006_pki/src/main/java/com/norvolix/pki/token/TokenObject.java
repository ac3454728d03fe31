/*
 * Plain holder for a token object's native handle, id, label and private flag. The handle, id and
 * label can be reset later, but the flag is set only at construction.
 */
package com.norvolix.pki.token;

public class TokenObject implements AresTokenContentObject {
  public TokenObject(long handler, byte[] id, byte[] label, boolean isPrivate) {
    this.handler = handler;
    // Arrays are kept by reference, not copied.
    this.id = id;
    this.label = label;
    pri=isPrivate;
  }

  public byte[] getId() {
    return id;
  }

  public byte[] getLabel() {
    return label;
  }

  public long getHandler() {
    return handler;
  }

  public void setHandler(long handler) {
    this.handler = handler;
  }

  public void setLabel(byte[] label) {
    this.label=label;
  }

  public void setId(byte[] id) {
      this.id=id;
  }

  public boolean isPrivate(){
    return pri;
  }

  private byte[] id, label;
  private long handler;
  private boolean pri;
}
