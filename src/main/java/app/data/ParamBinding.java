/*
 * Pairs one locale address with its ItemCollection and, once known, the parsed ScriptDescriptor;
 * the two-argument constructor leaves the descriptor null.
 */
package app.data;

import app.protocol.LocaleDescriptor;

public class ParamBinding {

	public ItemCollection binder;
	public LocaleDescriptor address;
	public ScriptDescriptor descriptor;

	public ParamBinding(ItemCollection binder, LocaleDescriptor address) {
		this.binder = binder;
		this.address = address;
		descriptor = null;
	}

	public ParamBinding(ItemCollection binder, LocaleDescriptor address,
						 ScriptDescriptor descriptor) {
		this.binder = binder;
		this.address = address;
		this.descriptor = descriptor;
	}
}
