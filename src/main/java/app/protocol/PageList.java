/*
 * Lists NodeInfo pages after the shared header, with a varint count limited to 131068 on both read
 * and write. NodeInfo.readFields and writeFields handle each page's bytes.
 */
package app.protocol;

import codec.ByteReader;
import codec.HubMessage;

public class PageList extends HubMessage {
	public static final int Id = 11020;
	public NodeInfo pages[];

	public PageList() {
		super();
	}

	@Override
	public int getTypeId() {
		return Id;
	}

	public void read(ByteReader reader) {
		readHeader(reader);
		// read array pages
		int lenpages = reader.readVarInt();
		if (lenpages < 0)
			throw new RuntimeException("Array cannot be null.");
		// The cap is checked before allocation, so the array built next has at most 131068 slots.
		if (lenpages > 131068)
			throw new RuntimeException("Array length over limit.");
		pages = new NodeInfo[lenpages];
		for (int i = 0; i < lenpages; i++) {
			pages[i] = new NodeInfo();
			pages[i].readFields(reader);
		}

	}

	public void write(ByteReader writer) {
		writeHeader(writer);

		// write array pages
		int lenpages = pages != null ? pages.length : -1;
		if (lenpages < 0)
			throw new RuntimeException("_pages can not be null.");
		if (lenpages > 131068)
			throw new RuntimeException("Array _pages length over limit.");
		writer.writeVarInt(lenpages);
		for (int i = 0; i < lenpages; i++) {
			// A null page throws after the earlier pages have been written.
			if (pages[i] == null)
				throw new RuntimeException("_pages array has null element.");
			pages[i].writeFields(writer);
		}

	}

}
