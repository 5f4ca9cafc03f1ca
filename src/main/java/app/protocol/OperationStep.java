/*
 * Lists the steps of an operation in order, from Done through ReleaseCreate.
 */
package app.protocol;

public enum OperationStep {
    Done,
    NA,
    User,
    RepoHead,
    RepoCreate,
    Blobs,
    TreeCreate,
    CommitWrite,
    HeadUpdate,
    ReleaseCreate;
}
