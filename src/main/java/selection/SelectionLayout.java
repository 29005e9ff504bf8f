package selection;

/**
 * One drag of a selection handle: the selection before it (null for the first), the text and
 * handle offsets, and which handle moves.
 */
public final class SelectionLayout {
    public final SelectionRange previousSelection;
    public final SelectableInfo currentInfo;
    public final boolean isStartHandle;

    public SelectionLayout(SelectionRange previousSelection, SelectableInfo currentInfo, boolean isStartHandle) {
        this.previousSelection = previousSelection;
        this.currentInfo = currentInfo;
        this.isStartHandle = isStartHandle;
    }

    /**
     * 1 when the handles are crossed (start after end), 2 when not, 3 when both are at one offset.
     */
    public int handleState() {
        int start = currentInfo.rawStartHandleOffset;
        int end = currentInfo.rawEndHandleOffset;
        return start > end ? 1 : start < end ? 2 : 3;
    }
}
