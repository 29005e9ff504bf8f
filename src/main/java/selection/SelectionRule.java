package selection;

/**
 * Turns the raw handle offsets of a drag into the selection shown.
 */
public interface SelectionRule {
    SelectionRange adjust(SelectionLayout layout);

    /**
     * The units a selection snaps to.
     */
    interface Boundary {
        /**
         * The start and end (exclusive) of the unit holding offset.
         */
        int[] rangeAt(String text, int offset);
    }

    final class Defaults {
        /**
         * Words: runs of letters and digits.
         */
        public enum FallbackBoundary implements Boundary {
            INSTANCE;

            @Override
            public int[] rangeAt(String text, int offset) {
                int start = Math.max(0, Math.min(offset, text.length()));
                int end = start;
                while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
                    start--;
                }
                while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
                    end++;
                }
                return new int[]{start, end};
            }
        }

        /**
         * Paragraphs: text between line breaks.
         */
        public enum DefaultBoundary implements Boundary {
            INSTANCE;

            @Override
            public int[] rangeAt(String text, int offset) {
                int at = Math.max(0, Math.min(offset, text.length()));
                int start = at == 0 ? 0 : text.lastIndexOf('\n', at - 1) + 1;
                int end = text.indexOf('\n', at);
                return new int[]{start, end < 0 ? text.length() : end};
            }
        }
    }
}
