/*
 * Declares an empty public SignerInfo class with no members.
 */
package com.norvolix.pki.pkcs7;

public class SignerInfo {
}
