package ui.tree;

/**
 * Rows of the device group list: a load, a member linked to it, and the two "add" rows.
 */
public enum NodeType
{
    LOAD, LOGICAL, OPERATION_LOAD, OPERATION_LOGICAL
}
