package app.ble;

import kotlin.TuplesKt;

public final class IndexedAttribute extends AttributeSet2 {
  public IndexedAttribute(int i) {
    super(Event.AttributeType.INTEGER,
            TuplesKt.to(DecoderRegistry.decode("", '\u009f', ')', '\u0002'),
                    i));
  }
}
