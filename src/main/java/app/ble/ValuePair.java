package app.ble;

import kotlin.TuplesKt;

public final class ValuePair extends AttributeSet2 {

    private final int first;
    private final int second;

    public ValuePair(int first, int second) {
        super(Event.AttributeType.VALUE_PAIR, TuplesKt.to(DecoderRegistry.decode("", '\u000e', '\u00fb', '\0'), first), TuplesKt.to(DecoderRegistry.decode("", '\u008c', '{', '\u0002'), second));
        this.first = first;
        this.second = second;
    }

    public final int getSecond() {
        return this.second;
    }

    public final int getFirst() {
        return this.first;
    }
}
