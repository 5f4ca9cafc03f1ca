/*
 * Seven script-side value kinds; ordinals follow declaration order.
 */
package app.script;

/**
 * Value types on the script side, each mapped to one or more ValueType in ValueNode.
 */
public enum ScriptValueType
{
	Nil, Boolean, Number, String, Function, Table, List
}
