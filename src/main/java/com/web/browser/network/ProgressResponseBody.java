/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress: each read of the source calls
 * the listener with the running byte total and the inner body's content length, which is -1 when
 * unknown.
 */
package com.web.browser.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import rx.functions.Action2;

/**
 * Passes the body through and reports the bytes read so far and the content length.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final Action2<Long, Long> progressListener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, Action2<Long, Long> progressListener) {
        this.body = body;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built lazily and kept, so repeated source() calls share one
        // counter instead of restarting at zero.
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long totalRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // At end of stream read is -1, which adds nothing, yet the listener is still
                    // called; for example, reads of 8192 and then -1 report 8192 twice.
                    totalRead += read != -1 ? read : 0;
                    progressListener.call(totalRead, body.contentLength());
                    return read;
                }
            });
        }
        return source;
    }
}
