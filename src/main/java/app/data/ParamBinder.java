/*
 * Tracks ItemCollection bindings for one FileEntry host in an active and a pending list, matched
 * by environment sequence number or meta. bind installs a new record, moving active bindings of
 * the same status group to pending and dropping others with the same meta. onUpdate,
 * onUpdateBatch, onSignal and onSignalAlt route incoming images and descriptions to the first
 * binding whose meta matches, load its engine and store one parsed ScriptDescriptor per locale
 * through setEntryState. The find and remove helpers search active before pending.
 */
package app.data;

import java.util.ArrayList;

import app.protocol.ContentEntry;
import app.protocol.DeviceDescriptor2;
import app.protocol.FileEntry;
import app.protocol.FirmwareImage2;
import app.protocol.LocaleDescriptor;
import app.protocol.RecordHeader;
import app.protocol.SignedDescriptor;
import app.protocol.SignedEntry;
import app.protocol.StatState;

public class ParamBinder {

	/**
	 * Its version stamps every LocaleDescriptor built here, and its fileName and developer form
	 * getKey.
	 */
	public FileEntry host;
	public ArrayList<ItemCollection> activeBindings = new ArrayList<ItemCollection>();
	public ArrayList<ItemCollection> pendingBindings = new ArrayList<ItemCollection>();

	public ParamBinder(FileEntry host) {
		this.host = host;
	}

	private static boolean statusMatches(StatState status, StatState match) {
		// Production, Disabled, Error and Stopped form one group, so any two of them match; e.g.
		// Production against Stopped is true, while any other status must equal match exactly.
		if (status == StatState.StatProduction ||
				status == StatState.StatDisabled ||
				status == StatState.StatError ||
				status == StatState.StatStopped)
			return (match == StatState.StatProduction ||
					match == StatState.StatDisabled ||
					match == StatState.StatError ||
					match == StatState.StatStopped);
		else
			return match == status;
	}

	public ItemCollection bind(RecordHeader info) {
		ItemCollection tb = new ItemCollection(this, info);
		boolean replaced = false;
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			// A binding in the same status group moves to pending and tb takes its slot, keeping
			// its position in the list.
			if (statusMatches(item.environment.status, info.status)) {
				pendingBindings.add(activeBindings.get(i));
				activeBindings.set(i, tb);
				replaced = true;
			} else if (item.environment.meta.sameAs(info.meta)) {
				// Stepping i back after the removal keeps the next element from being skipped.
				activeBindings.remove(i);
				i--;
			}
		}
		if (!replaced)
			activeBindings.add(tb);

