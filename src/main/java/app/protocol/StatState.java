/*
 * Five state constants; their declared order fixes each one's ordinal.
 */
package app.protocol;

public enum StatState {
    StatProduction,
    StatDevelopment,
    StatDisabled,
    StatError,
    StatStopped;
}
