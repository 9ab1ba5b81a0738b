package com.jalvirix.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GetPlaceByIp {
    /**
     * Reads the body at the URL as UTF-8 and parses it as a JSON object.
     */
    public static JSONObject readJsonFromUrl(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
