package app.ble;

// A table NameTable.resolveNames reads its names from.
public interface StringSource {

    String readStringAt(int offset);
}
