/*
 * Holds a private key's token handle, ID and label as built by AresTokenImpl.getPrivateKey; the
 * arrays are stored and returned as given, and toString decodes them with the platform default
 * charset.
 */
package com.norvolix.pki.token.impl;

import com.norvolix.pki.token.PrivateKey;

public class AresTokenPrivateKeyImpl implements PrivateKey {

  private long handler;

  private byte[] id;

  private byte[] label;

  public AresTokenPrivateKeyImpl(long handler, byte[] id, byte[] label) {
    this.handler = handler;
    this.id = id;
    this.label = label;
  }

  public byte[] getId() {
    return id;
  }

  public byte[] getLabel() {
    return label;
  }

  public String toString() {
    return new StringBuffer().append("[").append("handler=").append(handler).append(",").append("id=").append(id == null ? "" : new String(id)).append(
        ",").append("label=").append(label == null ? "" : new String(label)).append("]").toString();
  }

  public long getHandler() {
    return handler;
  }
}
