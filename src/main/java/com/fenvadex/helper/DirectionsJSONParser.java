/*
 * Turns a directions JSON response into one flat list of points per route. parse walks routes,
 * then legs, then steps, and hands each step's encoded polyline string to decodePoly. Every
 * decoded coordinate is appended as a map with "lat" and "lng" string values, and all legs and
 * steps of a route are joined in order, so one route becomes one continuous path.
 */
package com.fenvadex.helper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsJSONParser {

    /** Receives a JSONObject and returns a list of lists containing latitude and longitude */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject){

        List<List<HashMap<String, String>>> routes = new ArrayList<>() ;
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {

            // If a routes, legs or steps array is missing, optJSONArray gives null and the
            // exception that follows is swallowed by the generic catch; the routes finished so far
            // are returned and the failing route is dropped.
            jRoutes = jObject.optJSONArray("routes")  ;

            /** Traversing all routes */
            for(int i=0;i<jRoutes.length();i++){
                jLegs = ( (JSONObject)jRoutes.get(i)).optJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList() ;

                /** Traversing all legs */
                for(int j=0;j<jLegs.length();j++){
                    jSteps = ( (JSONObject)jLegs.get(j)).optJSONArray("steps")  ;

                    /** Traversing all steps */
                    for(int k=0;k<jSteps.length();k++){
                        String polyline = (String)((JSONObject)((JSONObject)jSteps.get(k)).get("polyline")).get("points") ;
                        List<LatLng> list = decodePoly(polyline) ;

                        /** Traversing all points */
                        for(int l=0;l<list.size();l++){
                            HashMap<String, String> hm = new HashMap<>() ;
                            hm.put("lat", Double.toString((list.get(l)).latitude) ) ;
                            hm.put("lng", Double.toString((list.get(l)).longitude) ) ;
                            path.add(hm) ;
                        }
                    }
                }
                routes.add(path) ;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){

        }

        return routes ;
    }

    /**
     * Method to decode polyline
     */
    private List decodePoly(String encoded) {

        List poly = new ArrayList();
        int index = 0;
        int length = encoded.length();
        int lat = 0, lng = 0;

        // Standard encoded polyline decoding: each character minus 63 gives a chunk whose low 5
        // bits carry data, least significant first, and bit 0x20 set means another chunk follows.
        // The lowest bit of the result marks a negative value, so result 3 gives ~1 = -2 and
        // result 4 gives 2. Each pair is a delta added to the running lat and lng, and dividing by
        // 1E5 gives degrees.
        while (index < length) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 31) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            lng += dlng;

            LatLng p = new LatLng(
                    (((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }

}
