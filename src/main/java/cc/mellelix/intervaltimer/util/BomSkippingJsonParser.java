package cc.mellelix.intervaltimer.util;

import h.j0;

import java.io.IOException;

public final class BomSkippingJsonParser<T> {
  private static final i.h_2 UTF8_BOM = i.h_2.e("EFBBBF");
  private final d.c.a.f_2<T> adapter;

  public BomSkippingJsonParser(d.c.a.f_2<T> adapter) {
    this.adapter = adapter;
  }

  public T parseBody(j0 responseBody) throws IOException {
    i.g_2 source = responseBody.N();
    try {
      // A leading UTF8_BOM is skipped so the reader starts at the JSON.
      if (source.L0(0, UTF8_BOM)) {
        source.skip(UTF8_BOM.w());
      }
      d.c.a.k_2 reader = d.c.a.k_2.S0(source);
      T result = adapter.c(reader);
      // Trailing content after the value is rejected.
      if (reader.T0() != d.c.a.k_2.b_2.END_DOCUMENT) {
        throw new d.c.a.h_2("JSON document was not fully consumed.");
      }
      return result;
    } finally {
      // The body is closed on every path, including parse errors.
      responseBody.close();
    }
  }
}
