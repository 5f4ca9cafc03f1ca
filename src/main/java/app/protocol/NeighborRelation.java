/*
 * Lists six neighbor relation kinds; declaration order fixes each constant's ordinal.
 */
package app.protocol;

public enum NeighborRelation {

  NEIGHBOR_R_Parent, NEIGHBOR_R_Child, NEIGHBOR_R_Sibling, NEIGHBOR_R_NA, NEIGHBOR_R_PreviousChild,
  NEIGHBOR_R_UnorthorizedChild,
}
