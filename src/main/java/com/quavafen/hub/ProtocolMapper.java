/*
 * Static converters that rebuild one app.protocol message type as another by copying fields in
 * order into the target constructor. Nested parts go through toFileEntry and toRecordHeader, so
 * every composite mapper shares those two conversions. No state is kept: each call builds new
 * wrapper objects and passes bodies, signatures and description fields through as the same
 * references.
 */
package com.quavafen.hub;

import app.protocol.DescriptorMessage;
import app.protocol.DeveloperType;
import app.protocol.ExtendedDescriptorMessage;
import app.protocol.FileEntry;
import app.protocol.IdentifiedRecordMessage;
import app.protocol.IdentifiedResultMessage;
import app.protocol.KeyedReferenceMessage;
import app.protocol.KeyedSignatureMessage;
import app.protocol.MethodDescriptor;
import app.protocol.ProcedureDefinition;
import app.protocol.RecordHeader;
import app.protocol.ScriptEntry;
import app.protocol.SignedCommandMessage;
import app.protocol.SignedDescriptor2;
import app.protocol.SignedDescriptorMessage;
import app.protocol.SignedResponseMessage;
import app.protocol.TaskList;
import app.protocol.TaskQueue;
import app.protocol.TimeSync;

public final class ProtocolMapper {

    public static FileEntry toFileEntry(ScriptEntry record) {
        return new FileEntry(record.timestamp, record.developer, record.file);
    }

    public static RecordHeader toRecordHeader(TimeSync record) {
        // The developer slot is always DeveloperType.LangLua whatever the input holds; the other
        // four values come from the TimeSync in the order shown.
        return new RecordHeader(record.startTime, DeveloperType.LangLua, record.endTime, record.header,
            record.kind);
    }

    public static TimeSync toTimeSync(RecordHeader record) {
        // Copies timestamp, sequence, meta and status, in that order, into the TimeSync
        // constructor.
        return new TimeSync(record.timestamp, record.sequence, record.meta, record.status);
    }

    public static SignedCommandMessage toSignedCommandMessage(SignedResponseMessage msg) {
        return new SignedCommandMessage(toRecordHeader(msg.header), msg.body, msg.verified,
            msg.signature, msg.metadata, msg.description);
    }

    public static KeyedSignatureMessage toKeyedSignatureMessage(KeyedReferenceMessage ref) {
        return new KeyedSignatureMessage(toRecordHeader(ref.reference), ref.body, ref.enabled,
            ref.signature, ref.description);
    }

    public static SignedDescriptor2 toSignedDescriptor(DescriptorMessage msg) {
        // status is converted to a FileEntry and config to a RecordHeader, while descriptions and
        // both signature fields pass through unchanged.
        return new SignedDescriptor2(toFileEntry(msg.status), toRecordHeader(msg.config),
            msg.descriptions, msg.signature, msg.signatureBlock);
    }

    public static SignedDescriptorMessage toSignedDescriptorMessage(ExtendedDescriptorMessage msg) {
        return new SignedDescriptorMessage(toFileEntry(msg.kernelInfo), toRecordHeader(msg.firmwareInfo),
            msg.descriptions, msg.signature);
    }

    public static TaskList toTaskList(TaskQueue msg) {
        // The result array has the same length as msg.tasks and keeps its order, so an empty queue
        // gives an empty list.
        TaskList list = new TaskList(new ProcedureDefinition[msg.tasks.length]);
        for (int i = 0; i < msg.tasks.length; i++) {
            MethodDescriptor task = msg.tasks[i];
            // Each MethodDescriptor's input and output go through the shared converters; its other
            // fields are copied as they are.
            list.tasks[i] = new ProcedureDefinition(task.index, task.kind, task.category,
                toFileEntry(task.input), toRecordHeader(task.output), task.name, task.function,
                task.parameters, task.description);
        }
        return list;
    }

    public static IdentifiedRecordMessage toIdentifiedRecordMessage(IdentifiedResultMessage res) {
        return new IdentifiedRecordMessage(res.id, toRecordHeader(res.result));
    }
}
