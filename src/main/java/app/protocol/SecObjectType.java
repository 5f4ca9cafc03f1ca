/*
 * Lists six kinds of security object, from device through client.
 */
package app.protocol;

public enum SecObjectType {
  SEC_OBJ_DEVICE,
  SEC_OBJ_DEVICE_LOGICAL,
  SEC_OBJ_SCRIPT,
  SEC_OBJ_TASK,
  SEC_OBJ_USER,
  SEC_OBJ_CLIENT
}
