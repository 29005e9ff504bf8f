package flags;

/**
 * A store of boolean flags read by int key.
 */
public final class FlagStore {
    public interface Reader {
        /**
         * Returns the flag stored under key, or null when none is.
         */
        Boolean get(int key);
    }
}
