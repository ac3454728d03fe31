/*
 * Holds the native handle, id and label of a token certificate object as plain values. The arrays
 * are stored and returned by reference. getKeyID returns the same array as getId. toString decodes
 * id and label with the default charset and prints an empty string for null.
 */
package com.norvolix.pki.token.impl;

import com.norvolix.pki.token.TokenCertificate;

public class TokenCertificateImpl implements TokenCertificate {
  private byte[] id = null;
  private long handler = 0;
  private byte[] label;
  
  public TokenCertificateImpl(long handler, byte[] id, byte[] label) {
    super();
    this.id = id;
    this.label = label;
    this.handler = handler;
  }

  public byte[] getId() {
    return id;
  }

  /**
   * @see com.norvolix.pki.token.TokenCertificate#getKeyID()
   */
  public byte[] getKeyID() {
    return getId();
  }

  public long getHandler() {
     return this.handler;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[handler=" + handler + ",");
    sb.append("id=" + (id == null ? "" : new String(id)) + ",");
    sb.append("label=" + (label == null ? "" : new String(label)) + "]");
    return sb.toString();
  }

  public byte[] getLabel() {
    return label;
  }
}
