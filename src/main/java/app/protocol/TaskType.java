/*
 * Two task kinds, TaskStartup and TaskDynamic, whose declared order fixes their ordinals.
 */
package app.protocol;

public enum TaskType {
    TaskStartup,
    TaskDynamic;
}
