package com.briravik.android.calling.common

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Reads a Timestamp from epoch milliseconds (number or digits) or from "yyyy-MM-dd HH:mm:ss";
 * writes it in that text form. JSON null stays null.
 */
class TimestampTypeAdapter : TypeAdapter<Timestamp>() {
    private val format = "yyyy-MM-dd HH:mm:ss"

    override fun write(out: JsonWriter, value: Timestamp?) {
        if (value == null) out.nullValue()
        else out.value(SimpleDateFormat(format, Locale.getDefault()).format(value))
    }

    override fun read(reader: JsonReader): Timestamp? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val text = reader.nextString()
        if (text.isEmpty()) return null
        text.toLongOrNull()?.let { return Timestamp(it) }
        return Timestamp(SimpleDateFormat(format, Locale.getDefault()).parse(text)!!.time)
    }
}
