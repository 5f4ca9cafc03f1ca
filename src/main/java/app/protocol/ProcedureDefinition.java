/*
 * Serializes a task record with no message header: an id, two enums sent as int ordinals, a
 * FileEntry, a RecordHeader, two names, a parameter blob with a packed length, and a description.
 * readFrom allocates fresh nested objects, and writeTo needs every reference set and follows the
 * same order.
 */
package app.protocol;

import codec.ByteReader;

/**
 * A task (procedure) as the app keeps it: MethodDescriptor's fields with the script source as a
 * FileEntry and the version record as a RecordHeader, in MethodDescriptor's wire order.
 */
public class ProcedureDefinition {
    public int id;
    public TaskType kind;
    public StatState scope;
    public FileEntry owner;
    public RecordHeader ident;
    public String name;
    public String function;
    public byte[] parameters;
    public String description;

    public ProcedureDefinition() {
    }

    public ProcedureDefinition(int id, TaskType kind, StatState scope, FileEntry owner, RecordHeader ident,
            String name, String function, byte[] parameters, String description) {
        this.id = id;
        this.kind = kind;
        this.scope = scope;
        this.owner = owner;
        this.ident = ident;
        this.name = name;
        this.function = function;
        this.parameters = parameters;
        this.description = description;
    }

    public void readFrom(ByteReader r) {
        id = r.readInt();
        // Enums travel as int ordinals here rather than bytes; a value beyond the constant count
        // throws ArrayIndexOutOfBoundsException from values().
        kind = TaskType.values()[r.readInt()];
        scope = StatState.values()[r.readInt()];
        owner = new FileEntry();
        owner.readFrom(r);
        ident = new RecordHeader();
        ident.read(r);
        name = r.readString();
        function = r.readString();
        // The parameter length uses the packed-int form; a negative length means null and is
        // rejected, and over 65534 fails before allocation.
        int len = r.readPackedInt();
        if (len < 0) throw new RuntimeException("Array cannot be null.");
        if (len > 65534) throw new RuntimeException("Array _parameters length over limit.");
        parameters = new byte[len];
        r.readBytes(parameters, 0, len);
        description = r.readString();
    }

    public void writeTo(ByteReader w) {
        w.writeInt(id);
        w.writeInt(kind.ordinal());
        w.writeInt(scope.ordinal());
        owner.writeTo(w);
        ident.write(w);
        if (name == null) throw new RuntimeException("String _name cannot be null.");
        w.writeString(name, 254);
        if (function == null) throw new RuntimeException("String _function cannot be null.");
        w.writeString(function, 254);
        // A null array maps to -1, which the next check rejects, so null is never encoded; for
        // example, a 10-byte blob writes length 10 and then ten bytes.
        int len = parameters != null ? parameters.length : -1;
        if (len < 0) throw new RuntimeException("_parameters can not be null.");
        if (len > 65534) throw new RuntimeException("Array _parameters length over limit.");
        w.writePackedInt(len);
        w.writeBytes(parameters, 0, len);
        // description is bounded by 1024 in writeString, unlike the 254 used for name and
        // function.
        if (description == null) throw new RuntimeException("String _description cannot be null.");
        w.writeString(description, 1024);
    }
}
