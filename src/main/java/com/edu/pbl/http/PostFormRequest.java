/*
 * Builds a form POST from the parameters and files PostFormBuilder hands over, and turns it into
 * an OkHttp request. The three overrides give OkHttpRequest the body, a wrapper around it that
 * reports upload progress, and the final POST request. Progress is computed on OkHttp's thread and
 * posted to the main thread through the shared Handler in OkHttpUtils.
 */
package com.edu.pbl.http;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST built by PostFormBuilder. Its body reports upload progress to the callback's inProgress.
 */
public class PostFormRequest extends OkHttpRequest
{
    private final List<PostFormBuilder.FileInput> files;

    PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                    List<PostFormBuilder.FileInput> files)
    {
        super(url, tag, params, headers);
        this.files = files;
    }

    /**
     * Parameters with a null value are skipped, since neither body type can carry a null.
     */
    @Override
    protected RequestBody buildRequestBody()
    {
        // With no files the body is application/x-www-form-urlencoded; e.g. params {a: "1", b:
        // null} give the body "a=1".
        if (files == null || files.isEmpty())
        {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    if (entry.getValue() != null)
                    {
                        formBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            return formBuilder.build();
        }

        // FORM type makes each part form-data; parameters go in first, in the map's insertion
        // order, then the files in the order they were added.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null)
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (entry.getValue() != null)
                {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        for (PostFormBuilder.FileInput fileInput : files)
        {
            // The content type comes from the file name, not from the file on disk; the file
            // itself is only read when OkHttp writes the body.
            RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileInput.filename)), fileInput.file);
            multipartBuilder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
        }
        return multipartBuilder.build();
    }

    @Override
    protected RequestBody wrapRequestBody(RequestBody requestBody, final Callback<?> callback)
    {
        // With nothing to report to, the body is sent without the counting wrapper.
        if (callback == null)
        {
            return requestBody;
        }
        return new CountingRequestBody(requestBody, new CountingRequestBody.Listener()
        {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength)
            {
                // Computed here and captured as final, so the posted Runnable sees the value of
                // this moment; e.g. 512 of 2048 bytes gives 0.25.
                final float progress = bytesWritten * 1.0f / contentLength;
                OkHttpUtils.getInstance().getDelivery().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.inProgress(progress);
                    }
                });
            }
        });
    }

    @Override
    protected Request buildRequest(RequestBody requestBody)
    {
        // Uses the builder inherited from OkHttpRequest, so the URL and headers set there stay on
        // the request.
        return builder.post(requestBody).build();
    }

    /**
     * Content type from the file name's extension, application/octet-stream when it is unknown.
     */
    private static String guessMimeType(String filename)
    {
        String contentType = null;
        try
        {
            // Any RuntimeException in the lookup leaves contentType null, which becomes
            // application/octet-stream below.
            FileNameMap fileNameMap = URLConnection.getFileNameMap();
            contentType = fileNameMap.getContentTypeFor(filename);
        } catch (RuntimeException e)
        {
            // fall through to the default below
        }
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
