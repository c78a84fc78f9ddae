package it.valsavik.ambrogiocore.application.utility;

import android.app.Activity;

import it.valsavik.ambrogiocore.library.communication.Client;
import it.valsavik.ambrogiocore.library.communication.protocol.protocols.Remote;

import java.util.Collections;

/**
 * Pairs the phone with a robot: asks it, over the client, whether this phone (its UUID) may drive
 * it, and tells the delegate on the UI thread.
 */
public class AuthUtility {
    public interface AuthDelegate {
        void authenticated();
        void authenticationCancelled();
        /** The robot's firmware does not know pairing: it must be updated first. */
        void authenticationUpdateRequested();
    }

    private static AuthUtility instance;

    public static synchronized AuthUtility instance() {
        if (instance == null)
            instance = new AuthUtility();
        return instance;
    }

    public void pair(final Activity activity, final Client client, final AuthDelegate delegate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] reply = client.command(new Remote.Pair(),
                        Collections.<String, Object>singletonMap("id", client.getUUID()), 3);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (reply != null && reply[0] == Client.STATUS_UNKNOWN_COMMAND)
                            delegate.authenticationUpdateRequested();
                        else if (reply != null && reply[0] == Client.STATUS_OK
                                && reply.length > 1 && reply[1] == 1)
                            delegate.authenticated();
                        else
                            delegate.authenticationCancelled();
                    }
                });
            }
        }).start();
    }
}
