/*
 * Four outcomes of a hub request: success, error, limit reached or unavailable.
 */
package app.protocol;

/**
 HubRequestResult - outcome of a hub request.
 */
public enum HubRequestResult {
  HubReqSuccess,
  HubReqError,
  HubReqLimitReached,
  HubReqUnavailable
}
