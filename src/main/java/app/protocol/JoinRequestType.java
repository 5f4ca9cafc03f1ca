/*
 * Three join request constants, JOIN_REQ_KEY, JOIN_REQ_ZDO and JOIN_STATE, in that ordinal order.
 */
package app.protocol;

public enum JoinRequestType {
    JOIN_REQ_KEY,
    JOIN_REQ_ZDO,
    JOIN_STATE
}
