/*
 * Wraps a request body so the bytes OkHttp writes pass through a counting sink on the way to the
 * real one. This gives upload progress without changing the content type, the length or the bytes.
 * Each write to CountingSink adds to a running total and reports any new whole percent.
 */
package com.edu.pbl.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Passes a body through unchanged while counting the bytes written. The listener is called on
 * the writing (OkHttp) thread, at most once per whole percent, and not at all when the length is
 * unknown.
 */
class CountingRequestBody extends RequestBody
{
    interface Listener
    {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    private final RequestBody delegate;
    private final Listener listener;

    CountingRequestBody(RequestBody delegate, Listener listener)
    {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException
    {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException
    {
        final long contentLength = contentLength();
        BufferedSink countingSink = Okio.buffer(new CountingSink(sink, contentLength));
        delegate.writeTo(countingSink);
        // The buffer holds bytes until a segment fills. Without this flush, the tail of the body
        // would not reach the real sink, or be counted, before writeTo returns.
        countingSink.flush();
    }

    private final class CountingSink extends ForwardingSink
    {
        private final long contentLength;
        private long bytesWritten;
        /**
         * Starts at -1 so the first write is reported even while it is still under 1 percent.
         */
        private int lastPercent = -1;

        CountingSink(Sink delegate, long contentLength)
        {
            super(delegate);
            this.contentLength = contentLength;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException
        {
            super.write(source, byteCount);
            // The bytes are counted only after the wrapped sink accepts them, so a failed write
            // throws before the total grows.
            bytesWritten += byteCount;
            if (contentLength <= 0)
            {
                return;
            }
            // Whole percent rounded down: 50,000 of 200,000 bytes gives 25, so the listener gets
            // at most 101 reports (0 to 100).
            int percent = (int) (bytesWritten * 100 / contentLength);
            if (percent != lastPercent)
            {
                lastPercent = percent;
                listener.onRequestProgress(bytesWritten, contentLength);
            }
        }
    }
}
