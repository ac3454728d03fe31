/*
 * Private-key item on a token, adding nothing to its parent interface.
 */
package com.norvolix.pki.token;

public interface PrivateKey extends AresTokenContentObject {
}
