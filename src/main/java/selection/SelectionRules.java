package selection;

/**
 * The steps selection rules share.
 */
public final class SelectionRules {
    /**
     * Snaps both handles to the unit around their raw offsets; crossed handles select backwards,
     * so each takes the other side of its unit.
     */
    public static SelectionRange applyBoundary(SelectionLayout layout, SelectionRule.Boundary boundary) {
        SelectableInfo info = layout.currentInfo;
        boolean crossed = layout.handleState() == 1;
        int[] atStart = boundary.rangeAt(info.text, info.rawStartHandleOffset);
        int[] atEnd = boundary.rangeAt(info.text, info.rawEndHandleOffset);
        return new SelectionRange(new SelectionRange.Anchor(crossed ? atStart[1] : atStart[0]),
                new SelectionRange.Anchor(crossed ? atEnd[0] : atEnd[1]), crossed);
    }

    /**
     * The moved handle's new anchor: the previous one while the handle stays on it; a handle that
     * grows the selection snaps to the edge of the word it reaches, one that shrinks it moves by
     * character.
     */
    public static SelectionRange.Anchor updateAnchor(SelectionLayout layout, SelectableInfo info, SelectionRange.Anchor previous) {
        int raw = layout.isStartHandle ? info.rawStartHandleOffset : info.rawEndHandleOffset;
        if (raw == previous.offset) {
            return previous;
        }
        boolean growing = layout.isStartHandle ? raw < previous.offset : raw > previous.offset;
        if (!growing) {
            return new SelectionRange.Anchor(raw);
        }
        int[] word = SelectionRule.Defaults.FallbackBoundary.INSTANCE.rangeAt(info.text, raw);
        return new SelectionRange.Anchor(layout.isStartHandle ? word[0] : word[1]);
    }

    /**
     * Keeps at least one character selected: a collapsed range moves its dragged handle one
     * character away from the other, where the text allows.
     */
    public static SelectionRange normalize(SelectionRange range, SelectionLayout layout) {
        if (range.start.offset != range.end.offset) {
            return range;
        }
        int step = range.reversed == layout.isStartHandle ? 1 : -1;
        int moved = (layout.isStartHandle ? range.start.offset : range.end.offset) + step;
        if (moved < 0 || moved > layout.currentInfo.text.length()) {
            return range;
        }
        SelectionRange.Anchor anchor = new SelectionRange.Anchor(moved);
        return layout.isStartHandle ? new SelectionRange(anchor, range.end, range.reversed)
                : new SelectionRange(range.start, anchor, range.reversed);
    }
}
