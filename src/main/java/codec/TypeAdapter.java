package codec;

/**
 * The value type of the class-keyed adapter maps built in app.misc; the first commit does not show
 * which library's adapter it is, and no member of it is called.
 */
public interface TypeAdapter {
}
