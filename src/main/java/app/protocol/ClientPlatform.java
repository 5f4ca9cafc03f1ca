/*
 * Three platform constants, NA, Android and iOS, whose declared order fixes their ordinals.
 */
package app.protocol;

public enum ClientPlatform {
    NA,
    Android,
    iOS;
}
