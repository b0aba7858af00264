/*
 * Builds a multipart/form-data POST in one pass over the output stream. Every text param becomes a
 * part, then every added file becomes an application/octet-stream part named by its file name, and
 * a final boundary closes the body. Parts follow the insertion order of both maps, and each file
 * is read fully into memory before it is written.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart POST of the parameters and files.
 */
public class ZTPostFormBuilder extends ZTRequestBuilder<ZTPostFormBuilder> {
    /**
     * Keyed by part name; adding a name again replaces its file but keeps its first position.
     */
    private final Map<String, File> files = new LinkedHashMap<>();

    public ZTPostFormBuilder addFile(String name, File file) {
        files.put(name, file);
        return this;
    }

    @Override
    protected HttpURLConnection open() throws IOException {
        // A fresh boundary is made per call, with the UUID's dashes removed, so it is the prefix
        // plus 32 hex digits. The same value is used in the header and in every delimiter.
        String boundary = "----ZTFormBoundary" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = connect(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is sent as an empty part rather than being skipped.
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
                        + (param.getValue() == null ? "" : param.getValue()) + "\r\n");
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // An unreadable file throws IOException here, which enqueue reports through
                // onNetFailure.
                out.write(Files.readAllBytes(file.getValue().toPath()));
                write(out, "\r\n");
            }
            // The closing delimiter adds "--" after the boundary, ending the multipart body.
            write(out, "--" + boundary + "--\r\n");
        }
        return connection;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
