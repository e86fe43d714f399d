/*
 * Fetches the payments of a parking stay identified by a tag with an authenticated GET. It returns
 * them as a list of ParkingTicket in the order the server sent them, with token handling and
 * headers coming from AuthenticatedRequest.
 */
package parking.api;

import android.app.Application;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model2.ParkingTicket;
import text.TextBuilder;
import util.StringUtils;

public final class StayPaymentsRequest extends AuthenticatedRequest {
    public final String tag;

    public StayPaymentsRequest(Application context, RequestListener listener, String tag) {
        super(context, listener);
        this.tag = tag;
    }

    @Override
    public final Object parseResponse(String data) throws JSONException {
        JSONObject resp = new JSONObject(data);
        // The reply must contain a permanencia_pagamentos array; without it getJSONArray throws
        // JSONException and no list is returned.
        JSONArray jsonData = resp.getJSONArray("permanencia_pagamentos");
        ArrayList<ParkingTicket> ticketList = new ArrayList<>();
        for (int i = 0; i < jsonData.length(); i++) {
            JSONObject jTicket = jsonData.getJSONObject(i);
            ParkingTicket t = new ParkingTicket(jTicket);
            ticketList.add(t);
        }

        return ticketList;
    }

    @Override
    public final String getMethod() {
        return "GET";
    }

    @Override
    public final HttpEntity getBody() {
        return null;
    }

    @Override
    public final String getPath() {
        // The query asks the server for up to 10000 entries per page.
        return StringUtils.concat(TextBuilder.start("/permanencia_pagamentos?tag="), tag, "&per_page=10000");
    }
}
