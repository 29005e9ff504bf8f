package selection;

/**
 * A text selection: where it starts and ends, and whether the handles are crossed (the start
 * handle after the end handle).
 */
public final class SelectionRange {
    public final Anchor start;
    public final Anchor end;
    public final boolean reversed;

    public SelectionRange(Anchor start, Anchor end, boolean reversed) {
        this.start = start;
        this.end = end;
        this.reversed = reversed;
    }

    public static final class Anchor {
        public final int offset;

        public Anchor(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Anchor && ((Anchor) other).offset == offset;
        }

        @Override
        public int hashCode() {
            return offset;
        }
    }
}
