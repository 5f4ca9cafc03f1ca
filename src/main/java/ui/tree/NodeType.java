/*
 * Kinds of rows in the link group list, read by NodeAdapter.
 */
package ui.tree;

/**
 * Row kinds of the device link group list: a load, a member linked to it, the "add link" row
 * under a load and the "add load" row at the end.
 */
public enum NodeType {
    LOAD, LOGICAL, OPERATION_LOAD, OPERATION_LOGICAL
}
