/*
 * Keeps a list of parameter bindings keyed by their address locale string and finds them by exact,
 * case-insensitive or first-segment match. updateEntry and setEntryState either modify the binding
 * with the same locale or append a new one, so each locale appears at most once through these
 * calls. loadEngine fills the shared engine field once, from the definition host and the
 * environment metadata.
 */
package app.data;

import java.util.ArrayList;

import app.protocol.FileEntry;
import app.protocol.LocaleDescriptor;
import app.protocol.RecordHeader;

/**
 * Holds parameter bindings and lazily loads the matching definition.
 */
public class ItemCollection {
	public ParamBinder definition;
	public RecordHeader environment;
	public ArrayList<ParamBinding> entries;
	public DeviceDefinition engine;

	public ItemCollection(ParamBinder definition, RecordHeader environment) {
		this.entries = new ArrayList<>();
		this.definition = definition;
		this.environment = environment;
	}

	/**
	 * Tries three passes in order: exact, case-insensitive, then first segment of the locale; for
	 * example title "en" finds "en_US" only in the third pass.
	 */
	private ParamBinding matchEntry(String title) {
		ParamBinding exact = findEntry(title);
		if (exact != null) {
			return exact;
		}
		for (ParamBinding entry : entries) {
			if (entry.address.locale.equalsIgnoreCase(title)) {
				return entry;
			}
		}
		for (ParamBinding entry : entries) {
			String [] parts = splitName(entry.address.locale);
			if (parts.length > 0 && parts[0].equalsIgnoreCase(title)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Uses whichever separator gives more pieces: "en_US" gives two pieces with "_" and one with
	 * "-", so the "_" split wins; a tie returns the "-" split.
	 */
	private String [] splitName(String name) {
		String [] a = name.split("_");
		String [] b = name.split("-");
		return (a.length > b.length)? a : b;
	}

	/**
	 * A changed address clears the cached descriptor so it must be loaded again; an identical
	 * address keeps it.
	 */
	public void updateEntry(LocaleDescriptor address) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).address.locale.equals(address.locale)) {
				if (!address.details.sameAs(entries.get(i).address.details)) {
					entries.get(i).address = address;
					entries.get(i).descriptor = null;
				}
				return;
			}
		}
		entries.add(new ParamBinding(this, address));
	}

	/**
	 * Unlike updateEntry, the descriptor is stored even when the address details are unchanged.
	 */
	public void setEntryState(LocaleDescriptor address, ScriptDescriptor descriptor) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).address.locale.equals(address.locale)) {
				if (!address.details.sameAs(entries.get(i).address.details)) {
					entries.get(i).address = address;
				}
				entries.get(i).descriptor = descriptor;
				return;
			}
		}
		entries.add(new ParamBinding(this, address, descriptor));
	}

	/**
	 * Returns the first entry when no name matches, and null only when there are no entries.
	 */
	public ParamBinding findFirstMatch(String [] pathNames) {
		for (String pathName : pathNames) {
			ParamBinding entry = matchEntry(pathName);
			if (entry != null) {
				return entry;
			}
		}
		if (entries.size() > 0) {
			return entries.get(0);
		}
		return null;
	}

	public ParamBinding findEntry(String roomName) {
		for (ParamBinding entry : entries) {
			if (entry.address.locale.equals(roomName)) {
				return entry;
			}
		}
		return null;
	}

	public void loadEngine(String name) {
		// An empty name skips loading, and after an exception engine stays null, so a later call
		// tries again.
		if (engine == null && name.length() > 0) {
			try {
				FileEntry root = definition.host;
				engine = DeviceDefinition.get(root.developer, root.fileName, environment.meta, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
