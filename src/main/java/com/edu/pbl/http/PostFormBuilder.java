package com.edu.pbl.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for OkHttpUtils.post(). Without files the body is application/x-www-form-urlencoded;
 * with at least one addFile it is multipart/form-data, parameters first and files after them.
 */
public class PostFormBuilder extends OkHttpRequestBuilder implements HasParamsable
{
    private final List<FileInput> files = new ArrayList<FileInput>();

    @Override
    public PostFormBuilder url(String url)
    {
        this.url = url;
        return this;
    }

    /**
     * Adds a file part under the form field name, sent with the given file name. The file is read
     * only when the request is written, so it must still exist then.
     */
    public PostFormBuilder addFile(String name, String filename, File file)
    {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    /**
     * Replaces the parameters collected so far with a copy of params.
     */
    @Override
    public PostFormBuilder params(Map<String, String> params)
    {
        this.params = new LinkedHashMap<String, String>(params);
        return this;
    }

    /**
     * Adding a key again replaces its value. A null value leaves the field out of the body.
     */
    @Override
    public PostFormBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        return new PostFormRequest(url, null, params, null, new ArrayList<FileInput>(files)).build();
    }

    static class FileInput
    {
        final String key;
        final String filename;
        final File file;

        FileInput(String key, String filename, File file)
        {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
