package app.ble;

import kotlin.TuplesKt;

public final class IndexedAttribute extends TrackingEvent {
  public IndexedAttribute(int i) {
    super(EventCatalog.AttributeType.INTEGER,
            TuplesKt.to(DecoderRegistry.decode("", '\u009f', ')', '\u0002'),
                    i));
  }
}
