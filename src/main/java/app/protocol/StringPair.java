/*
 * Plain holder with two public, mutable fields and no serialization code.
 */
package app.protocol;

/**
 * Key and value pair of strings.
 */
public class StringPair
{
    public String key;
    public String value;

    public StringPair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
