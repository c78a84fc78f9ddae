/*
 * Loads the robots resource on the first getInstance call and builds a map from program id byte to
 * a RobotResource holding its pairing flag. read copies the raw resource into memory as UTF-8
 * text, and RobotsResource parses that text once. After that, lookups are plain map reads. A
 * missing, unreadable or malformed resource surfaces as an IllegalStateException thrown from the
 * first getInstance call.
 */
package it.valsavik.ambrogiocore.application.utility;

import android.content.Context;

import it.valsavik.ambrogiocore.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resources shipped with the app. The robots resource (res/raw/robots.json) lists the robot
 * models by program id, and whether each must pair with the phone before it can be driven.
 */
public class RemoteResourcesManager {
    private static RemoteResourcesManager instance;

    private final RobotsResource robotsResource;

    /**
     * Parsing runs inside the constructor, so if it throws, no instance is stored and the next
     * getInstance call tries again.
     */
    private RemoteResourcesManager(Context context) {
        robotsResource = new RobotsResource(read(context, R.raw.robots));
    }

    /**
     * Synchronized so two first calls cannot build two instances; once built, the context passed
     * to later calls is ignored.
     */
    public static synchronized RemoteResourcesManager getInstance(Context context) {
        if (instance == null)
            instance = new RemoteResourcesManager(context.getApplicationContext());
        return instance;
    }

    public RobotsResource getRobotsResource() {
        return robotsResource;
    }

    private static String read(Context context, int resource) {
        try (InputStream in = context.getResources().openRawResource(resource)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream; up to 4096 bytes are
            // copied per pass.
            for (int n; (n = in.read(buffer)) > 0; )
                text.write(buffer, 0, n);
            // Decoding happens only after every byte is collected, so a multi-byte character split
            // across two reads still decodes whole.
            return text.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class RobotsResource {
        private final Map<Byte, RobotResource> robots = new HashMap<>();

        RobotsResource(String json) {
            try {
                JSONArray list = new JSONArray(json);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject robot = list.getJSONObject(i);
                    // Integer.decode takes decimal, 0x/# hex or leading-zero octal, and byteValue
                    // keeps the low 8 bits: "0x81" gives 129, stored as -127, and "0x181" gives
                    // the same key, so a later entry replaces the earlier one.
                    byte programId = Integer.decode(robot.getString("programid")).byteValue();
                    robots.put(programId, new RobotResource(robot.getBoolean("authentication")));
                }
            } catch (JSONException e) {
                // A missing "programid" or "authentication" key or a non-array root also ends
                // here.
                throw new IllegalStateException(e);
            }
        }

        /** The model with that program id, or null for an unknown id. */
        public RobotResource getRobotByProgramID(byte programId) {
            // The byte is boxed to Byte; HashMap compares by equals, so any equal value finds the
            // entry.
            return robots.get(programId);
        }
    }

    public static class RobotResource {
        private final boolean authentication;

        RobotResource(boolean authentication) {
            this.authentication = authentication;
        }

        public boolean needsAuthentication() {
            return authentication;
        }
    }
}
