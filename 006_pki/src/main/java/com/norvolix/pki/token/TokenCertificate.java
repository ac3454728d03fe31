/*
 * Certificate item on a token, adding a key ID to id, label and handle.
 */
package com.norvolix.pki.token;

public interface TokenCertificate extends AresTokenContentObject
{
  public byte[] getKeyID();
}
