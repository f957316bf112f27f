/*
 * Parses a whole HTTP response body into one value with a Moshi adapter, skipping a leading UTF-8
 * byte-order mark and rejecting any content after the JSON value.
 */
package cc.mellelix.intervaltimer.util;

import okhttp3.ResponseBody;

import java.io.IOException;

public final class BomSkippingJsonParser<T> {
  private static final okio.ByteString UTF8_BOM = okio.ByteString.decodeHex("EFBBBF");
  private final com.squareup.moshi.JsonAdapter<T> adapter;

  public BomSkippingJsonParser(com.squareup.moshi.JsonAdapter<T> adapter) {
    this.adapter = adapter;
  }

  public T parseBody(ResponseBody responseBody) throws IOException {
    okio.BufferedSource source = responseBody.source();
    try {
      // rangeEquals compares without consuming, so bytes are skipped only when the mark is
      // actually present.
      if (source.rangeEquals(0, UTF8_BOM)) {
        source.skip(UTF8_BOM.size());
      }
      com.squareup.moshi.JsonReader reader = com.squareup.moshi.JsonReader.of(source);
      T result = adapter.fromJson(reader);
      if (reader.peek() != com.squareup.moshi.JsonReader.Token.END_DOCUMENT) {
        throw new com.squareup.moshi.JsonDataException("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // The body is closed on every path, including parse failures.
      responseBody.close();
    }
  }
}
