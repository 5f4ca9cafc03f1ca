/*
 * Declaration order sets each ordinal, which ValueNode's name arrays are indexed by.
 */
package app.data;

/**
 * Types of script values.
 */
public enum ValueType {
	Nil,
	Boolean,
	Number,
	String,
	List,
	Table,
	Function,
	Enumeration,
	DateTime,
	TimeOnly,
	User,
	Device,
	LanDevice,
	VirtualDevice,
	TaskVariable,
	Action
}
