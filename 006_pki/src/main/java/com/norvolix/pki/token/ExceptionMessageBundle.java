/*
 * Supplies the message table that AresTokenException searches by error code. Keys are uppercase
 * hex without leading zeros, matching Long.toHexString output.
 */
package com.norvolix.pki.token;

import java.util.ListResourceBundle;

public class ExceptionMessageBundle extends ListResourceBundle {
  public ExceptionMessageBundle() {
  }

  public Object[][] getContents() {
      return contents;
  }
  /**
   * Example: code 0x32 becomes key "32", which gives CKR_DEVICE_REMOVED. An unlisted code makes
   * the lookup throw, and the exception falls back to its plain message.
   */
  static final Object[][] contents = {{
      "A0", "PIN is incorrect."},
      {
      "A1", "PIN is invalid."},
      {
      "A2", "PIN length is invalid."},
      {
      "A3", "PIN expired."},
      {
      "A4", "PIN locked."},
      {
      "0", "OK"},
      {
      "1", "CKR_CANCEL"},
      {
      "2", "CKR_HOST_MEMORY"},
      {
      "3", "CKR_SLOT_ID_INVALID"},
      {
      "5", "CKR_GENERAL_ERROR"},
      {
      "6", "CKR_FUNCTION_FAILED"},
      {
      "30", "CKR_DEVICE_ERROR"},
      {
      "31", "CKR_DEVICE_MEMORY"},
      {
      "32", "CKR_DEVICE_REMOVED"},
      {
      "B0", "CKR_SESSION_CLOSED"},
      {
      "B1", "CKR_SESSION_COUNT"},
      {
      "B3", "CKR_SESSION_HANDLE_INVALID"},
      {
      "B4", "CKR_SESSION_PARALLEL_NOT_SUPPORTED"},
      {
      "B5", "CKR_SESSION_READ_ONLY"},
      {
      "B6", "CKR_SESSION_EXISTS"}};
}
