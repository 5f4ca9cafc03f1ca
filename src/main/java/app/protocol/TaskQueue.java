/*
 * Carries up to 2048 MethodDescriptor entries after the message header. It is encoded like
 * TaskList, but calls each entry's read and write methods rather than readFrom and writeTo.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class TaskQueue extends HubMessage {
    public MethodDescriptor[] tasks;

    @Override
    public int getTypeId() {
        return 10702;
    }

    public void readFrom(ByteReader byteReader) {
        super.readHeader(byteReader);
        int count = byteReader.readInt();
        // A negative count throws. Counts from 0 through 2048 allocate the array, and 2049 or more
        // throws before allocation.
        if (count < 0) {
            throw new RuntimeException("Array cannot be null.");
        } else if (count > 2048) {
            throw new RuntimeException("Array _tasks length over limit.");
        } else {
            this.tasks = new MethodDescriptor[count];

            for (int i = 0; i < count; ++i) {
                this.tasks[i] = new MethodDescriptor();
                this.tasks[i].read(byteReader);
            }

        }
    }

    public void writeTo(ByteReader byteReader) {
        super.writeHeader(byteReader);
        // A null array becomes -1, so one negative check rejects it, followed by the oversize
        // check.
        int length = this.tasks != null ? this.tasks.length : -1;
        if (length < 0) {
            throw new RuntimeException("_tasks can not be null.");
        } else if (length > 2048) {
            throw new RuntimeException("Array _tasks length over limit.");
        } else {
            byteReader.writeInt(length);

            for (int i = 0; i < length; ++i) {
                if (this.tasks[i] == null) {
                    throw new RuntimeException("_tasks array has null element.");
                }

                this.tasks[i].write(byteReader);
            }

        }
    }
}
