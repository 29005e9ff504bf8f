package selection;

/**
 * The text a selection is made in and the raw offsets the two handles are dragged to.
 */
public final class SelectableInfo {
    public final String text;
    public final int rawStartHandleOffset;
    public final int rawEndHandleOffset;

    public SelectableInfo(String text, int rawStartHandleOffset, int rawEndHandleOffset) {
        this.text = text;
        this.rawStartHandleOffset = rawStartHandleOffset;
        this.rawEndHandleOffset = rawEndHandleOffset;
    }
}
