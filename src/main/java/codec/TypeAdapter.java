package codec;

/**
 * The value type of the class-keyed adapter maps MultiPlatformHandler.newClassMap builds; no member
 * of it is called.
 */
public interface TypeAdapter {
}
