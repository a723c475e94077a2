package app.ble

import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject

/*
 *  @file SeosObjectReader.kt
 *  This class implements the function to read SeosObjects from the
 *  SeosInputStream.
 */
internal class SeosObjectReader(private val stream: SeosInputStream) : () -> SeosObject {

    // Reads the next SeosObject from the stream
    override fun invoke() = stream.readObject()
}
