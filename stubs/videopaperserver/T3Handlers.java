/*
 * Part of the content server stand-in (see ContentServer): the DIY lists of
 * request3.VideoRequest (library client, answers read as {"data": ...}): 4151 template
 * categories with their templates, 4148 / 4032 template lists, 4022 one template.
 */
package videopaperserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import videopaperserver.ContentServer.Request;
import videopaperserver.ContentServer.Response;

final class T3Handlers {
    private T3Handlers() {
    }

    static Response categories(DataStore data, Request r) {
        return Response.fail(1, "not served yet");
    }

    static Response templateList(DataStore data, Request r) {
        return Response.fail(1, "not served yet");
    }

    static Response templates(DataStore data, Request r) {
        return Response.fail(1, "not served yet");
    }
}
