/*
 * Carries one attribute's cluster and attribute ids with its name resource and editor;
 * collectAttributeReports builds one for each defined attribute it meets.
 */
package app.attribute.editor;

public class AttributeDef {
    public short clusterId;
    public short attributeId;

    public int nameResId;
    public AttributeEditor typeInfo;

    public AttributeDef(short clusterId, short attributeId, int nameResId, AttributeEditor typeInfo) {
        this.clusterId = clusterId;
        this.attributeId = attributeId;
        this.nameResId = nameResId;
        this.typeInfo = typeInfo;
    }
}