		// A pending entry made earlier for this sequence, e.g. by findPending, is dropped now that
		// the record is bound.
		removePendingById(info.sequence);
		return tb;

	}

	public void onUpdate(FirmwareImage2 image) {
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			if (item.environment.meta.sameAs(image.descriptorInfo)) {
				// The engine is what ScriptDescriptor.parse takes as its DeviceDefinition; if
				// loading leaves it null nothing is parsed, but the search still stops at this
				// binding.
				item.loadEngine(image.signature);
				if (item.engine != null) {
					for (ContentEntry descriptor : image.descs) {
						ScriptDescriptor parlist =
								ScriptDescriptor.parse(item.engine, descriptor.meta.locale,
										descriptor.contents);
						// Each content entry becomes one locale's descriptor, addressed by host
						// version, binding sequence, locale and details.
						item.setEntryState(new LocaleDescriptor(host.version,
										item.environment.sequence, descriptor.meta.locale,
										descriptor.meta.details),
								parlist);
					}
				}
				// Only the first active binding with matching meta is updated; pending bindings
				// are not searched.
				break;
			}
		}
	}

	public void onUpdateBatch(DeviceDescriptor2 image) {
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			if (item.environment.meta.sameAs(image.info)) {
				// Same flow as onUpdate, matching on image.info instead of descriptorInfo.
				item.loadEngine(image.signature);
				if (item.engine != null) {
					for (ContentEntry descriptor : image.descs) {
						ScriptDescriptor parlist =
								ScriptDescriptor.parse(item.engine, descriptor.meta.locale,
										descriptor.contents);
						item.setEntryState(new LocaleDescriptor(host.version,
										item.environment.sequence, descriptor.meta.locale,
										descriptor.meta.details),
								parlist);
					}
				}
				break;
			}
		}
	}

	public void onSignal(SignedDescriptor data) {
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			if (item.environment.meta.sameAs(data.info.ownerRef)) {
				// The signature is loaded only when data.trusted is true and no engine exists yet,
				// so an engine already loaded is kept.
				if (data.trusted && item.engine == null)
					item.loadEngine(data.signature);
				if (item.engine != null) {
					ScriptDescriptor parlist =
							ScriptDescriptor.parse(item.engine, data.info.locale,
									data.description);
					item.setEntryState(new LocaleDescriptor(host.version,
									item.environment.sequence,
									data.info.locale, data.info.groupRef),
							parlist);
				}
				// Returns on the first active match even without an engine, so pending bindings
				// are tried only when no active binding matches.
				return;
			}
		}
		for (int i = 0; i < pendingBindings.size(); i++) {
			ItemCollection item = pendingBindings.get(i);
			if (item.environment.meta.sameAs(data.info.ownerRef)) {
				if (data.trusted && item.engine == null)
					item.loadEngine(data.signature);
				if (item.engine != null) {
					ScriptDescriptor parlist =
							ScriptDescriptor.parse(item.engine, data.info.locale,
									data.description);
					item.setEntryState(new LocaleDescriptor(host.version,
									item.environment.sequence,
									data.info.locale, data.info.groupRef),
							parlist);
				}
				break;
			}
		}
	}

	public void onSignalAlt(SignedEntry data) {
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			// Same two-stage search as onSignal, for SignedEntry data.
			if (item.environment.meta.sameAs(data.info.ownerRef)) {
				if (data.trusted && item.engine == null)
					item.loadEngine(data.signature);
				if (item.engine != null) {
					ScriptDescriptor parlist =
							ScriptDescriptor.parse(item.engine, data.info.locale,
									data.description);
					item.setEntryState(new LocaleDescriptor(host.version,
									item.environment.sequence,
									data.info.locale, data.info.groupRef),
							parlist);
				}
				return;
			}
		}
		for (int i = 0; i < pendingBindings.size(); i++) {
			ItemCollection item = pendingBindings.get(i);
			if (item.environment.meta.sameAs(data.info.ownerRef)) {
				if (data.trusted && item.engine == null)
					item.loadEngine(data.signature);
				if (item.engine != null) {
					ScriptDescriptor parlist =
							ScriptDescriptor.parse(item.engine, data.info.locale,
									data.description);
					item.setEntryState(new LocaleDescriptor(host.version,
									item.environment.sequence,
									data.info.locale, data.info.groupRef),
							parlist);
				}
				break;
			}
		}
	}

	public ItemCollection findPending(RecordHeader info) {
		for (int i = 0; i < pendingBindings.size(); i++) {
			ItemCollection item = pendingBindings.get(i);
			if (info.sequence == item.environment.sequence) {
				return item;
			}
		}
		// Get-or-create: an unknown sequence gets a fresh ItemCollection appended to pending, so
		// this never returns null.
		ItemCollection tb = new ItemCollection(this, info);
		pendingBindings.add(tb);
		return tb;
	}

	/**
	 * Returns the first active binding in the status group that statusMatches treats as one, or
	 * null.
	 */
	public ItemCollection findActiveStatus() {
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			StatState st = item.environment.status;
			if (st == StatState.StatProduction ||
					st == StatState.StatError ||
					st == StatState.StatDisabled ||
					st == StatState.StatStopped)
				return item;
		}
		return null;
	}

	public ItemCollection findActiveById(long id) {
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			if (id == item.environment.sequence)
				return item;
		}
		return null;
	}

	public ItemCollection findPendingById(long id) {
		for (int i = 0; i < pendingBindings.size(); i++) {
			ItemCollection item = pendingBindings.get(i);
			if (id == item.environment.sequence)
				return item;
		}
		return null;
	}

	public String getKey() {
		return host.fileName + "/" + host.developer;
	}

	public ItemCollection findById(long handle) {
		ItemCollection item = findActiveById(handle);
		if (item != null)
			return item;
		item = findPendingById(handle);
		return item;
	}

	public void removeActiveById(long id) {
		for (int i = 0; i < activeBindings.size(); i++) {
			ItemCollection item = activeBindings.get(i);
			if (id == item.environment.sequence) {
				// Only the first binding with this sequence is removed.
				activeBindings.remove(item);
				return;
			}
		}
	}

	public void removePendingById(long id) {
		for (int i = 0; i < pendingBindings.size(); i++) {
			ItemCollection item = pendingBindings.get(i);
			if (id == item.environment.sequence) {
				pendingBindings.remove(item);
				return;
			}
		}
	}

	public void removeById(long id) {
		removeActiveById(id);
		removePendingById(id);
	}
}
